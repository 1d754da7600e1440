// Stand-in for the reading engine (a renderer, not rebuilt): the application, last created one wins.
package org.geometerplus.zlibrary.core.application;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public abstract class ZLApplication {
    private static volatile ZLApplication ourInstance;

    /** Set by the window's constructor. */
    volatile ZLApplicationWindow myWindow;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    protected ZLApplication() {
        ourInstance = this;
    }

    /** The reading activity now open, or null. */
    public ZLAndroidActivity getAppContext() {
        return ZLAndroidLibrary.Instance().getActivity();
    }

    public abstract Object getCurrentView();

    public ZLViewWidget getViewWidget() {
        return myWindow == null ? null : myWindow.getViewWidget();
    }
}
