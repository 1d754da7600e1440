/*
 * Robolectric tests that start ReadActivity against a local book server whose data folder each
 * test fills through open(). open() serves three chapters, a note for c1 and the text files of c1
 * and c2 only. It then waits until c1 is shown and c2 has been saved locally. Each test then taps
 * the reading widget, stops the server or sends a broadcast, and checks the files, views, toasts
 * and server logs that result. tearDown destroys the activity and stops the server.
 */
package com.ixneren.reader.ui;

import static com.ixneren.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.iwanvi.common.PathConfig;
import com.ixneren.TestServer;
import com.ixneren.reader.ui.util.ReaderAppWindow;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.entity.Chapter;
import com.zhiyou.wnxsydq.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    private static int ids;
    /**
     * The counter is incremented before use, so the first test's book is "r1_" plus the nanosecond
     * time, and no two tests in a run share a book id.
     */
    private String book = "r" + ++ids + "_" + System.nanoTime();
    private TestServer server;
    private ActivityController<ReadActivity> ctrl;
    private ReadActivity act;

    /** Serves chapters c1, c2 and the paid c3, then opens c1. */
    private void open() throws Exception {
        server = new TestServer().put("books/" + book + "/chapters.txt",
                "c1|2024-01-01 00:00:00|0|One\nc2|2024-01-02 00:00:00|0|Two\nc3|2024-01-03 00:00:00|1|Three\n")
                .put("books/" + book + "/c1.txt", "text one").put("books/" + book + "/c2.txt", "text two")
                .put("notes/" + book + ".json", "[{\"noteId\":\"n1\",\"chapterId\":\"c1\",\"content\":\"mark\"}]");
        Intent i = new Intent().putExtra("book_id", book).putExtra("book_name", "B").putExtra("chapter_id", "c1");
        ctrl = Robolectric.buildActivity(ReadActivity.class, i).setup();
        act = ctrl.get();
        await(() -> "text one".equals(text(R.id.read_widget)));
        // Waiting for c2 to be saved lets tests delete that file afterwards without the
        // next-chapter download writing it again.
        await(() -> Chapter.hasDownload(book, "c2"));
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** A tap on the right (next) or left (previous) edge of the engine widget. */
    private void tap(boolean right) {
        TextView w = act.findViewById(R.id.read_widget);
        long t = SystemClock.uptimeMillis();
        // x is width − 1 for the right edge (479 on a 480-px widget) and 0 for the left; only an
        // ACTION_UP event is dispatched.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, right ? w.getWidth() - 1 : 0, 1, 0));
    }

    @After
    public void tearDown() {
        if (ctrl != null) {
            ctrl.destroy();
        }
        server.stop();
    }

    @Test
    public void opensChapterFromServerAndReportsIt() throws Exception {
        open();
        assertTrue(Chapter.hasDownload(book, "c1"));
        // Both server files are polled because the reports reach the server only some time after
        // the chapter is shown.
        await(() -> read("logs.txt").contains("\"" + book + "\"") && read("uploads.txt").contains("c1"));
        assertTrue(read("logs.txt").contains("\"c1\""));
        String dir = Files.readString(new File(PathConfig.BOOK_DIR, book + "/dir.ski").toPath());
        // dir.ski holds the whole chapter list, including the paid c3 that has no text file.
        assertTrue(dir, dir.contains("c1") && dir.contains("c3"));
        BookModel model = ((FBReaderApp) FBReaderApp.Instance()).Model;
        assertTrue(model.mLoaded);
        assertEquals("mark", model.getAllNotes().get(0).content);
    }

    private String read(String name) {
        try {
            return server.read(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nextChapterFetchedThenOpenedAndPaidShowsMessage() throws Exception {
        open();
        // With the local c2 gone and new server text, seeing "text two again" proves c2 came from
        // the server and not from the saved copy.
        new File(Chapter.getFilePath(book, "c2")).delete();
        server.put("books/" + book + "/c2.txt", "text two again");
        tap(true);
        await(() -> "text two again".equals(text(R.id.read_widget)));
        assertTrue(Chapter.hasDownload(book, "c2"));

        // c3 has no text on the server, so the message appears in read_content and the title
        // changes, while the widget keeps showing c2.
        tap(true);
        await(() -> text(R.id.read_content).contains("paid chapter"));
        assertEquals("Three", text(R.id.read_title));
        assertEquals("text two again", text(R.id.read_widget));
    }

    @Test
    public void networkErrorToastsOnLoading() throws Exception {
        open();
        // With the server down and no local c2, the next tap can only fail on the network, so the
        // widget stays on c1.
        server.stop();
        new File(Chapter.getFilePath(book, "c2")).delete();
        tap(true);
        String err = act.getString(R.string.comm_net_error);
        await(() -> err.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("text one", text(R.id.read_widget));
    }

    @Test
    public void miguChapterIsDecoded() throws Exception {
        // The book is put on the shelf as a Migu book before open(), so the saved c1 file must
        // hold the decoded plain text.
        book = "mg" + book;
        ShelfItemBook shelf = new ShelfItemBook(IBookbase.BookType.Type_Migu);
        shelf.setBookId(book);
        BookShelfManager.getInstance().updateShelfBooks(List.of(shelf), 0);
        open();
        assertEquals("text one", Files.readString(new File(Chapter.getFilePath(book, "c1")).toPath()));
    }

    @Test
    public void windowReportsBatteryAndCloses() throws Exception {
        open();
        act.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
        Field f = ReadActivity.class.getDeclaredField("mWindow");
        f.setAccessible(true);
        ReaderAppWindow w = (ReaderAppWindow) f.get(act);
        Method level = ReaderAppWindow.class.getDeclaredMethod("getBatteryLevel");
        level.setAccessible(true);
        // The broadcast is delivered only when the main looper runs, so it is idled before the
        // private getBatteryLevel is read by reflection.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, level.invoke(w));
        w.close();
        assertTrue(act.isFinishing());
    }
}
