// Stand-in for the push SDK's TagAliasCallback: receives the result of setTags/setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 means the tags/alias were registered. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
