/*
 * Plain holder of app and device values as public String fields, each with a setter that only
 * assigns, with no checks and no defaults besides null.
 */
package com.ixneren.reader.util.encrypt;

/** The app and device values sent to the server. */
public class DeviceInfo {
    /**
     * Every field starts as null and stays null until set, since nothing in this class fills them.
     */
    public String uid, cnId, appname, brand, platform, mac, cnName, verCode, oscode, version, model,
            pkgName, imei, imsi;

    /**
     * There are no getters, so readers use the public fields directly.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCnId(String cnId) {
        this.cnId = cnId;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setOscode(String oscode) {
        this.oscode = oscode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
