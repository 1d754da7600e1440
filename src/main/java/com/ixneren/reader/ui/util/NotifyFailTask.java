/*
 * Tells every listener registered with a BookVolumeManager that loading volumes for one book id
 * failed.
 */
package com.ixneren.reader.ui.util;

import java.util.Iterator;

class NotifyFailTask implements Runnable {

    final String bookId;
    final BookVolumeManager volumeManager;

    NotifyFailTask(BookVolumeManager volumeManager, String bookId)
    {
        this.volumeManager = volumeManager;
        this.bookId = bookId;
    }

    public void run()
    {
        // Like NotifyChangedTask, the loop holds the listeners lock, so each callback runs while
        // the list is locked.
        synchronized (volumeManager.listeners)
        {
            for(Iterator<BookVolumeManager.VolumeChangeListener> iterator = volumeManager.listeners.iterator(); iterator.hasNext();)
            {
                BookVolumeManager.VolumeChangeListener listener = iterator.next();
                listener.notifyFail(bookId);
            }
        }
    }
}
