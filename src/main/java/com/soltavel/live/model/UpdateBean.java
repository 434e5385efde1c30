package com.soltavel.live.model;

import com.soltavel.live.net.IDontObfuscate;

import java.io.Serializable;

/**
 * Update info handed to LiveServices.onUpdateInfo, e.g.
 * {"version":"1.2.0","minVersion":"1.0.0","disable":["1.1.0"],"downloadUrl":"http://..."}.
 */
public class UpdateBean implements IDontObfuscate, Serializable {
    private String version;       // newest version
    private String minVersion;    // below it the update is forced
    private String[] disable = {}; // versions that must update as well
    private String downloadUrl;   // opened by the update dialog

    public String getVersion() {
        return version;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String[] getDisable() {
        return disable;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
