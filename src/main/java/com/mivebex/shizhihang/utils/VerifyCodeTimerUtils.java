package com.mivebex.shizhihang.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The "get code" button's countdown: "59秒" ... then its own text back, enabled again.
 */
public class VerifyCodeTimerUtils extends CountDownTimer {
    private final TextView view;
    private final CharSequence text;
    private int waitingColor;
    private int readyColor;

    /**
     * The countdown runs 60 s with a tick each second. The text and colour are read here, so this
     * is the text restored at the end. Both colours default to the current one until setColor is
     * called.
     */
    public VerifyCodeTimerUtils(TextView view) {
        super(60000, 1000);
        this.view = view;
        this.text = view.getText();
        this.waitingColor = view.getCurrentTextColor();
        this.readyColor = waitingColor;
    }

    /**
     * The text colour while counting down and once the button can be used again.
     */
    public VerifyCodeTimerUtils setColor(int waitingColor, int readyColor) {
        this.waitingColor = waitingColor;
        this.readyColor = readyColor;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick, so the button cannot be pressed again mid-countdown.
        view.setEnabled(false);
        view.setTextColor(waitingColor);
        // Rounds up, so 59001 ms shows "60秒" and 1 ms shows "1秒"; "0秒" never appears before
        // onFinish.
        view.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setTextColor(readyColor);
        view.setEnabled(true);
    }
}
