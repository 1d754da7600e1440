/*
 * A reading action waiting to be uploaded: a chapter id, an upload type and the time it was saved.
 * Only the upload type can be read back through an accessor.
 */
package com.ixneren.readerapi.beans;

/** A reading record waiting to be uploaded. */
public class UploadData {
    private String chapterid;
    private String uploadtype;
    private long saveTime;

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
    }

    public String getUploadtype() {
        return uploadtype;
    }

    public void setUploadtype(String uploadtype) {
        this.uploadtype = uploadtype;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
