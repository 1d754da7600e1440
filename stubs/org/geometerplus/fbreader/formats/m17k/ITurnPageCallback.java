// Stand-in for the reading engine (a renderer, not rebuilt): called when a page-turn animation ends.
package org.geometerplus.fbreader.formats.m17k;

public interface ITurnPageCallback {
    void preformActionWhenAnimated();
}
