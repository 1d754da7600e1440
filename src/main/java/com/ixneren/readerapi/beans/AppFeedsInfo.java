/*
 * Data holder for the "data" object of the feeds answer, filled by Gson in
 * NetworkApi.fetchAppFeedsInfo. Only the red-dot flag has a setter, so it can be changed after
 * parsing.
 */
package com.ixneren.readerapi.beans;

/** The app's feeds info (free channel entry). */
public class AppFeedsInfo {
    private int xmId;
    private boolean freeChannelRedDotFlag;
    public String title;
    public String url;

    public int getXmId() {
        return xmId;
    }

    public boolean isFreeChannelRedDotFlag() {
        return freeChannelRedDotFlag;
    }

    public void setFreeChannelRedDotFlag(boolean freeChannelRedDotFlag) {
        this.freeChannelRedDotFlag = freeChannelRedDotFlag;
    }
}
