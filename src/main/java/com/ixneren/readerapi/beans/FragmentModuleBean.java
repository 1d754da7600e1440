package com.ixneren.readerapi.beans;

/** Answer of the side-panel module check: update is 1 when zipUrl has a newer zipVersion. */
public class FragmentModuleBean {
    private int error_code;
    private int update;
    private int zipVersion;
    private String zipUrl;
    private String zipName;

    public int getError_code() {
        return error_code;
    }

    public int getUpdate() {
        return update;
    }

    public int getZipVersion() {
        return zipVersion;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getZipName() {
        return zipName;
    }
}
