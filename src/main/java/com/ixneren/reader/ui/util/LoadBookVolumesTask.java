/*
 * Loads the volume list of one shelf book for BookVolumeManager. The first request for a book id
 * marks it in loadingBookIds and starts a VolumeFetchTask on TaskExecutor. A request for an id
 * that is already marked does no fetch; unless skipLocal is set, it sends listeners the volumes
 * held in the soft cache and then those parsed from the book's saved directory file. Results go
 * out through dispatchVolumes, with notifyFlag passed through unchanged.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;

import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.entity.VolumeListBean;
import com.ixneren.readerapi.util.FileUtils;
import com.iwanvi.common.PathConfig;
import com.iwanvi.common.network.ErrorMsgException;
import com.iwanvi.common.task.TaskExecutor;

import java.lang.ref.SoftReference;

import org.json.JSONException;

class LoadBookVolumesTask implements Runnable {

    final ShelfItemBook book;
    final Context context;
    final boolean notifyFlag;
    final boolean skipLocal;
    final BookVolumeManager.VolumeChangeListener listener;
    final BookVolumeManager volumeManager;

    LoadBookVolumesTask(BookVolumeManager volumeManager, ShelfItemBook shelfItemBook, Context context, boolean notifyFlag, boolean skipLocal, BookVolumeManager.VolumeChangeListener volumeChangeListener)
    {
        this.volumeManager = volumeManager;
        book = shelfItemBook;
        this.context = context;
        this.notifyFlag = notifyFlag;
        this.skipLocal = skipLocal;
        listener = volumeChangeListener;
    }

    public void run()
    {
        // The id is added before the fetch starts, so a later run that finds it here takes the
        // local branch instead of starting a second fetch.
        if(!volumeManager.loadingBookIds.contains(book.getBookId()))
        {
            volumeManager.loadingBookIds.add(book.getBookId());
            BookVolumeManager.VolumeFetchTask fetchTask = volumeManager.new VolumeFetchTask(context, notifyFlag, skipLocal, book, listener);
            TaskExecutor.getInstance().execute(fetchTask, new String[] {
                null
            });
        } else
        if(!skipLocal)
        {
            if(BookVolumeManager.volumeCache.containsKey(book.getBookId()))
            {
                SoftReference<VolumeListBean> ref = BookVolumeManager.volumeCache.get(book.getBookId());
                // The soft reference may have been cleared by the garbage collector, and in that
                // case nothing is sent from the cache.
                VolumeListBean cached = ref == null ? null : ref.get();
                if(cached != null)
                    volumeManager.dispatchVolumes(book.getBookId(), cached.getVolumes(), notifyFlag, cached.getIsRed());
            }
            // Both the cache and this file can dispatch, so listeners may receive the same book's
            // volumes twice.
            String dirFile = PathConfig.BOOK_DIR + "/" + book.getBookId() + "/dir.ski";
            if(FileUtils.exists(dirFile))
                try
                {
                    String json = FileUtils.readString(dirFile, "utf-8");
                    VolumeListBean volumeListBean;
                    // The book id decides which parser reads the JSON. Parse failures are only
                    // logged and send nothing.
                    if(ShelfItemBook.isMiguBookId(book.getBookId()))
                        volumeListBean = volumeManager.parseMiguVolumes(book.getBookId(), json);
                    else
                        volumeListBean = volumeManager.parseVolumes(book.getBookId(), json);
                    volumeManager.dispatchVolumes(book.getBookId(), volumeListBean.getVolumes(), notifyFlag, volumeListBean.getIsRed());
                }
                catch(ErrorMsgException e)
                {
                    e.printStackTrace();
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
        }
    }
}
