/*
 * Pairs an update message with a book id. Id and message go through accessors, while timeStamp and
 * isClicked are public fields set directly.
 */
package com.ixneren.readerapi.beans;

/** An update message of a shelf book. */
public class BookInfoMesg {
    private String bookId;
    private String message;
    public String timeStamp;
    public boolean isClicked;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
