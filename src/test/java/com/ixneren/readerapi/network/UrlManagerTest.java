package com.ixneren.readerapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.iwanvi.common.network.CommUrlManager;
import com.ixneren.TestServer;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.encrypt.DeviceInfo;
import com.zhiyou.wnxsydq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlManagerTest {

    @Test
    public void contentUrlsReachTheServer() throws Exception {
        TestServer s = new TestServer().put("books/u1/chapters.txt",
                "c1|2024-01-01 00:00:00|0|One\nc2|2024-01-02 00:00:00|0|Two\nc3|2024-01-03 00:00:00|0|Three\n")
                .put("books/u1/c2.txt", "text two");
        try {
            String url = UrlManager.getVolumeUrl("u1", "", 1, 1);
            assertTrue(url, url.startsWith(CommUrlManager.mCbookRootUrl + "/book/chapterList?version_name=1.0&"));
            assertTrue(url, url.endsWith("&type=2&bid=u1&ntime=&start=1&count=1"));
            String list = NetworkApi.get(url);
            assertTrue(list, list.contains("\"c2\"") && !list.contains("\"c1\"") && !list.contains("\"c3\""));

            Pair<String, String> p = UrlManager.getChapterContentUrl("u1", "c2");
            assertEquals(CommUrlManager.mCbookRootUrl + "/chapter/content?version_name=1.0&", p.first.substring(0, p.first.indexOf('&') + 1));
            assertEquals("bid=u1&id=c2", p.second);
            assertTrue(NetworkApi.post(p.first, p.second).contains("text two"));
        } finally {
            s.stop();
        }
    }

    @Test
    public void pagingOnlyWithTwoNonNegativeValues() {
        assertFalse(UrlManager.getVolumeUrl("b", "t").contains("start="));
        assertFalse(UrlManager.getVolumeUrl("b", "t", 5).contains("start="));
        assertFalse(UrlManager.getVolumeUrl("b", "t", 1, 2, 3).contains("start="));
        assertFalse(UrlManager.getVolumeUrl("b", "t", (Integer[]) null).contains("start="));

        Pair<String, String> all = UrlManager.getChargeVolumeListUrl("b", -1, 5);
        assertTrue(all.first, all.first.contains("/book/payedChatper?") && all.first.endsWith("&type=2&bid=b"));
        assertNull(all.second);
        assertTrue(UrlManager.getChargeVolumeListUrl("b", 0, -1).first.endsWith("&bid=b"));
        assertTrue(UrlManager.getChargeVolumeListUrl("b", 0, 5).first.endsWith("&bid=b&start=0&count=5"));
    }

    @Test
    public void bodyAndFlagRules() {
        assertEquals("bid=b&ids=11,12", UrlManager.getChapterContentUrl("b", new String[] {"11", "12"}).second);
        assertEquals("bid=b&ids=", UrlManager.getChapterContentUrl("b", new String[0]).second);

        assertTrue(UrlManager.getAutobuyOptUrl(true, "b", true).endsWith("&bookid=b&opt=0"));
        assertTrue(UrlManager.getAutobuyOptUrl(false, "b", true).endsWith("&bookid=b&opt=1&autobuy=0"));
        assertTrue(UrlManager.getAutobuyOptUrl(false, "b", false).endsWith("&opt=1&autobuy=1"));
    }

    @Test
    public void domainsAndDeviceInfo() {
        CommUrlManager.setRootUrl("http://h.test:9");
        String[] hosts = UrlManager.getResolveDomains();
        assertEquals(8, hosts.length);
        assertEquals("h.test", hosts[6]);
        assertEquals("img-test.books.example", hosts[7]);

        GlobalApp.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user_id", "42").commit();
        DeviceInfo d = UrlManager.getDeviceInfo();
        DeviceInfo t = UrlManager.getTestDeviceInfo();
        assertEquals("42", d.uid);
        assertEquals("android", d.platform);
        assertEquals("com.zhiyou.wnxsydq", d.pkgName);
        assertEquals("1.0", d.version);
        assertEquals("1", d.verCode);
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), d.oscode);
        assertEquals(GlobalApp.getInstance().getString(R.string.app_name), d.appname);
        assertEquals(Build.MODEL, d.model);
        assertEquals("test" + d.imei, t.imei);
        assertEquals(d.pkgName, t.pkgName);
    }

    @Test
    public void feedbackGoesToTheServerEncodedAndTokenOverHttps() {
        CommUrlManager.setRootUrl("http://h.test:9");
        String url = UrlManager.getSendComment("a b&c=d", "b1");
        assertTrue(url, url.startsWith("http://h.test:9/user!feedbackdetailto.xhtml?msg=a+b%26c%3Dd&feedbackId=b1&"));
        assertTrue(UrlManager.getUserInfoUrl1("t").startsWith("https://"));
    }
}
