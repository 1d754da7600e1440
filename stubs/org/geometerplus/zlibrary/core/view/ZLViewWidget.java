// Stand-in for the reading engine (a renderer, not rebuilt): the page widget.
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
    void repaintForcely();
}
