// Stand-in for the reading engine (a renderer, not rebuilt): the open book.
package org.geometerplus.fbreader.library;

import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;

public class Book {
    public final ZL17KPlainTxtFile File;
    private volatile String myTitle;

    public Book(ZL17KPlainTxtFile file) {
        File = file;
        myTitle = file.getBookName();
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }
}
