/*
 * Returns a new main-looper Handler on each call, for posting work to the UI thread.
 */
package cn.dordanor.publicside.share;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class ThreadManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
