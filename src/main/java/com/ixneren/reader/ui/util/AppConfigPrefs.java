package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sync times and the side-panel module version, kept in SharedPreferences "app_config".
 */
public class AppConfigPrefs {

    private static final AppConfigPrefs instance = new AppConfigPrefs();

    private AppConfigPrefs() {
    }

    public static AppConfigPrefs getInstance() {
        return instance;
    }

    // Looked up on each call, so a new application context is always used.
    private SharedPreferences prefs() {
        return GlobalApp.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public long getLastShelfSyncTime() {
        return prefs().getLong("last_shelf_sync_time", 0L);
    }

    public void setLastShelfSyncTime(long time) {
        prefs().edit().putLong("last_shelf_sync_time", time).apply();
    }

    /** Minutes between timed shelf syncs, 30 until stored. */
    public int getShelfSyncPeriod() {
        return prefs().getInt("shelf_sync_period", 30);
    }

    public long getLastConfigSyncTime() {
        return prefs().getLong("last_config_sync_time", 0L);
    }

    public void setLastConfigSyncTime(long time) {
        prefs().edit().putLong("last_config_sync_time", time).apply();
    }

    public int getModuleVersion() {
        return prefs().getInt("module_version", 0);
    }

    public void setModuleVersion(int version) {
        prefs().edit().putInt("module_version", version).apply();
    }
}
