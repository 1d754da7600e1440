package com.ixneren.readerapi.beans;

/** The server's update state of one shelf book. */
public class SyncBookInfo {
    private String bookId;
    private int newChapterCount;
    private String ntime;
    private int baoyueFlag;
    private String updateMessage;

    public String getBookId() {
        return bookId;
    }

    public int getNewChapterCount() {
        return newChapterCount;
    }

    /** Time of the book's latest chapter, to be sent back on the next check. */
    public String getNtime() {
        return ntime;
    }

    public int getBaoyueFlag() {
        return baoyueFlag;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }
}
