// Stand-in for the reading engine (a renderer, not rebuilt): a file the engine opens.
package org.geometerplus.zlibrary.core.filesystem;

public abstract class ZLFile {
    public abstract String getPath();

    public abstract boolean exists();
}
