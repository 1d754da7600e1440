/*
 * Keeps one scheduler that runs bookshelf update checks on its own background looper thread.
 * startSync builds a fresh thread and SyncTimerHandler, then queues a timed message 256.
 * requestSync replaces any queued 256 with a one-off, untimed run. Each run reaches syncShelfBooks
 * on that thread, which throttles by the stored last sync time, asks the server for updates to the
 * local shelf books, merges chapter counts and flags into the local entries, and broadcasts a
 * result code through MessageCenter. The syncInterval field is shared: SyncTimerHandler writes it
 * from each message before calling syncShelfBooks.
 */
package com.ixneren.reader.ui.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.readerapi.beans.BookInfoMesg;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.beans.SyncBookInfo;
import com.ixneren.readerapi.network.NetworkApi;
import com.iwanvi.common.utils.MessageCenter;

import java.util.ArrayList;
import java.util.List;

public class BookSyncScheduler {

	/**
	 * Set by the constructor and created lazily by getInstance. requestSync does nothing while
	 * syncHandler is null, and only restartSyncThread sets it.
	 */
	private static BookSyncScheduler instance;

	Handler syncHandler;
	private HandlerThread syncThread;

	/**
	 * Zero means the time throttle in syncShelfBooks applies; any other value skips the throttle.
	 */
	int syncInterval=0;

	/** 是否自动启动同步 默认启动 **/
	private boolean autoStart = true;

	private BookSyncScheduler() {
		instance = this;
	}

	private void restartSyncThread(int syncInterval) {
		this.syncInterval = syncInterval;
		// The old thread's looper is quit, which drops its pending messages, before a new thread
		// and handler replace it. The 1 passed to HandlerThread is the thread priority.
		if (syncThread != null) {
			if (syncThread.isAlive())
				syncThread.quit();
		}
		syncThread = new HandlerThread("sync_book_work", 1);
		syncThread.start();
		syncHandler = new SyncTimerHandler(this, syncThread.getLooper());
		// autoStart is only set at its declaration in this class, so every restart queues a timed
		// run that carries the interval in arg1.
		if (autoStart) {
			Message msg = Message.obtain();
			msg.what = 256;
			msg.obj = true;
			msg.arg1 = this.syncInterval;
			syncHandler.sendMessage(msg);
		}
	}

	/**
	 * 同步读书架书籍
	 *
	 * @param isTimingSync
	 *            是否定时同步
	 * @param syncInterval
	 *            同步间隔
	 */
	final void syncShelfBooks(boolean isTimingSync, int syncInterval) {
		long lastSyncTime = AppConfigPrefs.getInstance().getLastShelfSyncTime();
        // Example: a shelf sync period of 30 gives 30 × 60 × 1000 = 1,800,000 ms. With
        // syncInterval 0 and the last sync 10 minutes ago, the run only broadcasts 4203, or 4204
        // when untimed. Untimed calls use a fixed 15 s window.
        long periodSyncTime = isTimingSync ? AppConfigPrefs.getInstance()
                .getShelfSyncPeriod() * 60L * 1000L : 15*1000L;
        if (this.syncInterval == 0
                && System.currentTimeMillis() - lastSyncTime < periodSyncTime) {
        	Message msg = Message.obtain();
            msg.what = isTimingSync ? 4203
                    : 4204;
            MessageCenter.broadcast(msg);
        } else {
            // The time is stamped before the network call, so a failed fetch still starts a new
            // throttle window.
            AppConfigPrefs.getInstance()
                    .setLastShelfSyncTime(System.currentTimeMillis());
            try {
                List<ShelfItemBook> localBooks = BookShelfManager.getInstance()
                        .getShelfBooks();
                List<SyncBookInfo> syncBooks = NetworkApi
                        .fetchBookUpdates(localBooks);
                List<ShelfItemBook> syncSucessBooks = new ArrayList<ShelfItemBook>();
                if (syncBooks != null && !syncBooks.isEmpty()) {
                        // One probe object is reused for every server book. contains and indexOf
                        // compare it through ShelfItemBook.equals with only its id set, and server
                        // books with no local match are skipped.
                        ShelfItemBook tmpShelfItemBook = new ShelfItemBook();
                        for (SyncBookInfo sBook : syncBooks) {

                            if (!TextUtils.isEmpty(sBook.getUpdateMessage())) {
                                BookInfoMesg mesg = new BookInfoMesg();
                                mesg.setBookId(sBook.getBookId());
                                mesg.setMessage(sBook.getUpdateMessage());
                                mesg.timeStamp = "yes";
                                mesg.isClicked = false;
                                //更新book数据
                                BookShelfManager.getInstance().updateBookInfo(mesg);
                            }

                            tmpShelfItemBook.setBookId(sBook.getBookId());
                            if (localBooks.contains(tmpShelfItemBook)) {
                                int index = localBooks
                                        .indexOf(tmpShelfItemBook);
                                // Example: 3 unread local chapters plus 2 reported by the server
                                // gives 5.
                                ShelfItemBook localBook = localBooks.get(index);
                                // 在本地累加新章节数
                                localBook.setNewChapterCount(localBook
                                        .getNewChapterCount()
                                        + sBook.getNewChapterCount());
                                localBook.setNtime(sBook.getNtime());
                                // The baoyue flag becomes true only when the server sends exactly
                                // 1.
                                localBook.setBaoyueFlag(sBook.getBaoyueFlag() == 1);
                                syncSucessBooks.add(localBook);
                            }
                        }
                        // Only matched local books are passed on, together with the method
                        // parameter interval rather than the field.
                        BookShelfManager.getInstance().updateShelfBooks(syncSucessBooks, syncInterval);
                        syncBooks.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after success, after an empty result, or after a caught exception. Timed
            // runs broadcast 4202 and untimed ones 4210.
            Message msg = Message.obtain();
            msg.what = isTimingSync ? 4202
                    : 4210;
            MessageCenter.broadcast(msg);
        }
	}
	
	public static void requestSync(int syncInterval){
		if(getInstance().syncHandler!=null){
			// Removing queued 256 messages also drops a pending timed re-run. Because this
			// message's flag is false, no new timed run is posted after it.
			getInstance().syncHandler.removeMessages(256);
			Message msg = Message.obtain();
			msg.what = 256;
			msg.obj = false;
			msg.arg1 = syncInterval;
			getInstance().syncHandler.sendMessage(msg);
		}
	}

	private static BookSyncScheduler getInstance() {
		if (instance == null) {
			instance = new BookSyncScheduler();
		}
		return instance;
	}

	public static void startSync(int syncInterval) {
		BookSyncScheduler scheduler = getInstance();
		scheduler.restartSyncThread(syncInterval);
	}
}
