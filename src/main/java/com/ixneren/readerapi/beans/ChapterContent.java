package com.ixneren.readerapi.beans;

/**
 * A fetched chapter: bytes of the saved chapter file, or a text message from the server
 * (e.g. to buy the chapter) when there is no content.
 */
public class ChapterContent {
    private String bookId;
    private String chapterId;
    private String content;
    private String text;
    private byte[] bytes;

    public ChapterContent(String bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
