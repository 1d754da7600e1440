package com.ixneren.readerapi.network;

import android.util.Pair;

import com.google.gson.Gson;
import com.ixneren.readerapi.beans.AppFeedsInfo;
import com.ixneren.readerapi.beans.ChapterContent;
import com.ixneren.readerapi.beans.FragmentModuleBean;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.beans.SyncBookInfo;
import com.ixneren.readerapi.entity.Chapter;
import com.ixneren.readerapi.util.FileUtils;
import com.iwanvi.common.network.ErrorMsgException;
import com.iwanvi.common.network.NetErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests to the book server on UrlManager's URLs. An I/O failure throws NetErrorException, an
 * answer with error_code != 0 throws ErrorMsgException with its "msg".
 */
public class NetworkApi {
    private static final int TIMEOUT = 10000;
    private static final Gson GSON = new Gson();

    private final String bookId;

    private NetworkApi(String bookId) {
        this.bookId = bookId;
    }

    public static NetworkApi getInstance(String bookId) {
        return new NetworkApi(bookId);
    }

    /** Posts each book's id and ntime; the answer lists the books that have new chapters. */
    public static List<SyncBookInfo> fetchBookUpdates(List<ShelfItemBook> books) throws ErrorMsgException {
        StringBuilder body = new StringBuilder();
        for (ShelfItemBook book : books) {
            String ntime = book.getNtime() == null ? "" : book.getNtime();
            body.append(body.length() == 0 ? "" : "&").append("bid=").append(encode(book.getBookId()))
                    .append("&ntime=").append(encode(ntime));
        }
        JSONArray list = checkError(post(UrlManager.getSyncBooksUrl(), body.toString())).optJSONArray("books");
        return list == null ? new ArrayList<SyncBookInfo>()
                : new ArrayList<SyncBookInfo>(Arrays.asList(GSON.fromJson(list.toString(), SyncBookInfo[].class)));
    }

    /** The feeds info ("data" of the answer), null when there is none. */
    public static AppFeedsInfo fetchAppFeedsInfo() throws ErrorMsgException {
        JSONObject data = checkError(get(UrlManager.getAppFeedsUrl())).optJSONObject("data");
        return data == null ? null : GSON.fromJson(data.toString(), AppFeedsInfo.class);
    }

    /** The module check answer as it is (SyncHandler reads its error_code itself). */
    public static FragmentModuleBean fetchFragmentModule(int version) throws ErrorMsgException {
        try {
            return GSON.fromJson(get(UrlManager.getFrameLeftZIPUrl(version)), FragmentModuleBean.class);
        } catch (RuntimeException e) {
            throw new ErrorMsgException("bad answer");
        }
    }

    /**
     * The raw chapter list JSON of a book; paging only when count >= 0. Its error_code is checked
     * where it is parsed (BookVolumeManager), which reads the saved lists the same way.
     */
    public static String fetchVolumes(String bookId, String nTime, int start, int count) throws ErrorMsgException {
        String url = count >= 0 ? UrlManager.getVolumeUrl(bookId, nTime, start, count)
                : UrlManager.getVolumeUrl(bookId, nTime);
        return get(url);
    }

    /**
     * Fetches a chapter. Its "content" is saved as the chapter file and given as bytes; a "text"
     * answer (a message, or a Migu payload) is kept as text.
     */
    public ChapterContent getChapterContent(String chapterId) throws ErrorMsgException {
        Pair<String, String> req = UrlManager.getChapterContentUrl(bookId, chapterId);
        JSONObject answer = checkError(post(req.first, req.second));
        ChapterContent result = new ChapterContent(bookId, chapterId);
        result.setText(answer.optString("text", null));
        String content = answer.optString("content", null);
        if (content != null) {
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            if (!FileUtils.writeFile(Chapter.getFilePath(bookId, chapterId), bytes)) {
                throw new ErrorMsgException("cannot save chapter " + chapterId);
            }
            result.setContent(content);
            result.setBytes(bytes);
        }
        return result;
    }

    /** Parses an answer; throws ErrorMsgException when it is null, no JSON or its error_code != 0. */
    public static JSONObject checkError(String json) throws ErrorMsgException {
        if (json == null) {
            throw new ErrorMsgException("empty answer");
        }
        try {
            JSONObject answer = new JSONObject(json);
            int code = answer.optInt("error_code", -1);
            if (code != 0) {
                throw new ErrorMsgException(answer.optString("msg", "error " + code));
            }
            return answer;
        } catch (JSONException e) {
            throw new ErrorMsgException("bad answer");
        }
    }

    public static String get(String url) throws NetErrorException {
        return new String(request(url, null), StandardCharsets.UTF_8);
    }

    /** POSTs the body: JSON when it starts with '[' or '{', a form otherwise. */
    public static String post(String url, String body) throws NetErrorException {
        return new String(request(url, body == null ? "" : body), StandardCharsets.UTF_8);
    }

    /** The answer's bytes: a POST of body, or a GET when it is null. */
    public static byte[] request(String url, String body) throws NetErrorException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                boolean json = body.startsWith("[") || body.startsWith("{");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", (json ? "application/json"
                        : "application/x-www-form-urlencoded") + "; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new NetErrorException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                return data.toByteArray();
            }
        } catch (IOException | RuntimeException e) {
            throw new NetErrorException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
