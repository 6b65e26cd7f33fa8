/*
 * Base class for progress listeners that update views. onProgressResponse may be called on a
 * network thread, so each call is posted to the main looper and delivered there as
 * onUIProgressRequest.
 */
package com.telnelia.lifetk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 把下载进度转到主线程回调
 */
public abstract class UIProgressResponseListener implements ProgressResponseListener {

    /**
     * Bound to the main looper, so an instance can be created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onProgressResponse(final long bytesRead, final long contentLength, final boolean done) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The argument order changes here: total length first and bytes read second,
                // matching onUIProgressRequest's parameters.
                onUIProgressRequest(contentLength, bytesRead, done);
            }
        });
    }

    public abstract void onUIProgressRequest(long allBytes, long currentBytes, boolean done);
}
