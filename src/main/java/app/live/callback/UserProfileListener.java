/*
 * Callback that receives one TIMUserProfile object for the listener to handle.
 */
package app.live.callback;

import com.tencent.TIMUserProfile;

public interface UserProfileListener {

    void onUserProfile(TIMUserProfile profile);
}
