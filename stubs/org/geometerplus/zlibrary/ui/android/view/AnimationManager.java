// Stand-in for the reading engine (a renderer, not rebuilt): the page-turn animation manager (no animation here).
package org.geometerplus.zlibrary.ui.android.view;

import android.os.Handler;
import android.os.Looper;

import org.geometerplus.fbreader.formats.m17k.ITurnPageCallback;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

public class AnimationManager {
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private volatile ZLTextModel myModel;

    /** The model the widget shows; the widget repaints with it. */
    public void setModel(ZLFile file, ZLTextModel model) {
        myModel = model;
        repaint();
    }

    public ZLTextModel getModel() {
        return myModel;
    }

    public boolean isAnimating() {
        return false;
    }

    /** No page is ever turning, so the hook runs at once. */
    public void setTurnPageHookCallBack(ITurnPageCallback callback) {
        if (callback != null) {
            callback.preformActionWhenAnimated();
        }
    }

    /** The main thread is the render thread here. */
    public void postRunnableToRenderThread(final Runnable runnable, final boolean repaint) {
        myHandler.post(() -> {
            runnable.run();
            if (repaint) {
                repaint();
            }
        });
    }

    private void repaint() {
        ZLApplication app = ZLApplication.Instance();
        ZLViewWidget widget = app == null ? null : app.getViewWidget();
        if (widget != null) {
            widget.repaintForcely();
        }
    }
}
