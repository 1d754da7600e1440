package com.ixneren.readerapi.beans;

/** One entry of the side panel. */
public class SlideFrameModuleItem {
    public String name;
    public String icon;
    public String url;
}
