// Stand-in for the reading engine (a renderer, not rebuilt): the model of the open book.
package org.geometerplus.fbreader.bookmodel;

import com.ixneren.readerapi.beans.BookReadNote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geometerplus.fbreader.library.Book;

public class BookModel {
    public final Book Book;
    /** True once the chapter list and the notes are loaded. */
    public volatile boolean mLoaded;
    private volatile List<BookReadNote> myNotes = new ArrayList<BookReadNote>();

    public BookModel(Book book) {
        Book = book;
    }

    public void setBookNotes(List<BookReadNote> notes) {
        myNotes = notes == null ? new ArrayList<BookReadNote>() : notes;
    }

    public List<BookReadNote> getAllNotes() {
        return myNotes;
    }

    /** Underlines made on this device; none are kept here. */
    public List<Object> getAllLocalUnderLineBlocks() {
        return Collections.emptyList();
    }
}
