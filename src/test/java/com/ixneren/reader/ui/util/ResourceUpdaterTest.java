package com.ixneren.reader.ui.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iwanvi.common.PathConfig;
import com.iwanvi.common.utils.JsonUtils;
import com.iwanvi.common.utils.MessageCenter;
import com.ixneren.TestServer;
import com.ixneren.readerapi.beans.AppFeedsInfo;
import com.ixneren.readerapi.beans.SlideFrameModuleItem;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Config and side-panel module sync, from ResourceUpdater.start() to the 4222 broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUpdaterTest {
    private TestServer s;
    private final List<Object[]> got = new CopyOnWriteArrayList<>();
    private final Handler receiver = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            if (m.what == 4222) {
                got.add((Object[]) m.obj);
            }
        }
    };
    private final AppConfigPrefs prefs = AppConfigPrefs.getInstance();

    @Before
    public void setUp() throws Exception {
        s = new TestServer();
        MessageCenter.register(receiver);
    }

    @After
    public void tearDown() {
        MessageCenter.unregister(receiver);
        s.stop();
    }

    /** Runs one unthrottled sync; returns the 4222 payload once the sync thread is done with it. */
    private Object[] sync() throws Exception {
        got.clear();
        prefs.setLastConfigSyncTime(0);
        ResourceUpdater.start();
        TestServer.await(() -> !got.isEmpty() && prefs.getLastConfigSyncTime() > 0);
        return got.get(0);
    }

    private static AppFeedsInfo feeds(String json) {
        return JsonUtils.fromJson(json, AppFeedsInfo.class);
    }

    @Test
    public void syncInstallsModuleAndBroadcastsFeeds() throws Exception {
        s.put("feeds.json", "{\"xmId\":7,\"freeChannelRedDotFlag\":true,\"title\":\"Free\",\"url\":\"u\"}")
                .put("module/version.txt", "3")
                .put("module/zipJsonFile.txt", "[[{\"name\":\"Shelf\",\"icon\":\"img/a.png\",\"url\":\"s\"}]]")
                .put("module/img/a.png", "png");
        Object[] o = sync();
        GlobalApp app = GlobalApp.getInstance();
        AppFeedsInfo info = (AppFeedsInfo) o[0];
        assertEquals(7, info.getXmId());
        assertTrue(info.isFreeChannelRedDotFlag());
        assertSame(info, app.getAppFeedsInfo());
        assertTrue(app.getSharedPreferences("app_store", 0).getString("app_feeds_info_data", "").contains("\"xmId\":7"));
        @SuppressWarnings("unchecked")
        List<List<SlideFrameModuleItem>> modules = (List<List<SlideFrameModuleItem>>) o[1];
        assertEquals("Shelf", modules.get(0).get(0).name);
        assertSame(modules, app.getSlideFrameModules());
        assertTrue(new File(PathConfig.SLIDE_FRAME_DIR, "img/a.png").isFile());
        assertTrue(new File(PathConfig.SLIDE_FRAME_DIR, "inventoryFile.txt").isFile());
        assertFalse(new File(PathConfig.SLIDE_FRAME_TEMP_DIR).exists());
        assertEquals(3, prefs.getModuleVersion());
    }

    /** A package whose inventory lists no files (the server's empty module) is rejected. */
    @Test
    public void packageFailingInventoryIsRejected() throws Exception {
        s.put("module/version.txt", "5");
        File old = new File(PathConfig.SLIDE_FRAME_DIR, "old.txt");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        prefs.setModuleVersion(3);
        Object[] o = sync();
        assertNull(o[1]);
        assertTrue(old.isFile());
        assertFalse(new File(PathConfig.SLIDE_FRAME_TEMP_DIR).exists());
        assertEquals(3, prefs.getModuleVersion());
    }

    /** Fresh feeds info replaces the in-memory one; the red dot is kept only for the same xmId. */
    @Test
    public void freshFeedsInfoFollowsXmIdRule() throws Exception {
        s.put("feeds.json", "{\"xmId\":2,\"freeChannelRedDotFlag\":false}");
        GlobalApp app = GlobalApp.getInstance();
        app.setAppFeedsInfo(feeds("{\"xmId\":1,\"freeChannelRedDotFlag\":true}"));
        AppFeedsInfo info = (AppFeedsInfo) sync()[0];
        assertEquals(2, info.getXmId());
        assertFalse(info.isFreeChannelRedDotFlag());
        assertSame(info, app.getAppFeedsInfo());

        app.setAppFeedsInfo(feeds("{\"xmId\":2,\"freeChannelRedDotFlag\":true}"));
        info = (AppFeedsInfo) sync()[0];
        assertEquals(2, info.getXmId());
        assertTrue(info.isFreeChannelRedDotFlag());
        assertSame(info, app.getAppFeedsInfo());
    }

    /** A sync that can't reach the server still broadcasts, and a 256 that comes early waits its turn. */
    @Test
    public void failedAndEarlySyncsKeepTheChainGoing() throws Exception {
        s.stop();
        sync();
        got.clear();
        ShadowLooper looper = shadowOf(ShadowLooper.getAllLoopers().stream()
                .filter(l -> l.getThread().getName().equals("resource_update") && l.getThread().isAlive()).findFirst().get());
        looper.idleFor(Duration.ofMinutes(5));
        prefs.setLastConfigSyncTime(0);
        looper.idleFor(Duration.ofMinutes(30));
        TestServer.await(() -> !got.isEmpty());
    }
}
