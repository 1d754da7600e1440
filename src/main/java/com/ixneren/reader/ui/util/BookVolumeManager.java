/*
 * Keeps the chapter lists of books in two layers: a soft-referenced memory cache and one JSON file
 * per book. It also fetches fresh lists from the server. A VolumeFetchTask first hands any local
 * list to the listeners, then fetches the full list, saves it with saveVolumes and passes it on
 * through dispatchVolumes, which posts to the main looper. A failed fetch posts a NotifyFailTask
 * instead. Migu books use a flat chapter array and all others a volume array, both when parsing
 * replies and when writing the file, so parse can read back whatever saveVolumes writes.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.entity.Chapter;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.entity.VolumeListBean;
import com.ixneren.readerapi.network.NetworkApi;
import com.ixneren.readerapi.util.FileUtils;
import com.iwanvi.common.PathConfig;
import com.iwanvi.common.network.ErrorMsgException;
import com.iwanvi.common.utils.JsonUtils;

import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chapter lists (volumes) of books: fetched from the server, kept in volumeCache and in
 * BOOK_DIR/<bookId>/dir.ski, and handed to the listeners on the main thread.
 */
public class BookVolumeManager {

    /**
     * Receives list results. In VolumeFetchTask one fetch can give two notifyChanged calls for a
     * book, first the local list and then the server's.
     */
    public interface VolumeChangeListener {
        void notifyFail(String bookId);

        void notifyChanged(String bookId, List<Volume> volumes, boolean flag, int isRed);
    }

    private static final BookVolumeManager instance = new BookVolumeManager();

    /** bookId -> last list loaded or saved. */
    static final Map<String, SoftReference<VolumeListBean>> volumeCache = new ConcurrentHashMap<String, SoftReference<VolumeListBean>>();

    /**
     * Guarded by synchronizing on the list itself in addListener and removeListener.
     */
    final List<VolumeChangeListener> listeners = new ArrayList<VolumeChangeListener>();
    /** Ids with a VolumeFetchTask running. */
    final Set<String> loadingBookIds = Collections.synchronizedSet(new HashSet<String>());

    private BookVolumeManager() {
    }

    public static BookVolumeManager getInstance() {
        return instance;
    }

