package com.ixneren.readerapi.beans;

/** A reader's note in a chapter. */
public class BookReadNote {
    public String noteId;
    public String chapterId;
    public String content;
}
