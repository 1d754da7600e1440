/*
 * Robolectric tests of the book update check. Each test starts a fresh test book server with
 * chapter lists, puts books on the shelf with their last known chapter times, and runs
 * BookUpdateService. The first test also opens IndexActivity and checks three things: the activity
 * schedules one wake-up alarm for 21:00 today, the alarm starts the service, and the service posts
 * one notice naming the first updated book and the count. The second test checks that a shelf with
 * nothing newer gets no notice.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixneren.TestServer;
import com.ixneren.reader.ui.util.AppConfigPrefs;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.widget.BookUpdateService;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.zhiyou.wnxsydq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private TestServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager, used to count and inspect the notices the service
     * posts.
     */
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        // Stops the HTTP server so that each test starts against its own server and data folder.
        server.stop();
    }

    /**
     * Builds a shelf book with only id, name and ntime set, so its type defaults to IxneRen.
     */
    private static ShelfItemBook book(String id, String name, String ntime) {
        ShelfItemBook b = new ShelfItemBook();
        b.setBookId(id);
        b.setBookName(name);
        b.setNtime(ntime);
        return b;
    }

    /** Starts BookUpdateService with the intent and waits until it has stopped itself. */
    private static void runService(Intent intent) throws InterruptedException {
        ServiceController<BookUpdateService> c = Robolectric.buildService(BookUpdateService.class, intent);
        c.create().startCommand(0, 1);
        // Drives the main looper until the service has called stopSelf, and fails after 10 s
        // through TestServer.await.
        TestServer.await(() -> shadowOf(c.get()).isStoppedBySelf());
    }

    @Test
    public void startSchedulesNightlyCheckThatPostsUpdateNotice() throws Exception {
        // The newest chapter time in this list is 2021-02-01 00:00:00, which is shared by all
        // three books.
        String chapters = "1|2020-01-01 00:00:00|0|One\n2|2021-02-01 00:00:00|0|Two\n";
        server.put("books/j3a/chapters.txt", chapters).put("books/j3b/chapters.txt", chapters)
                .put("books/j3c/chapters.txt", chapters);
        // Alpha (2021-01-01) and Beta (2020-06-01) have an ntime before the newest chapter, while
        // Gamma's equals it. Two books are therefore expected to be updated, and the notice text
        // below counts 2 and names Alpha.
        BookShelfManager.getInstance().updateShelfBooks(List.of(book("j3a", "Alpha", "2021-01-01 00:00:00"),
                book("j3b", "Beta", "2020-06-01 00:00:00"), book("j3c", "Gamma", "2021-02-01 00:00:00")), 0);
        // keeps the start's shelf sync from taking the new chapters first
        AppConfigPrefs.getInstance().setLastShelfSyncTime(System.currentTimeMillis());

        Robolectric.buildActivity(IndexActivity.class).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm must be scheduled by the activity's setup.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 21);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The expected trigger is today at 21:00:00.000 local time, even when that time has
        // already passed when the test runs.
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isServiceIntent());
        assertEquals(BookUpdateService.class.getName(), pending.getSavedIntent().getComponent().getClassName());

        // Runs the intent saved in the alarm itself, so the test covers what the alarm would
        // start.
        runService(pending.getSavedIntent());

        assertEquals(1, notices.size());
        Notification n = notices.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expected text is the first updated book's name in 《》, then the count of updated
        // books (2), then the app's update tip string.
        assertEquals("《Alpha》等2" + app.getString(R.string.txt_book_update_tip),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowPendingIntent open = shadowOf(n.contentIntent);
        assertTrue(open.isActivityIntent());
        assertEquals(IndexActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
        // The notice must open IndexActivity with notify_key set to "notify".
        assertEquals("notify", open.getSavedIntent().getStringExtra("notify_key"));
    }

    @Test
    public void checkWithNothingNewPostsNoNotice() throws Exception {
        server.put("books/j3d/chapters.txt", "1|2020-01-01 00:00:00|0|One\n");
        // The book's ntime equals its only chapter's time, so the server has nothing newer for it.
        BookShelfManager.getInstance().updateShelfBooks(List.of(book("j3d", "Delta", "2020-01-01 00:00:00")), 0);

        // The service is started directly rather than through an alarm, and no activity is opened
        // in this test.
        runService(new Intent(app, BookUpdateService.class));

        assertEquals(0, notices.size());
    }
}
