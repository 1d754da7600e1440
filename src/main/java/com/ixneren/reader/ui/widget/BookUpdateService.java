/*
 * Counts the shelf books that the server reports as having new chapters. If there are any, it
 * shows one notice naming the first of them along with the count. The check runs on a plain
 * thread, while the notice and stopSelf run on the main thread, so the service stops after each
 * run whether the check succeeded or not.
 */
package com.ixneren.reader.ui.widget;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.BookUpdateUtils;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.beans.SyncBookInfo;
import com.ixneren.readerapi.network.NetworkApi;
import com.zhiyou.wnxsydq.R;

import java.util.List;

/**
 * Nightly check started by the alarm of BookUpdateUtils.scheduleBookUpdate: asks the server for
 * new chapters of the shelf books off the main thread, posts a notice when some have them, stops.
 */
public class BookUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(this::checkUpdates, "book_update").start();
        // The system does not restart the service if it is killed during a check.
        return START_NOT_STICKY;
    }

    private void checkUpdates() {
        String firstName = null;
        int count = 0;
        try {
            List<ShelfItemBook> books = BookShelfManager.getInstance().getShelfBooks();
            List<SyncBookInfo> updates = NetworkApi.fetchBookUpdates(books);
            for (int i = 0; updates != null && i < updates.size(); i++) {
                SyncBookInfo info = updates.get(i);
                ShelfItemBook book = BookShelfManager.getInstance().getBook(info.getBookId());
                // only shelf books with new chapters count
                if (book != null && info.getNewChapterCount() > 0) {
                    // Only the first counted book's name is kept. With books A and B updated, the
                    // notice gets A and 2.
                    if (count++ == 0) {
                        firstName = book.getBookName();
                    }
                }
            }
        } catch (Exception e) {
            // A failure keeps the count reached so far, and the service still stops below.
            e.printStackTrace();
        }
        final String name = firstName;
        final int counts = count;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (counts > 0) {
                BookUpdateUtils.sendUpdateNotice(this, getString(R.string.app_name), TextUtils.isEmpty(name) ? "" : name, counts);
            }
            stopSelf();
        });
    }
}
