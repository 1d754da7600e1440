// Stand-in for the reading engine (a renderer, not rebuilt): the library that knows the open activity.
package org.geometerplus.zlibrary.ui.android.library;

public class ZLAndroidLibrary {
    private static final ZLAndroidLibrary ourInstance = new ZLAndroidLibrary();

    /** Set and cleared by ZLAndroidActivity. */
    volatile ZLAndroidActivity myActivity;

    public static ZLAndroidLibrary Instance() {
        return ourInstance;
    }

    public ZLAndroidActivity getActivity() {
        return myActivity;
    }

    public void finish() {
        ZLAndroidActivity activity = myActivity;
        if (activity != null) {
            activity.finish();
        }
    }
}
