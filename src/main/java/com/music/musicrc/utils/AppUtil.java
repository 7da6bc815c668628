/*
 * Shows short toasts, from a string or from a string resource resolved through the context.
 */
package com.music.musicrc.utils;

import android.content.Context;
import android.widget.Toast;

public class AppUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
