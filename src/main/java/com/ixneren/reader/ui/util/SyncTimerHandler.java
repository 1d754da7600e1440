/*
 * Handles message 256 on the scheduler's thread: it copies arg1 into scheduler.syncInterval, runs
 * syncShelfBooks and, for timed messages only, queues the next timed run 5 minutes later (1 minute
 * in debug).
 */
package com.ixneren.reader.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iwanvi.common.utils.Logger;

class SyncTimerHandler extends Handler {

	final BookSyncScheduler scheduler;

	SyncTimerHandler(BookSyncScheduler scheduler, Looper looper) {
		super(looper);
		this.scheduler = scheduler;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 256) {
			// Both senders set obj to a Boolean.
			boolean isTimingSync = (Boolean) msg.obj;
			scheduler.syncInterval= msg.arg1;
			Logger.debug("lhan", "isTimingSync>>>" + scheduler.syncInterval);
			scheduler.syncShelfBooks(isTimingSync, scheduler.syncInterval);
			if (isTimingSync) {
				// The re-posted message sets no arg1, so later timed runs reset syncInterval to 0
				// and the time throttle applies again.
				Message rmsg = Message.obtain();
				rmsg.what = 256;
				rmsg.obj = true;
				long syncDelay = GlobalApp.getInstance().isDebugMode()?60*1000L:5 * 60 * 1000L;
				scheduler.syncHandler.sendMessageDelayed(rmsg,syncDelay);
			}
		}
	}
}
