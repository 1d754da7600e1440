package com.ixneren.reader.ui.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iwanvi.common.PathConfig;
import com.ixneren.TestServer;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.entity.Chapter;
import com.ixneren.readerapi.entity.Volume;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chapter lists through subscribeVolumeChanges. */
@RunWith(RobolectricTestRunner.class)
public class BookVolumeManagerTest {
    private TestServer s;
    private final BookVolumeManager m = BookVolumeManager.getInstance();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final BookVolumeManager.VolumeChangeListener listener = new BookVolumeManager.VolumeChangeListener() {
        @Override
        public void notifyFail(String bookId) {
            log.add(main() + " fail " + bookId);
        }

        @Override
        public void notifyChanged(String bookId, List<Volume> volumes, boolean flag, int isRed) {
            StringBuilder b = new StringBuilder(main() + " " + bookId + " " + flag + " " + volumes.size());
            for (Volume v : volumes) {
                for (Chapter c : v.getChapters()) {
                    b.append(" ").append(c.getId()).append(c.getName()).append(c.getBookId().equals(bookId));
                }
            }
            log.add(b.toString());
        }
    };

    private static String main() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
    }

    @Before
    public void setUp() throws Exception {
        s = new TestServer();
    }

    @After
    public void tearDown() {
        m.removeListener(listener);
        s.stop();
    }

    private void load(String id) {
        ShelfItemBook book = new ShelfItemBook();
        book.setBookId(id);
        m.subscribeVolumeChanges(RuntimeEnvironment.getApplication(), book, true, false, listener);
    }

    /** Subscribes to the book and waits until its fetch is over. */
    private void subscribe(String id) throws Exception {
        load(id);
        TestServer.await(() -> !log.isEmpty() && !m.loadingBookIds.contains(id));
    }

    @Test
    public void subscribeFetchesSavesAndServesFromDisk() throws Exception {
        long n = System.nanoTime();
        // a plain book (two volumes) and a Migu book (one flat list made one volume)
        for (String[] c : new String[][] {{"b" + n, "2"}, {"mg" + n, "1"}}) {
            String id = c[0];
            s.put("books/" + id + "/chapters.txt",
                    "=A\nc1|2024-01-01 10:00:00|0|One\n=B\nc2|2024-01-02 10:00:00|0|Two\n");
            String want = "main " + id + " true " + c[1] + " c1Onetrue c2Twotrue";
            log.clear();
            subscribe(id);
            assertEquals(List.of(want), log);
            File dir = new File(PathConfig.BOOK_DIR, id + "/dir.ski");
            assertTrue(dir.isFile());

            // while the id is loading, a second subscribe reads the saved list, not the server
            s.put("books/" + id + "/chapters.txt", "c9|2024-01-03 10:00:00|0|Nine\n");
            BookVolumeManager.volumeCache.remove(id);
            m.loadingBookIds.add(id);
            try {
                log.clear();
                load(id);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(List.of(want), log);
            } finally {
                m.loadingBookIds.remove(id);
            }
        }
    }

    @Test
    public void failedFetchNotifiesFail() throws Exception {
        String id = "x" + System.nanoTime();
        subscribe(id);
        assertEquals(List.of("main fail " + id), log);
        assertFalse(new File(PathConfig.BOOK_DIR, id + "/dir.ski").exists());
        assertNull(m.getCachedVolumes(id));
    }
}