    public void addListener(VolumeChangeListener listener) {
        synchronized (listeners) {
            // Null and already added listeners are ignored, so each listener is held once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(VolumeChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Adds the listener and loads the book's list (see LoadBookVolumesTask). */
    public void subscribeVolumeChanges(Context context, ShelfItemBook book, boolean notifyFlag, boolean skipLocal, VolumeChangeListener listener) {
        // The listener is added before the task runs, so it can hear that task's result. run is
        // called directly, so it executes on the caller's thread.
        addListener(listener);
        new LoadBookVolumesTask(this, book, context, notifyFlag, skipLocal, listener).run();
    }

    /** Fetches the list at once on the calling thread; null on failure. */
    public VolumeListBean loadVolumes(Context context, String bookId, String nTime, int start, int count) {
        try {
            // Any failure ends as null after its stack trace is printed, whether from the network,
            // from checkError or from bad JSON.
            return parse(bookId, NetworkApi.fetchVolumes(bookId, nTime, start, count));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The list in volumeCache, else the one saved in dir.ski (then cached), else null. */
    public VolumeListBean getCachedVolumes(String bookId) {
        // The garbage collector may have cleared the soft reference, and then the file is read
        // again.
        SoftReference<VolumeListBean> ref = volumeCache.get(bookId);
        VolumeListBean bean = ref == null ? null : ref.get();
        String path = dirFile(bookId);
        // A cache hit never reads the file. A file that fails to parse gives null and is not
        // cached.
        if (bean == null && FileUtils.exists(path)) {
            try {
                bean = parse(bookId, FileUtils.readString(path, "utf-8"));
                volumeCache.put(bookId, new SoftReference<VolumeListBean>(bean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * Caches the list and writes it to dir.ski in the format its parse method reads (Migu: one
     * flat chapter array). flag does not change what is saved.
     */
    public void saveVolumes(String bookId, List<Volume> volumes, boolean flag, int isRed) {
        // Copying keeps later changes to the caller's list out of the cache. A null list is saved
        // as empty.
        List<Volume> copy = volumes == null ? new ArrayList<Volume>() : new ArrayList<Volume>(volumes);
        volumeCache.put(bookId, new SoftReference<VolumeListBean>(bean(copy, isRed)));
        Map<String, Object> json = new HashMap<String, Object>();
        // error_code 0 gives the file the shape of a successful reply, which is what the parse
        // methods take.
        json.put("error_code", 0);
        json.put("isRed", isRed);
        // Migu lists are flattened: volumes with 3 and 2 chapters become one chapters array of 5,
        // which parseMiguVolumes reads back as a single volume. Nothing of a volume but its
        // chapters is kept.
        if (ShelfItemBook.isMiguBookId(bookId)) {
            List<Chapter> chapters = new ArrayList<Chapter>();
            for (Volume volume : copy) {
                if (volume.getChapters() != null) {
                    chapters.addAll(volume.getChapters());
                }
            }
            json.put("chapters", chapters);
        } else {
            json.put("volumes", copy);
        }
        FileUtils.writeFile(dirFile(bookId), JsonUtils.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Posts a NotifyChangedTask to the main thread. */
    void dispatchVolumes(String bookId, List<Volume> volumes, boolean flag, int isRed) {
        // A new Handler on the main looper is made for each call. Listeners are told later, on the
        // main thread, not during this call.
        new Handler(Looper.getMainLooper()).post(new NotifyChangedTask(this, bookId, volumes, flag, isRed));
    }

    /** {"error_code":0,"isRed":0,"volumes":[{"id","name","chapters":[{"id","name"}]}]} */
    VolumeListBean parseVolumes(String bookId, String json) throws ErrorMsgException, JSONException {
        // A missing volumes array gives an empty list, and a missing isRed gives 0 through optInt.
        JSONObject obj = NetworkApi.checkError(json);
        List<Volume> volumes = new ArrayList<Volume>();
        JSONArray array = obj.optJSONArray("volumes");
        for (int i = 0; array != null && i < array.length(); i++) {
            Volume volume = JsonUtils.fromJson(array.getJSONObject(i).toString(), Volume.class);
            // Each volume's chapters are copied into a new list and stamped with bookId.
            volume.setChapters(withBookId(bookId, volume.getChapters()));
            volumes.add(volume);
        }
        return bean(volumes, obj.optInt("isRed"));
    }

    /** {"error_code":0,"isRed":0,"chapters":[...]}: the chapters become one volume. */
    VolumeListBean parseMiguVolumes(String bookId, String json) throws ErrorMsgException, JSONException {
        JSONObject obj = NetworkApi.checkError(json);
        JSONArray array = obj.optJSONArray("chapters");
        // A missing chapters array is parsed as an empty one. A null parse result also becomes an
        // empty chapter list through withBookId.
        Chapter[] chapters = JsonUtils.fromJson(array == null ? "[]" : array.toString(), Chapter[].class);
        Volume volume = new Volume();
        volume.setChapters(withBookId(bookId, chapters == null ? null : Arrays.asList(chapters)));
        List<Volume> volumes = new ArrayList<Volume>();
        volumes.add(volume);
        return bean(volumes, obj.optInt("isRed"));
    }

    private VolumeListBean parse(String bookId, String json) throws ErrorMsgException, JSONException {
        return ShelfItemBook.isMiguBookId(bookId) ? parseMiguVolumes(bookId, json) : parseVolumes(bookId, json);
    }

    /**
     * Returns a new list, empty for null. bookId is set on the chapter objects themselves, so the
     * caller's chapters change as well.
     */
    private static List<Chapter> withBookId(String bookId, List<Chapter> chapters) {
        List<Chapter> list = chapters == null ? new ArrayList<Chapter>() : new ArrayList<Chapter>(chapters);
        for (Chapter chapter : list) {
            chapter.setBookId(bookId);
        }
        return list;
    }

    private static VolumeListBean bean(List<Volume> volumes, int isRed) {
        VolumeListBean bean = new VolumeListBean();
        bean.setVolumes(volumes);
        bean.setIsRed(isRed);
        return bean;
    }

    /**
     * For example, book id 123 gives BOOK_DIR/123/dir.ski.
     */
    private static String dirFile(String bookId) {
        return PathConfig.BOOK_DIR + "/" + bookId + "/dir.ski";
    }

    /**
     * Fetches the whole list of a book. With skipLocal false the local list is served first. On
     * success the list is saved, cached and dispatched; on failure a NotifyFailTask is posted.
     */
    class VolumeFetchTask extends AsyncTask<String, Void, Void> {

        final boolean notifyFlag;
        final boolean skipLocal;
        final ShelfItemBook book;

        VolumeFetchTask(Context context, boolean notifyFlag, boolean skipLocal, ShelfItemBook book, VolumeChangeListener listener) {
            this.notifyFlag = notifyFlag;
            this.skipLocal = skipLocal;
            this.book = book;
        }

        @Override
        protected Void doInBackground(String... params) {
            String bookId = book.getBookId();
            try {
                // With skipLocal false, any cached or saved list is dispatched before the network
                // call, so listeners have something to show at once.
                if (!skipLocal) {
                    VolumeListBean local = getCachedVolumes(bookId);
                    if (local != null) {
                        dispatchVolumes(bookId, local.getVolumes(), notifyFlag, local.getIsRed());
                    }
                }
                VolumeListBean bean = loadVolumes(null, bookId, "", 0, -1);
                if (bean == null) {
                    // A failed fetch posts a NotifyFailTask. A local list already dispatched above
                    // is not withdrawn.
                    new Handler(Looper.getMainLooper()).post(new NotifyFailTask(BookVolumeManager.this, bookId));
                } else {
                    // The list is saved before it is dispatched, so the cache and the file already
                    // hold it when listeners hear of it.
                    saveVolumes(bookId, bean.getVolumes(), notifyFlag, bean.getIsRed());
                    dispatchVolumes(bookId, bean.getVolumes(), notifyFlag, bean.getIsRed());
                }
            } finally {
                // This is in finally, so the id leaves loadingBookIds even when something throws.
                loadingBookIds.remove(bookId);
            }
            return null;
        }
    }
}
