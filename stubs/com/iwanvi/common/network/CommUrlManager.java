// Stand-in for the maker's common library (not served): replaces its server root URL settings.
package com.iwanvi.common.network;

/** Root URLs of the servers; System property "book.server" points them all at one server. */
public class CommUrlManager {
    public static String mApiRootUrl = "http://api.books.example";
    public static String mUserRootUrl = "http://user.books.example";
    public static String mZwscRootUrl = "http://zwsc.books.example";
    public static String mZwyhRootUrl = "http://zwyh.books.example";
    public static String mCbookRootUrl = "http://cbook.books.example";
    public static String mResRootUrl = "http://res.books.example";
    public static String mZLogRootUrl = "http://log.books.example";
    public static String mCDNRootUrl = "http://cdn.books.example";
    static boolean testHosts;

    static {
        String root = System.getProperty("book.server");
        if (root != null && !root.isEmpty()) {
            setRootUrl(root);
        }
    }

    /** Points every root URL at one server, e.g. http://127.0.0.1:8080. */
    public static void setRootUrl(String root) {
        if (root.endsWith("/")) {
            root = root.substring(0, root.length() - 1);
        }
        mApiRootUrl = mUserRootUrl = mZwscRootUrl = mZwyhRootUrl = root;
        mCbookRootUrl = mResRootUrl = mZLogRootUrl = mCDNRootUrl = root;
        testHosts = true;
    }

    public static String getFullWebUrl(String url) {
        return CommonParams.a(url);
    }

    public static String getZwyhHostUrl() {
        return mZwyhRootUrl;
    }

    public static String getZwscHostUrl() {
        return mZwscRootUrl;
    }
}
