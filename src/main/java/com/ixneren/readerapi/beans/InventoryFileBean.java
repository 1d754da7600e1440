package com.ixneren.readerapi.beans;

/** inventoryFile.txt of a module zip: the paths of its files. */
public class InventoryFileBean {
    private int error_code;
    private int fileCount;
    private String[] data;

    public int getError_code() {
        return error_code;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String[] getData() {
        return data;
    }
}
