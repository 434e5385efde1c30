package com.soltavel.mouse.views;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavel.mouse.R;

import t.ImageLoader;

/**
 * Waiting screen of the live room: the partner's picture, blurred (Android 12+) and dimmed, behind
 * their nickname and a spinner.
 */
public class LiveBlurImageLoadingView extends FrameLayout {
    private final ImageView picture;
    private final TextView name;

    public LiveBlurImageLoadingView(Context context) {
        this(context, null);
    }

    public LiveBlurImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_live_blur_loading, this);
        picture = findViewById(R.id.live_blur_picture);
        name = findViewById(R.id.live_blur_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            picture.setRenderEffect(RenderEffect.createBlurEffect(30f, 30f, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Either value may be null: no name is shown, the picture stays dark.
     */
    public void setUserInfo(String nickname, String imageUrl) {
        name.setText(nickname);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().load(getContext(), imageUrl, 0, 0, picture);
        }
    }
}
