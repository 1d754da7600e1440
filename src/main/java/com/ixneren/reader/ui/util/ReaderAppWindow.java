/*
 * Adapts the ZLibrary application window to Android. The view widget and closing go through the
 * current ZLAndroidLibrary activity, and the battery level is whatever setBatteryLevel last
 * stored.
 */
package com.ixneren.reader.ui.util;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.application.ZLApplicationWindow;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public class ReaderAppWindow extends ZLApplicationWindow
{

    public ReaderAppWindow(ZLApplication zlapplication)
    {
        super(zlapplication);
    }

    protected void refresh()
    {
    }

    protected ZLViewWidget getViewWidget()
    {
        // Returns null while the library has no activity.
        return ((ZLAndroidLibrary) ZLAndroidLibrary.Instance()).getActivity() == null ? null : ((ZLAndroidLibrary) ZLAndroidLibrary.Instance()).getActivity().getZLWidget();
    }

    public void close()
    {
        ((ZLAndroidLibrary) ZLAndroidLibrary.Instance()).finish();
    }
    
    @Override
    protected int getBatteryLevel()
    {
        return batteryLevel;
    }
    
    public void setBatteryLevel(int batteryLevel)
    {
        this.batteryLevel = batteryLevel;
    }
    
    /**
     * Reads 0 until setBatteryLevel is first called.
     */
    private int batteryLevel;
}
