package app.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.soltavel.live.R;

import app.live.BasePresenter;

public class TickPlayer extends BasePresenter {
    private MediaPlayer player;

    public void start(Context context) {
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.tick);
        }
        // Stopping first puts a new or reused player into the Stopped state, which is the state
        // prepare is allowed from; it prepares synchronously so that start() plays at once.
        player.stop();
        try {
            player.prepare();
            player.start();
            player.setLooping(true);
        } catch (Exception e) {

            Log.d("hint", "can't get to the song");
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.stop();
            player.release();
        }
        // Cleared even when already null, so the next start always builds a new player.
        player = null;
    }
}
