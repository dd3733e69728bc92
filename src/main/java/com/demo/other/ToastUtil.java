/*
 * Shows a toast with the given text, for the platform's long or short duration.
 */
package com.demo.other;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void ToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
