package com.ixneren.readerapi.a;

import android.content.Context;

import com.ixneren.reader.ui.util.GlobalApp;

/** The signed-in user. */
public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    /** The stored user id ("0" when nobody signed in). */
    public String c() {
        return GlobalApp.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "0");
    }
}
