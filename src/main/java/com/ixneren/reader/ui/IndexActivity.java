/*
 * Shows a bare title view and, each time it is created, starts the shelf sync, queues a resource
 * sync and schedules the nightly update check.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixneren.reader.ui.util.BookSyncScheduler;
import com.ixneren.reader.ui.util.BookUpdateUtils;
import com.ixneren.reader.ui.util.ResourceUpdater;
import com.ixneren.reader.ui.widget.BookUpdateService;
import com.zhiyou.wnxsydq.R;

/**
 * Launcher: starts the shelf and resource syncs and schedules the nightly update check.
 */
public class IndexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        setContentView(title);
        BookSyncScheduler.startSync(0);
        ResourceUpdater.start();
        // The update alarm is scheduled only while BookUpdateService is not already running.
        if (!BookUpdateUtils.isServiceRunning(this, BookUpdateService.class.getName())) {
            BookUpdateUtils.scheduleBookUpdate(this);
        }
    }
}
