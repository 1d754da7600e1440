package org.geometerplus.fbreader.formats;

import com.ixneren.readerapi.entity.Chapter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.Book;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.ui.android.view.AnimationManager;

/**
 * Reads a book chapter by chapter: keeps the chapter list and the reading chapter, and hands each
 * opened chapter's text to the animation manager, whose widget shows it.
 */
public class BasicChapterReader {
    protected final BookModel myBookModel;
    protected final String myBookId;
    protected final String myBookName;
    protected final List<Chapter> myChapters = new ArrayList<Chapter>();
    protected final FBReaderApp myApplication;
    protected final AnimationManager myAnimationManager = new AnimationManager();
    private volatile Chapter myReadingChapter;

    /**
     * The file is the book's ZL17KPlainTxtFile; this reader becomes the app's book reader and its
     * model the app's Model.
     */
    public BasicChapterReader(FBReaderApp application, ZLFile file) {
        ZL17KPlainTxtFile txtFile = (ZL17KPlainTxtFile) file;
        myApplication = application;
        myBookId = txtFile.getBookId();
        myBookName = txtFile.getBookName();
        myBookModel = new BookModel(new Book(txtFile));
        application.Model = myBookModel;
        application.setBookReader(this);
    }

    public String getBookId() {
        return myBookId;
    }

    public AnimationManager getAnimationManager() {
        return myAnimationManager;
    }

    public Chapter getReadingChapter() {
        return myReadingChapter;
    }

    /** Makes the listed chapter with this id the reading one (null when absent) and returns it. */
    public Chapter gotoChapterById(String id) {
        synchronized (myChapters) {
            int index = indexOf(id);
            myReadingChapter = index < 0 ? null : myChapters.get(index);
            return myReadingChapter;
        }
    }

    public Chapter getNextChapter() {
        return getNeighbour(1);
    }

    public Chapter getPreviousChapter() {
        return getNeighbour(-1);
    }

    private Chapter getNeighbour(int step) {
        Chapter reading = myReadingChapter;
        synchronized (myChapters) {
            int index = reading == null ? -1 : indexOf(reading.getId());
            index = index < 0 ? -1 : index + step;
            return index >= 0 && index < myChapters.size() ? myChapters.get(index) : null;
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < myChapters.size(); i++) {
            if (myChapters.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** The file's text as a model, or null when it cannot be read. */
    public ZLTextModel getModelByFile(ZLFile file) {
        try {
            return new ZLTextModel(new String(Files.readAllBytes(Paths.get(file.getPath())),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    protected ZLFile createZLFile(String bookId, String bookName, String chapterId, String chapterName) {
        return new ZL17KPlainTxtFile(bookId, bookName, chapterId, chapterName);
    }

    /** Called when there is no previous chapter. */
    public void doFirstChapter() {
    }

    /** Called when there is no next chapter. */
    public void doLastChapter() {
    }

    public void destory() {
    }

    /** Called after a chapter has been opened. */
    public void readChapterSuccess(Chapter chapter) {
    }

    public void gotoNextChapter() {
        Chapter chapter = getNextChapter();
        if (chapter == null) {
            doLastChapter();
        } else {
            gotoChapter(chapter, null);
        }
    }

    public void gotoNextChapter(boolean loading) {
        gotoNextChapter();
    }

    /** isFirst: open at the chapter's start (the text is shown whole here). */
    public void gotoPreChapter(boolean isFirst) {
        Chapter chapter = getPreviousChapter();
        if (chapter == null) {
            doFirstChapter();
        } else {
            gotoChapter(chapter, null);
        }
    }

    public void gotoPreChapter(boolean isFirst, boolean loading) {
        gotoPreChapter(isFirst);
    }

    public void gotoChapter(Chapter chapter, ZLTextPosition p) {
        gotoChapter(createZLFile(myBookId, myBookName, chapter.getId(), chapter.getName()), p);
    }

    public void gotoChapter(ZLFile file, ZLTextPosition p) {
        gotoChapterById(((ZL17KPlainTxtFile) file).getChapterId());
        myAnimationManager.setModel(file, getModelByFile(file));
        readChapterSuccess(getReadingChapter());
    }
}
