/*
 * Shows the time left until an end instant as days and hh:mm:ss, rescheduling itself on the main
 * looper each second until it reaches zero, then blanks the text and calls onTimeEnd. start clears
 * any pending tick, so only one countdown runs; cancle and detaching stop the ticks without
 * telling the listener.
 */
package com.mivebex.shizhihang.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 限时: counts down to a time, each second, then tells its listener.
 */
public class TimeRunTextView extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimeViewListener listener;
    private long end;

    public TimeRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeViewListener(OnTimeViewListener listener) {
        this.listener = listener;
    }

    /**
     * Counts down to end (milliseconds).
     */
    public void start(long end) {
        this.end = end;
        handler.removeCallbacksAndMessages(null);
        if (listener != null) listener.onTimeStart();
        tick();
    }

    private void tick() {
        // Whole seconds, rounded toward zero: 90500ms left gives 90, shown as 0天00:01:30; less
        // than a second left counts as 0 and ends.
        long left = (end - System.currentTimeMillis()) / 1000;
        if (left <= 0) {
            setText("");
            if (listener != null) listener.onTimeEnd();
            return;
        }
        setText(String.format("限时优惠 %d天%02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60));
        handler.postDelayed(this::tick, 1000);
    }

    /**
     * Stops counting down.
     */
    public void cancle() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public interface OnTimeViewListener {
        void onTimeStart();

        void onTimeEnd();
    }
}
