/*
 * Builds request URLs for the reader's book, chapter, user, note, report and web-page endpoints by
 * joining root URLs inherited from CommUrlManager with fixed paths and caller-supplied query
 * values. Most builders pass the assembled string through CommonParams.a or CommonParams.b, and
 * some then append further values with '&'. A few return the bare string or go through
 * getFullWebUrl instead. Several page builders have a matching is... check that recognises the
 * page by the same path fragment with contains(), so the fragment in each pair must stay
 * identical. The class also collects the hosts of the root URLs for pre-resolution and fills
 * DeviceInfo objects from CommonParams values.
 */
package com.ixneren.readerapi.network;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.encrypt.DeviceInfo;
import com.ixneren.readerapi.a.UserAccount;
import com.iwanvi.common.network.CommUrlManager;
import com.iwanvi.common.network.CommonParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlManager extends CommUrlManager {
    /**
     * Sent as the type value of the /rest/user/score request: the first by
     * getAddUserScoreByShareBookUrl, the second by getAddUserScoreByFavBookUrl; this value is the
     * only difference between those two builders.
     */
    private static final String USER_SCORE_TYPE_SHARE = "6";
    private static final String USER_SCORE_TYPE_SHELF = "7";

    /**
     * 添加系统预设的需要预解析的域名
     */
    public static String[] getResolveDomains() {
        List<String> results = new ArrayList<String>();

        // Each host comes from Uri.getHost(), which gives null when a root has no host part, so
        // the array can hold null entries; duplicates are not removed, so two roots on one host
        // add it twice.
        String host = Uri.parse(mApiRootUrl).getHost();
        results.add(host);
        host = Uri.parse(mUserRootUrl).getHost();
        results.add(host);
        host = Uri.parse(mZwscRootUrl).getHost();
        results.add(host);
        host = Uri.parse(mZwyhRootUrl).getHost();
        results.add(host);
        host = Uri.parse(mCbookRootUrl).getHost();
        results.add(host);
        host = Uri.parse(mResRootUrl).getHost();
        results.add(host);
        host = Uri.parse(mZLogRootUrl).getHost();
        results.add(host);
        // An eighth, fixed host is added only when CommonParams.c() returns true.
        if(CommonParams.c()){
            results.add("img-test.books.example");
        }

        // Copies the list into an array sized to fit, 7 or 8 entries here.
        String[] domainSet = new String[results.size()];
        results.toArray(domainSet);

        return domainSet;
    }

    /**
     * 图片路径
     */
    public static String getImg(String imgUrl) {
        // Joins the CDN root, the fixed /211/images/ segment and imgUrl with no encoding or slash
        // handling; with root R and imgUrl 123.jpg the result is R/211/images/123.jpg.
        return mCDNRootUrl + "/211/images/" + imgUrl;
    }

    /**
     * 书籍封面路径
     */
    public static String getBookCoverImg(String imgId, String bookId) {
        // A null or empty imgId falls back to an image named after the book, so bookId 42 gives
        // getImg("42.jpg"); otherwise imgId itself is the file name.
        if (imgId == null || imgId.length() == 0) {
            return getImg(bookId + ".jpg");
        } else {
            return getImg(imgId);
        }
    }

    // 快捷注册
    public static String getFastRegister() {
        String urlFastRegister = mUserRootUrl + "/rest/user/register";
        // The app's package name from GlobalApp is put in the pckName value before the string goes
        // through CommonParams.a.
        String url = urlFastRegister + "?pckName=" + GlobalApp.getInstance().getPackageName();
        return CommonParams.a(url);
    }

    /**
     * 获取章节列表
     *
     * @param nTime 当前时间戳
     * @param limit 两个参数，第一个start，第二个count
     */
    public static String getVolumeUrl(String bookId, String nTime, Integer... limit) {
        // The endpoint goes through CommonParams.a first, and the fixed type=2, bid and ntime
        // values are appended to its result with '&'.
        StringBuilder urlBuilder = new StringBuilder(CommonParams.a(mCbookRootUrl + "/book/chapterList"));
        urlBuilder.append("&type=2");
        urlBuilder.append("&bid=").append(bookId);
        urlBuilder.append("&ntime=").append(nTime);
        // Paging is added only when exactly two limit values are given; none, one or three varargs
        // send no start or count. For example limit (0, 50) appends &start=0&count=50.
        if (limit != null && limit.length == 2) {
            urlBuilder.append("&start=").append(limit[0]);
            urlBuilder.append("&count=").append(limit[1]);
        }
        return urlBuilder.toString();
    }

    /**
     * @return 已经购买的章节列表
     */
    public static Pair<String, String> getChargeVolumeListUrl(String bookId, int start, int count) {
        // Here CommonParams.a takes a URL and a null second argument and yields a pair; the query
        // built below is appended to its first element, and the second element is returned
        // unchanged.
        Pair<String, String> params = CommonParams.a(mCbookRootUrl + "/book/payedChatper", null);
        StringBuilder sbParams = new StringBuilder();
        sbParams.append("&type=2");
        sbParams.append("&bid=").append(bookId);
        // Paging is sent only when both values are zero or more, so a negative value omits it:
        // (-1, 20) sends neither start nor count.
        if (start >= 0 && count >= 0) {
            sbParams.append("&start=").append(start);
            sbParams.append("&count=").append(count);
        }
        return Pair.create(params.first + sbParams.toString(), params.second);
    }

    public static Pair<String, String> getChapterContentUrl(String bookId, String volumeId) {
        // Unlike the builders that append to a URL, bid and id are given to CommonParams.a as a
        // separate parameter string, and its pair result is returned as is.
        return CommonParams.a(mCbookRootUrl + "/chapter/content", "bid=" + bookId + "&id=" + volumeId);
    }

    public static Pair<String, String> getChapterContentUrl(String bid, String[] vids) {
        // Builds bid=B&ids=v1,v2,... with a comma after every id; the last comma is removed below.
        StringBuilder urlParams = new StringBuilder();
        urlParams.append("bid=").append(bid);
        urlParams.append("&ids=");
        for (String vid : vids) {
            urlParams.append(vid).append(",");
        }
        // With ids {3, 4} the builder holds bid=B&ids=3,4, and the trim leaves ...ids=3,4. With an
        // empty array no comma was added, the last character is '=' and nothing is removed.
        if (urlParams.charAt(urlParams.length() - 1) == ',') {
            // 去除尾部的"，"
            urlParams.deleteCharAt(urlParams.length() - 1);
        }
        return CommonParams.a(mCbookRootUrl + "/chapter/content", urlParams.toString());
    }

    public static String getAddUserScoreByShareBookUrl(String bookId) {
        // The type and bookid values are appended after CommonParams.a, as in the shelf variant
        // below.
        StringBuilder urlBuilder = new StringBuilder(CommonParams.a(mUserRootUrl + "/rest/user/score"));
        urlBuilder.append("&type=").append(USER_SCORE_TYPE_SHARE);
        urlBuilder.append("&bookid=").append(bookId);
        return urlBuilder.toString();
    }

    public static String getAddUserScoreByFavBookUrl(String bookId) {
        StringBuilder urlBuilder = new StringBuilder(CommonParams.a(mUserRootUrl + "/rest/user/score"));
        urlBuilder.append("&type=").append(USER_SCORE_TYPE_SHELF);
        urlBuilder.append("&bookid=").append(bookId);
        return urlBuilder.toString();
    }

    /**
     * 获取购买/追读的书籍列表
     */
    public static String getBookHasPayed(String updatetime) {
        // The updatetime argument is sent as the bookid value, appended to the result of
        // CommonParams.a.
        StringBuilder urlBuilder = new StringBuilder(CommonParams.a(mZwscRootUrl + "/bookv3/buy/autoaddsj"));
        urlBuilder.append("&bookid=").append(updatetime);
        return urlBuilder.toString();
    }

    //读者评论页面
    public static String getBookCommentUrl(String bookid) {
        // The path already carries pageType=jxpl in its own query, and bookid is appended with '&'
        // after CommonParams.a.
        String bookCommentUrl = mZwscRootUrl + "/review/reviewIndex?pageType=jxpl";
        StringBuilder urlBuilder = new StringBuilder(CommonParams.a(bookCommentUrl));
        urlBuilder.append("&bookid=").append(bookid);
        return urlBuilder.toString();
    }

    //发表读者评论页面
    public static String getBookToSendCommentUrl(String bookid) {
        String bookToSendCommentUrl = mZwscRootUrl + "/review/toReview";
        StringBuilder urlBuilder = new StringBuilder(CommonParams.a(bookToSendCommentUrl));
        urlBuilder.append("&bookid=").append(bookid);
        return urlBuilder.toString();
    }

    /*
    * 评论回复接口
    * */
    public static String getReplyPermitUrl(String bookId) {
        // The bookId is part of the string given to CommonParams.a, whereas the comment-page
        // builders above append bookid afterwards.
        return CommonParams.a(mZwscRootUrl + "/bookReview!bookReviewPerm.xhtml?bookId=" + bookId);
    }

    public static String getReportUserShareBookUrl(String bookId) {
        // These report builders use a fixed absolute report host instead of an inherited root;
        // type=2 here and type=1 in the read-over builder is the only difference between them.
        String reportUserShareBookUrl = "http://report.books.example/report/yuelidata?type=2&bookId=" + bookId;
        return CommonParams.a(reportUserShareBookUrl);
    }

    public static String getReportUserReadOverOneBookUrl(String bookId) {
        String url = "http://report.books.example/report/yuelidata?type=1&bookId=" + bookId;
        return CommonParams.a(url);
    }

    public static String getReadReportReadTimeUrl(String bookId, String readStartTime, String readEndTime) {
        // Start time, end time and bookId are concatenated without URL encoding, so they are sent
        // exactly as the caller formats them.
        String reportReadTimeUrl = " http://report.books.example/report/yuelihour?start_time=" + readStartTime + "&end_time=" + readEndTime + "&bookId=" + bookId;
        return CommonParams.a(reportReadTimeUrl);
    }

    public static String getUserYueliUrl() {
        String userYueliUrl = "http://report.books.example/report/yuelicount";
        return CommonParams.a(userYueliUrl);
    }

    /*
    * 创建笔记获取id
    * */
    public static String getCreateNewNote(String bookId) {
        // The note builders differ only in path and in whether bookId or noteid goes into the
        // query before CommonParams.a.
        return CommonParams.a(mZwscRootUrl + "/notes!createNote.xhtml?bookId=" + bookId);
    }

    /*
     * 更新笔记详情
    * */
    public static String getUpdateNote(String noteId) {
        return CommonParams.a(mZwscRootUrl + "/notes!updateNote.xhtml?noteid=" + noteId);
    }

    /*
     * 删除笔记
    * */
    public static String getDeleteNote(String noteId) {
        return CommonParams.a(mZwscRootUrl + "/notes!deleteNote.xhtml?noteid=" + noteId);
    }

    /*
    * 笔记列表获取
    * */
    public static String getUrlForNotesByBookId(String bookId) {
        return CommonParams.a(mZwscRootUrl + "/notes!getNoteById.xhtml?bookId=" + bookId);
    }

    public static String getReportUserShareNoteUrl(String bookId) {
        // Uses the same type-numbered yuelidata path as the report builders above, with type=3,
        // but on the mZwscRootUrl root.
        String url = mZwscRootUrl + "/report/yuelidata?type=3&bookId=" + bookId;
        return CommonParams.a(url);
    }

    /**
     * 我要买书
     */
    public static String getBookPayUrl(String bookId) {
        String url = mZwscRootUrl + "/bookv3/buy/yhbuy";
        return CommonParams.a(url + "?bookid=" + bookId);
    }

    /**
     * 修改用户头像
     */

    public static String getUploadUserHeadPicUrl() {
        String url = mZwscRootUrl + "/author/web/updateuserimg";
        return CommonParams.a(url);
    }

    public static String getUserInfoUrl() {
        String url = mZwscRootUrl + "/bookv3/userinfo";
        return CommonParams.a(url);
    }

    public static String getUserInfoUrl1(String token){
        // Returns a fixed absolute URL with the token appended, without CommonParams processing or
        // encoding, and takes no inherited root.
        return "https://user-test.books.example/rest/user/getUserByToken?token=" + token;

    }

    public static String getFrameLeftZIPUrl(int appVersion) {
        String url = mZwscRootUrl + "/bookv3/checkSidePackage";
        // The integer appVersion is sent as zversion.
        return CommonParams.a(url + "?zversion=" + appVersion);
    }

    public static String getAppFeedsUrl() {
        String url = mZwscRootUrl + "/bookv3/advert";
        return CommonParams.a(url + "?adtype=1");
    }

    public static String getShareBookTargetUrl(String shareBookId) {
        String url = mZwscRootUrl + "/bookshare/chapterdetail";
        return CommonParams.a(url + "?bookId=" + shareBookId);
    }

    /**
     * 搜索
     */
    public static String getSearchUrl() {
        final String url = mZwscRootUrl + "/book!toSearch.xhtml";
        return CommonParams.a(url);
    }

    public static boolean isSearchIndexUrl(String url) {
        // Matches by substring, so any URL containing this path, with or without added parameters,
        // counts as the search page; null or empty input gives false.
        return !TextUtils.isEmpty(url) && url.contains("/book!toSearch.xhtml");
    }

    /**
     * 获取阅读埋点需要的bookInfo(主要包含bookName,bookAuth等信息)
     */
    public static String getBookInfoUrl(String bookId) {
        String url = mZwscRootUrl + "/bookv3/bookInfo";
        return CommonParams.a(url + "?bookid=" + bookId);
    }


    /**
     * 免费提升
     */
    public static String getShortVipIndexUrl() {
        // Returned without CommonParams or getFullWebUrl, so the caller gets just root plus path.
        return mZwscRootUrl + "/vip/index";
    }

    /**
     * 自动购买的设置
     *
     * @param isSet    true，设置自动购买，false，设置不自动购买
     * @param bookId   书籍的id
     * @param autoBuy  当前的状态，true，自动购买，false，不自动购买
     */
    public static String getAutobuyOptUrl(boolean isSet, String bookId, boolean autoBuy) {
        // opt is 0 when setting auto-buy and 1 when cancelling it.
        int opt = isSet ? 0 : 1;
        String url = mZwscRootUrl + "/bookv3/autobuyByClient";
        url = CommonParams.a(url);
        // bookid and opt are appended after CommonParams.a, so they follow whatever it adds.
        url += ("&bookid=" + bookId + "&opt=" + opt);
        // Only the cancel case sends autobuy, and it sends the inverse of the passed state:
        // autoBuy true gives autobuy=0, false gives autobuy=1. Reassigning the parameter has no
        // effect outside this method.
        if (!isSet) {
            // 取消自动购买
            autoBuy = !autoBuy;
            url += "&autobuy=" + (autoBuy ? 1 : 0);
        }
        return url;
    }

    /**
     * 推荐书籍通用url（举例：阅读完本书推荐书籍和阅读完本章推荐书籍都可以话使用该url）
     */
    public static String getRecommendBooksUrl(String bookId) {
        // Fixed type, phId and share values travel with the bookId, and the result goes through
        // getFullWebUrl rather than CommonParams.a.
        String url = mZwscRootUrl + "/book!list.xhtml?bookId=" + bookId + "&type=10&phId=147&share=1";
        return getFullWebUrl(url);
    }

    /**
     * 打赏
     */
    public static String getDashangUrl(String bookId) {
        String url = mZwscRootUrl + "/bookv3/dyf/ds?bookid=" + bookId;
        return CommonParams.a(url);
    }

    /**
     * 获取账户中心的URL
     */
    public static String getAccountCenterUrl() {
        // The host comes from getZwyhHostUrl rather than the mZwyhRootUrl field; isAccountCentUrl
        // recognises the result by the same path fragment.
        final String url = getZwyhHostUrl() + "/user!info.xhtml";
        return getFullWebUrl(url);
    }

    public static boolean isAccountCentUrl(String url) {
        // A null URL gives false, and an empty one also gives false since it cannot contain the
        // fragment.
        return url != null && url.contains("/user!info.xhtml");
    }

    /**
     * 获取用户信息的URL（Vip用户显示vip相关的界面）
     */
    public static String getAccountInfoUrl() {
        final String url = getZwyhHostUrl() + "/user!user.xhtml";
        return getFullWebUrl(url);
    }

    public static boolean isAccountInfoUrl(String url) {
        return url != null && url.contains("/user!user.xhtml");
    }

    /**
     * 限免
     */
    public static String getLimitFreeUrl() {
        // The page builders from here on share one pattern: host getter plus path, passed through
        // getFullWebUrl, with an is... check on the same fragment where one exists.
        final String url = getZwscHostUrl() + "/bookv3/xmbd";
        return getFullWebUrl(url);
    }

    public static boolean isLimitFreeUrl(String url) {
        return url != null && url.contains("/bookv3/xmbd");
    }

    /**
     * 男生/女生分类
     */
    public static String getClassifyUrl() {
        final String url = getZwscHostUrl() + "/book!fl.xhtml";
        return getFullWebUrl(url);
    }

    public static boolean isClassifyUrl(String url) {
        return url != null && url.contains("/book!fl.xhtml");
    }

    /**
     * 排行帮
     */
    public static String getRankingUrl() {
        final String url = getZwscHostUrl() + "/book!ph.xhtml";
        return getFullWebUrl(url);
    }

    public static boolean isRankingUrl(String url) {
        return url != null && url.contains("/book!ph.xhtml");
    }

    /**
     * 包月
     */
    public static String getMonthlyUrl() {
        final String url = getZwscHostUrl() + "/book!by.xhtml";
        return getFullWebUrl(url);
    }

    /**
     * 书库
     */
    public static String getBookStoreIndexUrl() {
        final String url = getZwscHostUrl() + "/book!index.xhtml";
        return getFullWebUrl(url);
    }

    public static boolean isBookStoreIndexUrl(String url) {
        return url != null && url.contains("/book!index.xhtml");
    }

    /**
     * 关于我们
     */
    public static String getAboutUs() {
        final String url = getZwscHostUrl() + "/v3/pages/about.jsp";
        return CommonParams.a(url);
    }

    /**
     * 客户反馈
     */
    public static String getFeedBack() {
        final String url = getZwscHostUrl() + "/bookv3/feedback?";
        return CommonParams.a(url);
    }

    /**
     * 账号中心获取用户金币数和代金券数
     */
    public static String getClientDataUrl() {
        // The key is joined to mZwyhRootUrl with '/', the version name and app name are appended
        // after '?', and the result is returned without CommonParams.a, unlike most builders.
        final String key = "validate!validateData.xhtml";
        final String url = mZwyhRootUrl + "/" + key;
        String appVersion = CommonParams.a(CommonParams.ParamType.VERSION_NAME);
        String appName = CommonParams.b(CommonParams.ParamType.APP_NAME);
        return url + "?v=" + appVersion + "&n=" + appName;
    }

    /**
     * Fills a new DeviceInfo from the current UserAccount user id, CommonParams values, the fixed
     * platform android and the SDK level; isTest changes only the IMEI.
     */
    private static DeviceInfo getDeviceInfo(boolean isTest) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Concatenating with an empty string turns the user id into text whatever its type.
        deviceInfo.setUid("" + UserAccount.getInstance().getUserId());//获取用户UserId
        deviceInfo.setCnId(CommonParams.a(CommonParams.ParamType.CNID));
        deviceInfo.setAppname(CommonParams.a(CommonParams.ParamType.APP_NAME));
        deviceInfo.setBrand(CommonParams.b(CommonParams.ParamType.BRAND));//设备品牌brand
        deviceInfo.setPlatform("android");
        deviceInfo.setMac(CommonParams.b(CommonParams.ParamType.MAC));//设备Mac
        deviceInfo.setCnName(CommonParams.b(CommonParams.ParamType.UMENG));
        deviceInfo.setVerCode(CommonParams.a(CommonParams.ParamType.VERSION));
        deviceInfo.setOscode(Build.VERSION.SDK_INT + "");//设备SDK版本号
        deviceInfo.setVersion(CommonParams.a(CommonParams.ParamType.VERSION_NAME));//版本名
        deviceInfo.setModel(CommonParams.b(CommonParams.ParamType.MODEL));//机器型号MobileModel
        deviceInfo.setPkgName(CommonParams.a(CommonParams.ParamType.PACKAGE_NAME));//pkgname，包名
        if (isTest) {
            // With an IMEI value X the test object carries testX, so a test request sends a
            // different IMEI string from a real one on the same device.
            deviceInfo.setImei("test" + CommonParams.a(CommonParams.ParamType.IMEI));
        } else {
            deviceInfo.setImei(CommonParams.a(CommonParams.ParamType.IMEI));
        }
        deviceInfo.setImsi(CommonParams.a(CommonParams.ParamType.IMSI));
        return deviceInfo;
    }

    /**
     * Public entry points that fix the isTest flag of the builder above.
     */
    public static DeviceInfo getDeviceInfo() {
        return getDeviceInfo(false);
    }

    public static DeviceInfo getTestDeviceInfo() {
        return getDeviceInfo(true);
    }

    public static String getSendComment(String msg, String bookId) {
        try {
            // Only the message is URL-encoded; UTF-8 is a charset every Java platform must
            // support, so the catch branch is not reached in practice. bookId is sent unencoded as
            // feedbackId.
            msg = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sendCommentUrl = mZwyhRootUrl + "/user!feedbackdetailto.xhtml?msg=" + msg + "&feedbackId=" + bookId;
        return CommonParams.a(sendCommentUrl);
    }

    public static String getSyncBooksUrl() {
        String url = mCbookRootUrl + "/book/checkBookState";
        return CommonParams.a(url);
    }

    public static String getPluginInfoUrl(String ptype) {
        final String url = mZwyhRootUrl + "/user!getPlugIn.xhtml";
        // The ABI strings are URL-encoded before joining, and the catch keeps the raw values if
        // encoding fails.
        String abi = Build.CPU_ABI;
        String abi2 = Build.CPU_ABI2;
        try {
            abi = URLEncoder.encode(abi, "UTF-8");
            abi2 = URLEncoder.encode(abi2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return CommonParams.a(url + "?ptype=" + ptype + "&abi=" + abi + "&abi2=" + abi2);
    }

    public static String getExitAlertUrl() {
        final String url = mZwyhRootUrl + "/user!getExitRemind.xhtml";
        return CommonParams.a(url);
    }

    public static String getGeneralizeUrl(int[] appComIds) {
        final String url = mZwyhRootUrl + "/interface!getAdInfo.xhtml";
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas, so {3, 7} becomes 3,7 and the query ends position=3,7.
        for (int id : appComIds) {
            sb.append(id).append(",");
        }
        // The length guard leaves an empty builder untouched for an empty array, giving position=
        // with no value; a single id such as 5 becomes "5," of length 2 and is trimmed.
        if (sb.length() > 1 && sb.charAt(sb.length() - 1) == ',') {
            // delete last ","
            sb.deleteCharAt(sb.length() - 1);
        }
        // This builder uses CommonParams.b rather than CommonParams.a.
        return CommonParams.b(url + "?position=" + sb.toString());
    }

    /*
    * 阅读页是否展示广告
    * */
    public static String getReadNeedShowAdUrl(String bookId) {
        String url = mCbookRootUrl + "/book/Chatperad?bid=" + bookId;
        return CommonParams.a(url);
    }

    public static String getNovicePackUrl() {
        final String url = mZwyhRootUrl + "/interface!getRegistGift.xhtml";
        return CommonParams.a(url);
    }

    public static String receiveNovicePackUrl(int appPosResId) {
        final String url = mZwyhRootUrl + "/interface!awardRegistGift.xhtml";
        // The integer argument is sent as giftId.
        return CommonParams.a(url + "?giftId=" + appPosResId);
    }

    public static String getShortRechargeUrl() {
        return mZwyhRootUrl + "/pay!pay.xhtml";
    }

    public static String getExtensionUrl(String appPos) {
        final String url = mZwyhRootUrl + "/interface!getExtendInfo.xhtml";
        // appPos is sent as the id value.
        return CommonParams.a(url + "?id=" + appPos);
    }

    public static String getMiguBookDetailUrl(String miguId) {
        final String url = mZwscRootUrl + "/bookv3/miGuBookDetails";
        // miguId is sent as the bookid value.
        return CommonParams.a(url + "?bookid=" + miguId);
    }

    public static String getPostDataUrl(String type, int size) {
        final String url = mZwyhRootUrl + "/interface!readTask.xhtml";
        // type is sent as uploadtype and size as count.
        return CommonParams.a(url + "?uploadtype=" + type + "&count=" + size);
    }

    public static String getShortTaskIndexUrl() {
        // Returned as root plus path with no CommonParams call, like getShortRechargeUrl and
        // getShortVipIndexUrl.
        return mZwyhRootUrl + "/user!readTask.xhtml";
    }


}
