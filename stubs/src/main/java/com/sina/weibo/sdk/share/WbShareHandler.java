// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler), a share service. No
// Weibo app is asked: shareMessage records a successful share and, as the Weibo app would, hands
// the activity a new Intent carrying the result (onNewIntent, on the main thread). doResultIntent
// reports the result in that Intent, or else the recorded share, to the WbShareCallback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    /** Result extra: 0 success, 1 cancel, 2 fail. */
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean shared;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        shared = true;
        final Intent result = new Intent().putExtra(EXTRA_RESULT, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                new Instrumentation().callActivityOnNewIntent(activity, result);
            }
        });
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        int code;
        if (intent != null && intent.hasExtra(EXTRA_RESULT)) {
            code = intent.getIntExtra(EXTRA_RESULT, 2);
        } else if (shared) {
            code = 0;
        } else {
            return;
        }
        shared = false;
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
