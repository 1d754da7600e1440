// Stand-in for the reading engine (a renderer, not rebuilt): the reader application.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class FBReaderApp extends ZLApplication {
    public final FBView BookTextView = new FBView();
    /** Set by the book reader. */
    public volatile BookModel Model;
    private volatile BasicChapterReader myBookReader;

    @Override
    public FBView getCurrentView() {
        return BookTextView;
    }

    public BasicChapterReader getBookReader() {
        return myBookReader;
    }

    public void setBookReader(BasicChapterReader reader) {
        myBookReader = reader;
    }
}
