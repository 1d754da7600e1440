// Stand-in for the maker's common library (not served): replaces its logger.
package com.iwanvi.common.utils;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }
}
