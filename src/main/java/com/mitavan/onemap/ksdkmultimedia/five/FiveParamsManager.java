package com.mitavan.onemap.ksdkmultimedia.five;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mitavan.zxjg.common.business.data.FiveParams;

/**
 * While enabled, hands the five params of this phone (user of the intent, last fix, heading) to the
 * listener once a second, with the kind of fix (1 = the phone's own).
 */
public class FiveParamsManager {
    public interface OnFiveParamsListener {
        void onFiveParams(FiveParams fiveParams, int locType);
    }

    static final long INTERVAL_MS = 1000;

    private final Context context;
    private final Intent intent;
    private FiveParamsCollector collector;
    private boolean released;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFiveParamsListener listener;
    private boolean enabled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!enabled) {
                return;
            }
            if (listener != null) {
                listener.onFiveParams(collector.getFiveParams().clone(), 1);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public FiveParamsManager(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        collector = new FiveParamsCollector(context, intent);
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        handler.removeCallbacks(tick);
        if (enabled) {
            if (released) {
                collector = new FiveParamsCollector(context, intent);
                released = false;
            }
            handler.postDelayed(tick, INTERVAL_MS);
        } else {
            collector.release();
            released = true;
        }
    }

    public void setOnFiveParamsListener(OnFiveParamsListener listener) {
        this.listener = listener;
    }
}
