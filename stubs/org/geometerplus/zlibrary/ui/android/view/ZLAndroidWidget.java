// Stand-in for the reading engine (a renderer, not rebuilt): the page widget shows the current model's text; a tap on
// its right / left half turns to the next / previous chapter.
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

/**
 * Repaints from the book reader's current model, moving to the main thread first; consumes every
 * touch, and a release with no chapter beyond calls the reader's first- or last-chapter handler.
 */
public class ZLAndroidWidget extends TextView implements ZLViewWidget {
    public ZLAndroidWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void repaintForcely() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::repaintForcely);
            return;
        }
        BasicChapterReader reader = getReader();
        ZLTextModel model = reader == null ? null : reader.getAnimationManager().getModel();
        setText(model == null ? "" : model.getText());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BasicChapterReader reader = getReader();
        if (event.getAction() == MotionEvent.ACTION_UP && reader != null
                && !reader.getAnimationManager().isAnimating()) {
            if (event.getX() >= getWidth() / 2f) {
                if (reader.getNextChapter() != null) {
                    reader.gotoNextChapter(true);
                } else {
                    reader.doLastChapter();
                }
            } else if (reader.getPreviousChapter() != null) {
                reader.gotoPreChapter(true, true);
            } else {
                reader.doFirstChapter();
            }
        }
        return true;
    }

    private static BasicChapterReader getReader() {
        ZLApplication app = ZLApplication.Instance();
        return app instanceof FBReaderApp ? ((FBReaderApp) app).getBookReader() : null;
    }
}
