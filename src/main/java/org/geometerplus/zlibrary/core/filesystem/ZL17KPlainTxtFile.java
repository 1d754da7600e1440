/*
 * Describes one chapter as a ZLFile. The path and the existence check are derived from the book
 * and chapter ids through Chapter, so changing either id with a setter changes the file it points
 * to. BasicChapterReader creates one of these per chapter, reads the chapter id back to select the
 * reading chapter, and reads the book id and name in its constructor. The names, start position
 * and shelf book are carried along without affecting the path.
 */
package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.entity.Chapter;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * A chapter's plain text file, BOOK_DIR/&lt;bookId&gt;/&lt;chapterId&gt;.txt.
 */
public class ZL17KPlainTxtFile extends ZLFile {
    private String mBookId;
    private String mBookName;
    private String mChapterId;
    private String mChapterName;
    private ZLTextPosition mStartPosition;
    private ShelfItemBook mShelfBook;

    public ZL17KPlainTxtFile(String bookId, String bookName, String chapterId, String chapterName) {
        mBookId = bookId;
        mBookName = bookName;
        mChapterId = chapterId;
        mChapterName = chapterName;
    }

    @Override
    public String getPath() {
        // The path is rebuilt on each call, so it follows the current ids and the current
        // PathConfig.BOOK_DIR.
        return Chapter.getFilePath(mBookId, mChapterId);
    }

    /** True when the chapter is downloaded. */
    @Override
    public boolean exists() {
        // Chapter.hasDownload checks for a regular file, so a folder at that path counts as not
        // downloaded.
        return Chapter.hasDownload(mBookId, mChapterId);
    }

    public String getBookId() {
        return mBookId;
    }

    public void setBookId(String bookId) {
        mBookId = bookId;
    }

    public String getBookName() {
        return mBookName;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public String getChapterId() {
        return mChapterId;
    }

    public void setChapterId(String chapterId) {
        mChapterId = chapterId;
    }

    public String getChapterName() {
        return mChapterName;
    }

    public void setChapterName(String chapterName) {
        mChapterName = chapterName;
    }

    public void setStartPositioin(ZLTextPosition position) {
        mStartPosition = position;
    }

    public ShelfItemBook getShelfBook() {
        return mShelfBook;
    }

    public void setShelfBook(ShelfItemBook shelfBook) {
        mShelfBook = shelfBook;
    }
}
