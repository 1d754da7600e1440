/*
 * Holds a book's volumes, each with its own chapter list, plus an integer isRed flag. Both are
 * plain get/set fields with no checks.
 */
package com.ixneren.readerapi.entity;

import java.util.List;

/** The chapter list of a book. */
public class VolumeListBean {
    private List<Volume> volumes;
    private int isRed;

    public List<Volume> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<Volume> volumes) {
        this.volumes = volumes;
    }

    public int getIsRed() {
        return isRed;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }
}
