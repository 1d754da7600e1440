package com.ixneren.readerapi.entity;

import java.util.List;

/** A volume of a book and its chapters. */
public class Volume {
    private String id;
    private String name;
    private List<Chapter> chapters;

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }
}
