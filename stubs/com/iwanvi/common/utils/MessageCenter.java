// Stand-in for the maker's common library (not served): replaces its app-wide message bus.
package com.iwanvi.common.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers each broadcast message, as a copy, to every registered Handler. */
public class MessageCenter {
    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();

    public static void register(Handler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void unregister(Handler handler) {
        HANDLERS.remove(handler);
    }

    public static void broadcast(Message msg) {
        for (Handler h : HANDLERS) {
            h.sendMessage(Message.obtain(msg));
        }
    }
}
