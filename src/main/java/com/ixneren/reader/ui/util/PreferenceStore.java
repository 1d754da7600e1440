package com.ixneren.reader.ui.util;

import android.content.Context;

/**
 * Plain key/value store of the app (SharedPreferences "app_store").
 */
public class PreferenceStore {

    public static void putString(String key, String value) {
        GlobalApp.getInstance().getSharedPreferences("app_store", Context.MODE_PRIVATE).edit()
                .putString(key, value).apply();
    }
}
