// Stand-in for the reading engine (a renderer, not rebuilt): a position in a text.
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextPosition {
}
