/*
 * CountDownTimer that forwards each tick and the finish to a single OnTimeDownListener, so a
 * screen can drive a countdown label without subclassing the timer. The listener is set apart from
 * construction and needs to be in place before start(), because both callbacks call it directly.
 */
package com.telnelia.lifetk.utils;

import android.os.CountDownTimer;

/**
 * 倒计时，每次计时和结束时通知监听者
 */
public class TimeDownTool extends CountDownTimer {

    private OnTimeDownListener onTimeDownListener;

    public TimeDownTool(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnTimeDownListener(OnTimeDownListener onTimeDownListener) {
        this.onTimeDownListener = onTimeDownListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // millisUntilFinished is the time left, exactly as CountDownTimer passes it.
        onTimeDownListener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        onTimeDownListener.onFinish();
    }

    public interface OnTimeDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
