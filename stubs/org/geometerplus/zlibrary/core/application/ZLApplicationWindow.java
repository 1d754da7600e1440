// Stand-in for the reading engine (a renderer, not rebuilt): the application's window.
package org.geometerplus.zlibrary.core.application;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public abstract class ZLApplicationWindow {
    protected ZLApplicationWindow(ZLApplication application) {
        application.myWindow = this;
    }

    protected abstract void refresh();

    protected abstract ZLViewWidget getViewWidget();

    public abstract void close();

    protected abstract int getBatteryLevel();
}
