package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixneren.readerapi.beans.BookInfoMesg;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.iwanvi.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The book shelf, stored as JSON in SharedPreferences "book_shelf" (key "books"), and the books'
 * update messages (key "mesg_" + book id).
 */
public class BookShelfManager {

    private static final BookShelfManager instance = new BookShelfManager();

    private BookShelfManager() {
    }

    public static BookShelfManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GlobalApp.getInstance().getSharedPreferences("book_shelf", Context.MODE_PRIVATE);
    }

    /** A new list read from the store; changing it leaves the shelf as it is. */
    public synchronized List<ShelfItemBook> getShelfBooks() {
        ShelfItemBook[] books = JsonUtils.fromJson(prefs().getString("books", "[]"), ShelfItemBook[].class);
        return books == null ? new ArrayList<ShelfItemBook>() : new ArrayList<ShelfItemBook>(Arrays.asList(books));
    }

    /** The stored book with this id, or null. */
    public synchronized ShelfItemBook getBook(String bookId) {
        for (ShelfItemBook book : getShelfBooks()) {
            if (TextUtils.equals(book.getBookId(), bookId)) {
                return book;
            }
        }
        return null;
    }

    /**
     * Stores each book over the stored one with the same id; books not on the shelf are added.
     * syncInterval does not change what is stored.
     */
    public synchronized void updateShelfBooks(List<ShelfItemBook> books, int syncInterval) {
        List<ShelfItemBook> shelf = getShelfBooks();
        for (ShelfItemBook book : books) {
            int index = shelf.indexOf(book);
            if (index >= 0) {
                shelf.set(index, book);
            } else {
                shelf.add(book);
            }
        }
        prefs().edit().putString("books", JsonUtils.toJson(shelf)).apply();
    }

    /** Stores the update message of a book, replacing its previous one. */
    public synchronized void updateBookInfo(BookInfoMesg mesg) {
        prefs().edit().putString("mesg_" + mesg.getBookId(), JsonUtils.toJson(mesg)).apply();
    }
}
