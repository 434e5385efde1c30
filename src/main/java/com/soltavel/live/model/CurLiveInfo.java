/*
 * Keeps the current live room in static fields shared by the whole process. setParams fills the
 * host, room number, watch count, short url and live id in one call, and the single setters change
 * fields one at a time. saveCache writes eight of the fields to the cur_live_info preferences, and
 * getCache reads them back, using empty strings and zeros for missing keys. members and
 * currentRequestCount live in memory only.
 */
package com.soltavel.live.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The current live, held in static fields. saveCache/getCache keep the room in the "cur_live_info"
 * preferences file so it survives the process; clearCache empties only that file.
 */
public class CurLiveInfo {
    private static String hostID;
    private static String hostName;
    private static String hostAvator;
    private static int roomNum;
    /**
     * Not written by saveCache or read by getCache.
     */
    private static int members;
    private static int watchCount;
    private static String shareShortUrl;
    private static String liveId;
    private static int charmCount;
    private static int currentRequestCount;

    /**
     * Leaves members, charmCount and currentRequestCount unchanged.
     */
    public static void setParams(String hostId, String hostName, String hostLogo, int avRoomId, int watchCount,
                                 String shortUrl, String liveId) {
        CurLiveInfo.hostID = hostId;
        CurLiveInfo.hostName = hostName;
        CurLiveInfo.hostAvator = hostLogo;
        CurLiveInfo.roomNum = avRoomId;
        CurLiveInfo.watchCount = watchCount;
        CurLiveInfo.shareShortUrl = shortUrl;
        CurLiveInfo.liveId = liveId;
    }

    public static String getHostID() {
        return hostID;
    }
    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static int getRoomNum() {
        return roomNum;
    }
    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
    }

    public static void setMembers(int members) {
        CurLiveInfo.members = members;
    }

    public static String getShareShortUrl() {
        return shareShortUrl;
    }
    public static void setShareShortUrl(String shareShortUrl) {
        CurLiveInfo.shareShortUrl = shareShortUrl;
    }

    public static String getLiveId() {
        return liveId;
    }
    public static void setLiveId(String liveId) {
        CurLiveInfo.liveId = liveId;
    }

    public static void setCharmCount(int charmCount) {
        CurLiveInfo.charmCount = charmCount;
    }

    public static void setCurrentRequestCount(int currentRequestCount) {
        CurLiveInfo.currentRequestCount = currentRequestCount;
    }

    public static void saveCache(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("cur_live_info", Context.MODE_PRIVATE).edit();
        editor.putString("cur_live_info_hostID", hostID);
        editor.putString("cur_live_info_hostName", hostName);
        editor.putString("cur_live_info_hostAvator", hostAvator);
        editor.putInt("cur_live_info_roomNum", roomNum);
        editor.putInt("cur_live_info_watchCount", watchCount);
        editor.putString("cur_live_info_shortUrl", shareShortUrl);
        editor.putString("cur_live_info_liveId", liveId);
        editor.putInt("cur_live_info_charmCount", charmCount);
        // commit writes synchronously, so the file is on disk when this returns, at the cost of
        // blocking the calling thread.
        editor.commit();
    }

    /**
     * Overwrites all eight cached fields even when nothing was saved. For example, after
     * clearCache, roomNum becomes 0 and hostID becomes an empty string.
     */
    public static void getCache(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("cur_live_info", Context.MODE_PRIVATE);
        hostID = sharedata.getString("cur_live_info_hostID", "");
        hostName = sharedata.getString("cur_live_info_hostName", "");
        hostAvator = sharedata.getString("cur_live_info_hostAvator", "");
        roomNum = sharedata.getInt("cur_live_info_roomNum", 0);
        watchCount = sharedata.getInt("cur_live_info_watchCount", 0);
        shareShortUrl = sharedata.getString("cur_live_info_shortUrl", "");
        liveId = sharedata.getString("cur_live_info_liveId", "");
        charmCount = sharedata.getInt("cur_live_info_charmCount", 0);
    }

    /**
     * Only the file is emptied. The static fields keep their values until getCache or a setter
     * changes them.
     */
    public static void clearCache(Context context) {
        context.getSharedPreferences("cur_live_info", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
