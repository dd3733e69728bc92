// Stand-in for utilcode 1.x (com.blankj.utilcode.util.ToastUtils): shows a real Toast from any
// thread; a null text shows "null".
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), String.valueOf(text), duration).show();
            }
        });
    }
}
