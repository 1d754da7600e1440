// Stand-in for the reading engine (a renderer, not rebuilt): the activity that holds the page widget.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Activity;
import android.os.Bundle;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public abstract class ZLAndroidActivity extends Activity {
    public abstract ZLViewWidget getZLWidget();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZLAndroidLibrary.Instance().myActivity = this;
    }

    @Override
    protected void onDestroy() {
        ZLAndroidLibrary library = ZLAndroidLibrary.Instance();
        if (library.myActivity == this) {
            library.myActivity = null;
        }
        super.onDestroy();
    }
}
