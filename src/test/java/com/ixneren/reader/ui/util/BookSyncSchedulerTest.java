package com.ixneren.reader.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iwanvi.common.utils.MessageCenter;
import com.ixneren.TestServer;
import com.ixneren.readerapi.beans.ShelfItemBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookSyncSchedulerTest {
    private final List<Integer> got = new CopyOnWriteArrayList<>();
    private final Handler receiver = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(msg.what);
        }
    };
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        MessageCenter.register(receiver);
    }

    @After
    public void tearDown() {
        MessageCenter.unregister(receiver);
        server.stop();
    }

    private static ShelfItemBook book(String id, int count, String ntime) {
        ShelfItemBook b = new ShelfItemBook();
        b.setBookId(id);
        b.setBookName(id);
        b.setNewChapterCount(count);
        b.setNtime(ntime);
        b.setBaoyueFlag(true);
        return b;
    }

    private static ShelfItemBook stored(String id) {
        return BookShelfManager.getInstance().getBook(id);
    }

    private void awaitMessage(int what) throws InterruptedException {
        TestServer.await(() -> got.contains(what));
        got.clear();
    }

    @Test
    public void startSyncAddsNewChaptersToShelfAndBroadcasts4202() throws Exception {
        server.put("books/j1a/chapters.txt", "1|2020-01-01 00:00:00|0|One\n2|2021-05-01 10:00:00|0|Two\n"
                + "3|2021-06-01 10:00:00|0|Three\n")
                .put("books/j1b/chapters.txt", "1|2020-01-01 00:00:00|0|One\n");
        BookShelfManager.getInstance().updateShelfBooks(List.of(book("j1a", 2, "2021-01-01 00:00:00"),
                book("j1b", 0, "2020-01-01 00:00:00")), 0);

        BookSyncScheduler.startSync(0);
        awaitMessage(4202);

        ShelfItemBook a = stored("j1a");
        assertEquals(4, a.getNewChapterCount());
        assertEquals("2021-06-01 10:00:00", a.getNtime());
        assertFalse(a.isBaoyueFlag());
        assertEquals(0, stored("j1b").getNewChapterCount());
        String mesg = GlobalApp.getInstance().getSharedPreferences("book_shelf", Context.MODE_PRIVATE)
                .getString("mesg_j1a", "");
        assertTrue(mesg.contains("2 new chapter(s), latest: Three"));
    }

    @Test
    public void syncWithinPeriodIsThrottledAndManualSyncBroadcasts4210() throws Exception {
        server.put("books/j1c/chapters.txt", "1|2021-01-01 00:00:00|0|One\n");
        BookShelfManager.getInstance().updateShelfBooks(List.of(book("j1c", 1, "")), 0);
        BookSyncScheduler.startSync(0);
        awaitMessage(4202);
        assertEquals(2, stored("j1c").getNewChapterCount());

        server.put("books/j1c/chapters.txt", "1|2021-01-01 00:00:00|0|One\n2|2022-01-01 00:00:00|0|Two\n");
        BookSyncScheduler.startSync(0);
        awaitMessage(4203);
        BookSyncScheduler.requestSync(0);
        awaitMessage(4204);
        assertEquals(2, stored("j1c").getNewChapterCount());
        assertEquals("2021-01-01 00:00:00", stored("j1c").getNtime());

        BookSyncScheduler.requestSync(1);
        awaitMessage(4210);
        assertEquals(3, stored("j1c").getNewChapterCount());
        assertEquals("2022-01-01 00:00:00", stored("j1c").getNtime());
    }
}
