/*
 * Delivers one book's new volume list, its notify flag and its isRed value to every listener
 * registered with a BookVolumeManager.
 */
package com.ixneren.reader.ui.util;

import com.ixneren.readerapi.entity.Volume;

import java.util.Iterator;
import java.util.List;

class NotifyChangedTask implements Runnable
{

    final String bookId;
    final List<Volume> volumes;
    final boolean notifyFlag;
    final int isRed;
    final BookVolumeManager volumeManager;

    NotifyChangedTask(BookVolumeManager volumeManager, String bookId, List<Volume> volumes, boolean flag, int isRed)
    {
        this.volumeManager = volumeManager;
        this.bookId = bookId;
        this.volumes = volumes;
        notifyFlag = flag;
        this.isRed = isRed;
    }

    public void run()
    {
        // Holding the lock on the listeners list keeps other code that locks the same list from
        // changing it mid-loop. Each listener callback runs while that lock is held.
        synchronized (volumeManager.listeners)
        {
            for(Iterator<BookVolumeManager.VolumeChangeListener> iterator = volumeManager.listeners.iterator(); iterator.hasNext();)
            {
                BookVolumeManager.VolumeChangeListener listener = iterator.next();
                listener.notifyChanged(bookId, volumes, notifyFlag, isRed);
            }
        }
    }
}
