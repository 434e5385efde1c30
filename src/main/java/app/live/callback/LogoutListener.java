package app.live.callback;

/**
 * Told once the IM logout has gone through.
 */
public interface LogoutListener {
    void onLogout();
}
