/*
 * Holds the one application object in a static field that onCreate sets, plus two values that
 * other threads replace and read. getInstance returns null until onCreate has run.
 */
package com.ixneren.reader.ui.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ixneren.readerapi.beans.AppFeedsInfo;
import com.ixneren.readerapi.beans.SlideFrameModuleItem;

import java.util.List;

/**
 * The application. Holds the feeds info and side-panel modules that SyncHandler refreshes.
 */
public class GlobalApp extends Application {

    private static GlobalApp instance;

    /**
     * Volatile, so a value set on a sync thread is seen by readers on other threads.
     */
    private volatile AppFeedsInfo appFeedsInfo;
    private volatile List<List<SlideFrameModuleItem>> slideFrameModules;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GlobalApp getInstance() {
        return instance;
    }

    /** True when the app is built debuggable. */
    public boolean isDebugMode() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public AppFeedsInfo getAppFeedsInfo() {
        return appFeedsInfo;
    }

    public void setAppFeedsInfo(AppFeedsInfo appFeedsInfo) {
        this.appFeedsInfo = appFeedsInfo;
    }

    public List<List<SlideFrameModuleItem>> getSlideFrameModules() {
        return slideFrameModules;
    }

    public void setSlideFrameModules(List<List<SlideFrameModuleItem>> slideFrameModules) {
        this.slideFrameModules = slideFrameModules;
    }
}
