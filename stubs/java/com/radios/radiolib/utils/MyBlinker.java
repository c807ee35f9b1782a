package com.radios.radiolib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker's blinker (com.radios.radiolib): from its creation until stop, it calls
 * onBlink with on and off in turn on the main thread, every half second.
 */
public class MyBlinker {
    public interface OnEventBlinker {
        void onBlink(boolean onOff);
    }

    private static final int DELAI_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnEventBlinker onEvent;
    private boolean on = true;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            onEvent.onBlink(on);
            on = !on;
            handler.postDelayed(this, DELAI_MS);
        }
    };

    public MyBlinker(OnEventBlinker onEvent) {
        this.onEvent = onEvent;
        handler.post(blink);
    }

    public void stop() {
        handler.removeCallbacks(blink);
    }
}
