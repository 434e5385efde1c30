package com.soltavel.live.model;

import android.os.Bundle;

/**
 * EventBus event: from tells the subscribers what happened (4 a profile page is done, 5/6 pause
 * and restart matching), bundle carries optional data.
 */
public class EventManager {
    private final int from;
    private final Bundle bundle;

    public EventManager(int from, Bundle bundle) {
        this.from = from;
        this.bundle = bundle;
    }

    public int getFrom() {
        return from;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
