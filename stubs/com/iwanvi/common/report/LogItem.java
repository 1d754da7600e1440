// Stand-in for the maker's common library (not served): replaces its log record.
package com.iwanvi.common.report;

/** One log record: platform code (pft), data id (did) and message. */
public class LogItem {
    private String pft;
    private String did;
    private String msg;

    public String getPft() {
        return pft;
    }

    public void setPft(String pft) {
        this.pft = pft;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
