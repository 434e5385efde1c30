/*
 * Rotates a list of short texts in an inflated panel with a front row and a back row, fading
 * between them. setBanners puts the first two texts on the rows and shows the front. start
 * schedules a background task every four seconds that posts SHOW_NEXT to a Handler, whose callback
 * runs showNext to load the next text into the hidden row and swap sides. attachTo must run first,
 * because it inflates the views the other methods use; stop shuts the scheduler down, and a later
 * start creates a new one.
 */
package app.live.foreshow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavel.live.R;
import com.soltavel.live.utils.DensityUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ForeshowBanner {
    private Context context;
    private LinearLayout.LayoutParams layoutParams;

    private View rootView;
    private LinearLayout frontLayout;
    private LinearLayout backLayout;
    private TextView frontText;
    private TextView backText;
    /**
     * Holds 1 while the front row is shown and 2 while the back row is; switchSide reads it to
     * choose which way to fade.
     */
    private int currentSide = 1;

    /**
     * Index of the text on the visible row, wrapped so it stays below the list size.
     */
    private int currentIndex = 0;
    private int step = 1;
    private List<String> bannerList;
    public static final int SHOW_NEXT = 0;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private BannerClickListener clickListener;
    /**
     * Built without a Looper argument, so SHOW_NEXT is handled on the Looper of the thread that
     * constructed the banner, not on the scheduler's thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_NEXT:
                    showNext();
                    break;
            }
            return false;
        }
    });

    private ScheduledExecutorService scheduler;

    //已预告人数
    private int foreshowCount;

    public ForeshowBanner(Context context) {
        this.context = context;
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 50));
        fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_comm_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_comm_fade_out);
    }


    public void attachTo(LinearLayout containerLayout) {
        inflateView();
        containerLayout.addView(rootView, layoutParams);
    }

    /**
     * 加载View
     */
    private void inflateView() {
        rootView = View.inflate(context, R.layout.live_more_forword, null);
        frontLayout = rootView.findViewById(R.id.ll_front);
        backLayout = rootView.findViewById(R.id.ll_back);
        frontText = rootView.findViewById(R.id.tv_front);
        backText = rootView.findViewById(R.id.tv_back);


        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick();
            }
        });
    }

    /**
     * 更新数据
     */
    public void setBanners(List<String> banners, int foreshowCount) {
        bannerList = banners;
        this.foreshowCount = foreshowCount;
        if (banners != null) {
            // Entries 0 and 1 go on the two sides, and the front is shown first; rotation starts
            // over from entry 0.
            currentIndex = 0;
            bindText(frontText, 0);
            bindText(backText, 1);
            setSideVisibility(View.VISIBLE, View.GONE);
        }
    }


    /**
     * Clears the row first. If the index is past the end of the list, the row stays empty and its
     * parent keeps its visibility. An empty or null text hides the parent LinearLayout with
     * INVISIBLE, so the row keeps its space.
     */
    private void bindText(TextView textView, int index) {
        if (textView != null) {
            textView.setText("");
            if (bannerList != null && bannerList.size() > index) {
                String text = bannerList.get(index);
                if (TextUtils.isEmpty(text)) {
                    ((LinearLayout) textView.getParent()).setVisibility(View.INVISIBLE);
                } else {
                    ((LinearLayout) textView.getParent()).setVisibility(View.VISIBLE);
                }
                textView.setText(text);
            }
        }
    }

    public void setSideVisibility(int frontVis, int backVis) {
        frontLayout.setVisibility(frontVis);
        backLayout.setVisibility(backVis);
        // If both rows are made visible, the back (2) wins; if neither is, currentSide keeps its
        // old value.
        if (frontVis == View.VISIBLE) currentSide = 1;
        if (backVis == View.VISIBLE) currentSide = 2;

    }

    //显示下条消息
    private void showNext() {
        if (bannerList == null || bannerList.size() == 0) return;
        int size = bannerList.size();
        // With step 1 this is the following index wrapped to the list, so it is always below size.
        // With three texts, setBanners puts 0 on the front and 1 on the back; successive calls
        // then bind back 1, front 2, back 0.
        int nextIndex = (((currentIndex + 1) * step) % (size));
        if (nextIndex < size) {
            if (currentSide == 1) {//如果当最前面的一页
                bindText(backText, nextIndex);
            } else {
                bindText(frontText, nextIndex);
            }
        }

        currentIndex++;
        currentIndex %= size;
        switchSide();
    }

    //切换当前显示页面
    private void switchSide() {
        if (currentSide == 1) {
            frontLayout.startAnimation(fadeOutAnimation);
            backText.startAnimation(fadeInAnimation);
            setSideVisibility(View.GONE, View.VISIBLE);
        } else {
            frontText.startAnimation(fadeInAnimation);
            backLayout.startAnimation(fadeOutAnimation);
            setSideVisibility(View.VISIBLE, View.GONE);
        }
    }


    /**
     * Rotation runs only for two or more texts. A list of one or zero stops any running scheduler,
     * and a null list changes nothing. A scheduler that is still running is reused, so repeated
     * calls don't stack tasks; the first tick comes after one second, then every four.
     */
    public void start() {
        if (bannerList != null && bannerList.size() > 1) {
            if (scheduler == null || scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new BannerTask(), 1, 4, TimeUnit.SECONDS);
            }
        } else if (bannerList != null && bannerList.size() <= 1) {
            stop();
        }
    }

    public void stop() {
        if (scheduler != null)
            scheduler.shutdown();
    }

    public void hide() {
        if (rootView != null)
            rootView.setVisibility(View.GONE);
    }


    public void show() {
        if (rootView != null)
            rootView.setVisibility(View.VISIBLE);
    }

    private class BannerTask implements Runnable {
        @Override
        public void run() {
            Message message = handler.obtainMessage(SHOW_NEXT);
            handler.sendMessage(message);
        }


    }

    public interface BannerClickListener {
        void onClick();
    }
}
