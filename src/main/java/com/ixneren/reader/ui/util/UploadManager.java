/*
 * Collects upload records in a locked list and sends them from one daemon thread. Each addUpload
 * queues a pass over every record still waiting, so a record whose send failed is tried again on
 * the next pass.
 */
package com.ixneren.reader.ui.util;

import com.ixneren.readerapi.beans.UploadData;
import com.ixneren.readerapi.network.NetworkApi;
import com.ixneren.readerapi.network.UrlManager;
import com.iwanvi.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues reading records and sends them, one POST (a JSON array) per upload type, on its own
 * thread. Records stay queued until the server has taken them.
 */
public class UploadManager {
    private static final UploadManager instance = new UploadManager();

    private final List<UploadData> queue = new ArrayList<UploadData>();
    /**
     * A single thread means passes never overlap. A daemon thread does not keep the process alive.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "upload");
        t.setDaemon(true);
        return t;
    });

    public static UploadManager getInstance() {
        return instance;
    }

    public void addUpload(UploadData data) {
        synchronized (queue) {
            queue.add(data);
        }
        sender.execute(this::sendQueued);
    }

    private void sendQueued() {
        // Records are grouped by type in first-seen order. Types a, b, a give one POST of two a
        // records, with count 2 in the URL, then one POST of one b record.
        Map<String, List<UploadData>> byType = new LinkedHashMap<String, List<UploadData>>();
        synchronized (queue) {
            for (UploadData data : queue) {
                byType.computeIfAbsent(data.getUploadtype(), k -> new ArrayList<UploadData>()).add(data);
            }
        }
        for (Map.Entry<String, List<UploadData>> e : byType.entrySet()) {
            try {
                NetworkApi.checkError(NetworkApi.post(UrlManager.getPostDataUrl(e.getKey(), e.getValue().size()),
                        JsonUtils.toJson(e.getValue())));
                synchronized (queue) {
                    // Only the records of an accepted POST are dropped. Records added during the
                    // send stay for the next pass.
                    queue.removeAll(e.getValue());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
