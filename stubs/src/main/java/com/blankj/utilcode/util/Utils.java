// Stand-in for utilcode 1.x (com.blankj.utilcode.util.Utils): holds the Application for the other
// util stand-ins and runs code on the main thread.
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class Utils {

    private static Application sApp;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp == null) {
            // Not initialised yet: take the running Application from the framework.
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("Utils.init(Application) was not called", e);
            }
        }
        return sApp;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
