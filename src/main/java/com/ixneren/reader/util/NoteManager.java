/*
 * Fetches one book's notes, keeps them in a map by book id and reports each outcome to the
 * registered listeners. clearBookNotes drops a book's entry.
 */
package com.ixneren.reader.util;

import com.ixneren.readerapi.beans.BookReadNote;
import com.ixneren.readerapi.network.NetworkApi;
import com.ixneren.readerapi.network.UrlManager;
import com.iwanvi.common.network.ErrorMsgException;
import com.iwanvi.common.utils.JsonUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Loads the reader's notes of a book from the server and tells the listeners. */
public class NoteManager {

    public interface NoteListener {
        void onNotesLoaded(boolean success, String bookId, List<BookReadNote> notes);
    }

    private static final NoteManager instance = new NoteManager();

    /**
     * Copy-on-write, so listeners can be added or removed while loadBookNotes is calling them.
     */
    private final List<NoteListener> listeners = new CopyOnWriteArrayList<NoteListener>();
    private final Map<String, List<BookReadNote>> bookNotes = new ConcurrentHashMap<String, List<BookReadNote>>();

    public static NoteManager getInstance() {
        return instance;
    }

    public void addListener(NoteListener listener) {
        // A listener already held is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NoteListener listener) {
        listeners.remove(listener);
    }

    /** Fetches the notes; every listener hears the result, a failure is also thrown. */
    public void loadBookNotes(String bookId) throws ErrorMsgException {
        List<BookReadNote> notes = null;
        try {
            // A missing notes array is parsed as an empty list.
            JSONArray list = NetworkApi.checkError(NetworkApi.get(UrlManager.getUrlForNotesByBookId(bookId)))
                    .optJSONArray("notes");
            notes = new ArrayList<BookReadNote>(Arrays.asList(JsonUtils.fromJson(
                    list == null ? "[]" : list.toString(), BookReadNote[].class)));
            // notes is set only after parsing succeeds, so the finally block can use it to tell
            // success from failure.
            bookNotes.put(bookId, notes);
        } finally {
            // On failure listeners get false and null notes, and then the exception goes on to the
            // caller.
            for (NoteListener listener : listeners) {
                listener.onNotesLoaded(notes != null, bookId, notes);
            }
        }
    }

    /** Forgets the loaded notes of the book. */
    public void clearBookNotes(String bookId) {
        bookNotes.remove(bookId);
    }
}
