// Stand-in for the maker's common library (not served): replaces its storage path settings.
package com.iwanvi.common;

import android.os.Environment;

/** Folders of the app on the device's storage. */
public class PathConfig {
    private static final String ROOT = Environment.getExternalStorageDirectory() + "/wnxsydq/";

    public static String BOOK_DIR = ROOT + "books";
    public static String SLIDE_FRAME_DIR = ROOT + "slideframe";
    public static String SLIDE_FRAME_TEMP_DIR = ROOT + "slideframe_temp";
}
