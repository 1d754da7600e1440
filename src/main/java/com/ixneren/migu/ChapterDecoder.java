package com.ixneren.migu;

import com.ixneren.readerapi.beans.ChapterContent;
import com.ixneren.readerapi.entity.Chapter;
import com.ixneren.readerapi.util.FileUtils;

import java.util.Base64;

/** Decodes a Migu chapter payload: Base64 of the chapter text. */
public class ChapterDecoder {

    /**
     * Saves the decoded text as the chapter file and returns it as bytes. A payload that is no
     * Base64 is a message from the server: it comes back as text, without bytes. Null when the
     * file cannot be written.
     */
    public static ChapterContent decode(String text, String bookId, String chapterId) {
        ChapterContent content = new ChapterContent(bookId, chapterId);
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            content.setText(text);
            return content;
        }
        if (!FileUtils.writeFile(Chapter.getFilePath(bookId, chapterId), bytes)) {
            return null;
        }
        content.setBytes(bytes);
        return content;
    }
}
