// Stand-in for the reading engine (a renderer, not rebuilt): a text model is the chapter's plain text.
package org.geometerplus.zlibrary.text.model;

public class ZLTextModel {
    private final String myText;

    public ZLTextModel(String text) {
        myText = text;
    }

    public String getText() {
        return myText;
    }
}
