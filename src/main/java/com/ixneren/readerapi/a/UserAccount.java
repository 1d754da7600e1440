package com.ixneren.readerapi.a;

import android.content.Context;

import com.ixneren.reader.ui.util.GlobalApp;

/** The signed-in user. */
public class UserAccount {
    private static final UserAccount instance = new UserAccount();

    public static UserAccount getInstance() {
        return instance;
    }

    /** The stored user id ("0" when nobody signed in). */
    public String getUserId() {
        return GlobalApp.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "0");
    }
}
