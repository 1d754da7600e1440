package com.ixneren.reader.ui.util;

import android.os.HandlerThread;

import com.ixneren.readerapi.network.NetworkApi;
import com.ixneren.readerapi.util.FileUtils;
import com.iwanvi.common.PathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Runs the config and side-panel module sync (SyncHandler) on the "resource_update" thread.
 */
public class ResourceUpdater {

    private static ResourceUpdater instance;

    final SyncHandler handler;

    private ResourceUpdater() {
        HandlerThread thread = new HandlerThread("resource_update");
        thread.start();
        handler = new SyncHandler(this, thread.getLooper());
    }

    /** Creates the thread on first use and queues a sync (256), replacing a pending one. */
    public static synchronized void start() {
        if (instance == null) {
            instance = new ResourceUpdater();
        }
        instance.handler.removeMessages(256);
        instance.handler.sendEmptyMessage(256);
    }

    /**
     * Saves the file at url as SLIDE_FRAME_TEMP_DIR/<last path segment>. Returns the bytes
     * written, 0 on failure.
     */
    long downloadZip(String url) {
        try {
            String path = new URL(url).getPath();
            byte[] data = NetworkApi.request(url, null);
            String file = PathConfig.SLIDE_FRAME_TEMP_DIR + File.separator + path.substring(path.lastIndexOf('/') + 1);
            return FileUtils.writeFile(file, data) ? data.length : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Extracts the zip src into destDir. Returns the bytes extracted, 0 on failure. */
    long unzip(String src, String destDir) {
        long total = 0;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(src))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    total += copy(zip, out);
                }
            }
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static long copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        return total;
    }
}
