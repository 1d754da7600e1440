// Stand-in for the maker's common library (not served): replaces its toast helper.
package com.iwanvi.common.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    /** Shows a short toast on the main thread (nothing when there is no app). */
    public static void show(String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context ctx = ActivityThread.currentApplication();
            if (ctx != null) {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
