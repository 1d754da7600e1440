// Stand-in for the reading engine (a renderer, not rebuilt): the text view; it draws nothing, notices are toasts.
package org.geometerplus.fbreader.fbreader;

import com.iwanvi.common.utils.ToastUtil;
import com.ixneren.readerapi.beans.BookReadNote;
import com.ixneren.readerapi.entity.Chapter;

import java.util.List;

public class FBView {
    public void toastFirstPage() {
        ToastUtil.show("已经是第一章了");
    }

    /** Notes and underlines are only drawn by the renderer. */
    public void loadZLSelectionData(List<BookReadNote> notes, List<?> underLines) {
    }

    /** The chapter header is only drawn by the renderer. */
    public void initChapterTips(String bookId, Chapter chapter, boolean success) {
    }

    public void stopPendingLoadPageData() {
    }

    public void initErrorInfo(String message) {
        ToastUtil.show(message);
    }
}
