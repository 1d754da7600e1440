package com.ixneren.readerapi.entity;

import com.iwanvi.common.PathConfig;

import java.io.File;
import java.util.Objects;

/** A chapter of a book. Two chapters are equal when their ids are. */
public class Chapter {
    private String id;
    private String name;
    private String bookId;

    /** The chapter file: BOOK_DIR/<bookId>/<chapterId>.txt. */
    public static String getFilePath(String bookId, String chapterId) {
        return PathConfig.BOOK_DIR + "/" + bookId + "/" + chapterId + ".txt";
    }

    /** Whether the chapter file is on disk. */
    public static boolean hasDownload(String bookId, String chapterId) {
        return new File(getFilePath(bookId, chapterId)).isFile();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chapter && Objects.equals(id, ((Chapter) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
