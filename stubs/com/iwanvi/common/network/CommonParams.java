// Stand-in for the maker's common library (not served): replaces its common request parameters.
package com.iwanvi.common.network;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Objects;

/** Adds the app's and the device's parameters (named after ParamType, lower case) to request URLs. */
public class CommonParams {
    public enum ParamType {VERSION_NAME, VERSION, APP_NAME, CNID, BRAND, MAC, UMENG, MODEL, PACKAGE_NAME, IMEI, IMSI}

    private static final ParamType[] APP = {ParamType.VERSION_NAME, ParamType.VERSION,
            ParamType.PACKAGE_NAME, ParamType.APP_NAME, ParamType.CNID, ParamType.IMEI};
    private static final ParamType[] DEVICE = {ParamType.BRAND, ParamType.MODEL, ParamType.MAC, ParamType.IMSI};

    /** The url with the app parameters appended after "?" (or "&" when it has a query). */
    public static String a(String url) {
        return append(url, APP);
    }

    /** As a(url), plus the device parameters (brand, model, mac, imsi). */
    public static String b(String url) {
        return append(a(url), DEVICE);
    }

    /** a(url) and the POST body unchanged. */
    public static Pair<String, String> a(String url, String body) {
        return Pair.create(a(url), body);
    }

    /** Whether the test hosts are in use (CommUrlManager.setRootUrl was called). */
    public static boolean c() {
        return CommUrlManager.testHosts;
    }

    /** The URL-encoded value of a parameter. */
    public static String b(ParamType type) {
        try {
            return URLEncoder.encode(a(type), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The raw value of a parameter ("" when unknown or without an app). */
    public static String a(ParamType type) {
        Context ctx = ActivityThread.currentApplication();
        try {
            String v = switch (type) {
                case BRAND -> Build.BRAND;
                case MODEL -> Build.MODEL;
                case MAC -> mac();
                default -> ctx == null ? null : appValue(ctx, type);
            };
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    private static String appValue(Context ctx, ParamType type) throws Exception {
        PackageManager pm = ctx.getPackageManager();
        String pkg = ctx.getPackageName();
        ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        return switch (type) {
            case PACKAGE_NAME -> pkg;
            case VERSION_NAME -> pm.getPackageInfo(pkg, 0).versionName;
            case VERSION -> String.valueOf(pm.getPackageInfo(pkg, 0).getLongVersionCode());
            case APP_NAME -> String.valueOf(ai.loadLabel(pm));
            case IMEI -> Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            case IMSI -> ctx.getSystemService(TelephonyManager.class).getSubscriberId();
            default -> ai.metaData == null ? null
                    : Objects.toString(ai.metaData.get(type == ParamType.CNID ? "CNID" : "UMENG_CHANNEL"), null);
        };
    }

    private static String mac() throws Exception {
        NetworkInterface ni = NetworkInterface.getByName("wlan0");
        byte[] hw = ni == null ? null : ni.getHardwareAddress();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; hw != null && i < hw.length; i++) {
            sb.append(i > 0 ? ":" : "").append(String.format("%02x", hw[i]));
        }
        return sb.toString();
    }

    private static String append(String url, ParamType[] types) {
        StringBuilder sb = new StringBuilder(url);
        String sep = url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
        for (ParamType t : types) {
            sb.append(sep).append(t.name().toLowerCase(Locale.ROOT)).append('=').append(b(t));
            sep = "&";
        }
        return sb.toString();
    }
}
