// Stand-in for the maker's common library (not served): replaces its log upload.
package com.iwanvi.common.report;

import com.iwanvi.common.network.CommUrlManager;
import com.iwanvi.common.utils.JsonUtils;
import com.iwanvi.common.utils.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LogReporter {
    /** POSTs the item as JSON to the log root's /log/report on a background thread. */
    public static void report(LogItem item) {
        byte[] body = JsonUtils.toJson(item).getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(CommUrlManager.mZLogRootUrl + "/log/report").openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
                Logger.d("LogReporter", "report " + c.getResponseCode());
                c.disconnect();
            } catch (Exception e) {
                Logger.d("LogReporter", "report failed: " + e);
            }
        }, "LogReporter").start();
    }
}
