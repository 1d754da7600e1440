/*
 * Loads and navigates a book whose chapter texts are fetched one chapter at a time, building on
 * BasicChapterReader. The chapter list myChapters is filled in two ways: synchronously by
 * loadChapters, which tries cached volumes first, or asynchronously by mVolumeChangeListener. Both
 * paths hold the myChapters lock while they rewrite the list. Navigation methods first check
 * whether the chapter file exists; if it does not, they queue a DoReadAyncTask that fetches the
 * content off the main thread and, on success, runs a callback into the superclass navigation.
 * After a chapter is read, readChapterSuccess reports it and prefetches the next chapter the same
 * way; the constructor's listeners are removed again by destory.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixneren.migu.ChapterDecoder;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.BookVolumeManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.UploadManager;
import com.ixneren.reader.util.NoteManager;
import com.ixneren.readerapi.beans.BookReadNote;
import com.ixneren.readerapi.beans.ChapterContent;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.beans.UploadData;
import com.ixneren.readerapi.entity.Chapter;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.entity.VolumeListBean;
import com.ixneren.readerapi.network.NetworkApi;
import com.iwanvi.common.task.TaskExecutor;
import com.iwanvi.common.network.ErrorMsgException;
import com.iwanvi.common.network.NetErrorException;
import com.iwanvi.common.report.LogItem;
import com.iwanvi.common.report.LogReporter;
import com.iwanvi.common.utils.Logger;
import com.iwanvi.common.utils.ToastUtil;
import com.zhiyou.wnxsydq.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;

public class MTxtNovelReader extends BasicChapterReader implements NoteManager.NoteListener {
    /**
     * Values for mChapterStatu. NONE means no load has finished yet or the last subscription
     * failed, LOADING is set while loadChapters runs, and END is set once loadChapters or the
     * volume listener has finished.
     */
    public static final int CHAPTER_STATU_NONE = 0;
    public static final int CHAPTER_STATU_LOADING = 1;
    public static final int CHAPTER_STATU_END = 2;

    static final String TAG = MTxtNovelReader.class.getSimpleName();
    /**
     * Used only by onNotesLoaded, so applying selection data never overlaps itself.
     */
    private Object mSelectionLock = new Object();
    /**
     * Becomes true after loadChapters takes its loadVolumes path, and nothing resets it. This is
     * why loadChapterById forces at most one reload for an unknown chapter id.
     */
    private boolean mIsLoadedChaptersFormNet = false;

    /**
     * Both registrations last until destory removes them.
     */
    public MTxtNovelReader(FBReaderApp application, ZLFile file) {
        super(application, file);
        BookVolumeManager.getInstance().addListener(mVolumeChangeListener);
        NoteManager.getInstance().addListener(this);
    }

    @Override
    protected ZLFile createZLFile(String bookId, String bookName, String chapterId, String chapterName) {
        return new ZL17KPlainTxtFile(bookId, bookName, chapterId, chapterName);
    }

    @Override
    public void doFirstChapter() {
        ((FBReaderApp) FBReaderApp.Instance()).BookTextView.toastFirstPage();
    }

    /**
     * Time of the last back press accepted by doLastChapter. For example, calls at 0 ms and 600 ms
     * give one onBackPressed, and a further call at 1000 ms gives a second one.
     */
    private long mLastDoLastChapterTime;

    @Override
    public void doLastChapter() {
        // Only Type_IxneRen books go through the 1000 ms throttle and a main-looper post. Other
        // types call onBackPressed directly on the current thread.
        if (myBookModel.Book.File.getShelfBook().getBookType() != IBookbase.BookType.Type_IxneRen) {
            FBReaderApp.Instance().getAppContext().onBackPressed();
        } else {
            long now = System.currentTimeMillis();
            if (now - mLastDoLastChapterTime >= 1000) {
                mLastDoLastChapterTime = now;
                final FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        app.getAppContext().onBackPressed();
                    }

                });
            }
        }
    }

    /**
     * mLoaded stays false while the chapter list and the note request run. If either call throws,
     * the flag is never set back to true.
     */
    public void load() throws ErrorMsgException {
        myBookModel.mLoaded = false;
        loadChapters(false);
        NoteManager.getInstance().loadBookNotes(myBookId);
        myBookModel.mLoaded = true;
    }

    @Override
    public void onNotesLoaded(boolean success, String bookId, List<BookReadNote> notes) {
        // Notes are applied only on success, for this reader's own book, and while a model exists;
        // callbacks for other books are ignored.
        if (success && myBookId.equals(bookId) && myBookModel != null) {
            myBookModel.setBookNotes(notes);
            FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
            if (app.BookTextView != null) {
                // Selection data is loaded under mSelectionLock so concurrent note callbacks apply
                // one at a time.
                synchronized (mSelectionLock) {
                    app.BookTextView.loadZLSelectionData(myBookModel.getAllNotes(),
                            myBookModel.getAllLocalUnderLineBlocks());
                    if (app.getViewWidget() != null) {
                        app.getBookReader()
                                .getAnimationManager().postRunnableToRenderThread(new Runnable() {

                                    @Override
                                    public void run() {
                                    }
                                }, true);
                    }
                }
            }
        }
    }

    /**
     * Receives the volume lists pushed by BookVolumeManager for the subscription made in
     * loadChapters, and rebuilds myChapters from them.
     */
    private BookVolumeManager.VolumeChangeListener mVolumeChangeListener = new BookVolumeManager.VolumeChangeListener() {
        // Time of the last accepted notification. A notification within 1000 ms of it is dropped
        // only when its total chapter count equals myChapters.size(). For example, after 120
        // chapters are accepted at t=0, another 120 at t=400 is ignored, but 121 at t=400 is
        // applied.
        private long mLastTime;

        @Override
        public void notifyFail(String bookId) {
            if (myBookId.equals(bookId)) {
                // Going back to NONE lets the next loadChapterById call, with an empty list or an
                // empty id, start loadChapters again.
                mChapterStatu = CHAPTER_STATU_NONE;
            }
        }

        @Override
        public void notifyChanged(String bookId, List<Volume> volumes, boolean isRed, int totalCount) {
            if (myBookId.equals(bookId)) {
                long now = System.currentTimeMillis();
                if (now - mLastTime < 1000) {
                    int count = 0;
                    if (volumes != null) {
                        for (Volume item : volumes) {
                            if (item.getChapters() != null) {
                                count += item.getChapters().size();
                            }
                        }
                    }
                    if (count == myChapters.size()) {
                        Logger.d(TAG, "mVolumeChangeListener 不要管我，我是打酱油的-->" + count);
                        return;
                    }
                }
                // The time is recorded before the list check, so a null or empty list still counts
                // as accepted but leaves myChapters and the status unchanged.
                mLastTime = now;
                if (volumes != null && !volumes.isEmpty()) {
                    synchronized (myChapters) {
                        myChapters.clear();
                        for (Volume item : volumes) {
                            if (item.getChapters() != null) {
                                myChapters.addAll(item.getChapters());
                            }
                        }
                    }
                    Logger.d(TAG, "mVolumeChangeListener 章节总数：" + myChapters.size());
                    mChapterStatu = CHAPTER_STATU_END;
                    Chapter chapter = null;
                    // mTmpChapter is the placeholder that loadChapterById returns while the list
                    // is empty. If nothing is being read yet, the reader jumps to the real chapter
                    // by id and copies its name into the placeholder. The placeholder is dropped
                    // once a reading chapter exists.
                    if (mTmpChapter != null) {
                        Chapter tmpChapter = getReadingChapter();
                        Logger.d(TAG, "mVolumeChangeListener nowChapter is null 1? " + (tmpChapter == null));
                        if (tmpChapter == null) {
                            chapter = gotoChapterById(mTmpChapter.getId());
                            Logger.d(TAG, "mVolumeChangeListener chapter is null? " + (chapter == null));
                            if (chapter != null) {
                                mTmpChapter.setName(chapter.getName());
                            }
                            Chapter nowChapter = getReadingChapter();
                            Logger.d(TAG, "mVolumeChangeListener nowChapter is null 2? " + (nowChapter == null));
                            if (nowChapter != null) {
                                mTmpChapter = null;
                            }
                        } else {
                            mTmpChapter = null;
                        }
                        final FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
                        if (app.BookTextView != null && app.getViewWidget() != null) {
                            // chapter is non-null only when gotoChapterById found the
                            // placeholder's id. Only then is the title set and the view repainted
                            // under the BookTextView lock, after which readChapterSuccess reports
                            // the chapter and prefetches the next one.
                            if (chapter != null) {
                                synchronized (app.BookTextView) {
                                    app.Model.Book.setTitle(chapter.getName());
                                    app.getViewWidget().repaintForcely();
                                }
                                readChapterSuccess(chapter);
                            }
                        }
                    }
                }
            }
        }

    };

    /**
     * Flattens the volumes into myChapters in volume order. It takes no lock of its own; its only
     * caller, loadChapters, already holds myChapters. A null list leaves the chapters unchanged.
     */
    private void volumes2Chapters(List<Volume> volumes) {
        if (volumes != null) {
            myChapters.clear();
            for (Volume item : volumes) {
                if (item.getChapters() != null) {
                    myChapters.addAll(item.getChapters());
                }
            }
            // The caller's list is left as it is: loadChapters saves that same list afterwards.
        }
    }

    /**
     * There are three cases. A forced update always calls loadVolumes. An unforced call with an
     * empty list tries the cache and falls back to loadVolumes, switching isForceUpdate to true.
     * An unforced call with a non-empty list loads nothing and keeps the current list.
     */
    private void loadChapters(boolean isForceUpdate) {
        ZLAndroidActivity activity = FBReaderApp.Instance().getAppContext();
        synchronized (myChapters) {
            mChapterStatu = CHAPTER_STATU_LOADING;
            VolumeListBean vlb = null;
            if (isForceUpdate) {
                vlb = BookVolumeManager.getInstance().loadVolumes(activity, myBookId, "", 0, -1);
            } else if (myChapters.isEmpty()) {
                if (!isForceUpdate) {
                    vlb = BookVolumeManager.getInstance().getCachedVolumes(myBookId);
                }
                if (vlb == null || vlb.getVolumes() == null || vlb.getVolumes().isEmpty()) {
                    isForceUpdate = true;
                    vlb = BookVolumeManager.getInstance().loadVolumes(activity, myBookId, "", 0, -1);
                }
            }
            // END is set even when nothing came back, so the status shows that loading finished,
            // not that it succeeded.
            mChapterStatu = CHAPTER_STATU_END;
            if (vlb != null && vlb.getVolumes() != null) {
                if (isForceUpdate) {
                    mIsLoadedChaptersFormNet = true;
                }
                this.volumes2Chapters(vlb.getVolumes());
                BookVolumeManager.getInstance().saveVolumes(myBookId, vlb.getVolumes(), false, vlb.getIsRed());
            }
        }
        // isForceUpdate may have been switched on by the cache fallback, so only calls served by
        // the cache or with an existing list subscribe. The book type sent with the subscription
        // depends on whether the id is a Migu id.
        if (!isForceUpdate) {
            ShelfItemBook book = new ShelfItemBook(
                    ShelfItemBook.isMiguBookId(myBookId) ? IBookbase.BookType.Type_Migu : IBookbase.BookType.Type_IxneRen);
            book.setBookId(myBookId);

            BookVolumeManager.getInstance().subscribeVolumeChanges(activity, book, false, true, mVolumeChangeListener);
        }
    }

    /**
     * Finds a chapter by a linear scan; an empty id stands for the first chapter. It returns null
     * when the list is empty or no id matches, and fills a missing book id on the found chapter
     * with this reader's id.
     */
    private Chapter getChapterById(String id) {
        synchronized (myChapters) {
            Chapter temp = null;
            if (!TextUtils.isEmpty(id)) {
                for (Chapter ca : myChapters) {
                    if (ca.getId().equals(id)) {
                        temp = ca;
                        break;
                    }
                }
            } else {
                if (!myChapters.isEmpty()) {
                    temp = myChapters.get(0);
                }
            }
            if (temp != null) {
                if (TextUtils.isEmpty(temp.getBookId())) {
                    temp.setBookId(this.getBookId());
                }
            }
            return temp;
        }
    }

    /**
     * Resolves an id to a chapter. With an id and an empty list, it returns a new placeholder
     * named after the book and starts loadChapters only if the status is NONE; the placeholder is
     * returned even if that call fills the list. With a non-empty list and an unknown id, it
     * forces one loadVolumes reload and then searches again. An empty id returns the first
     * chapter, loading the list first if the status is NONE.
     */
    public Chapter loadChapterById(String id) {
        synchronized (myChapters) {
            Chapter temp = null;
            if (!TextUtils.isEmpty(id)) {
                if (myChapters.isEmpty()) {
                    mTmpChapter = new Chapter();
                    mTmpChapter.setBookId(myBookId);
                    mTmpChapter.setId(id);
                    mTmpChapter.setName(myBookName);
                    if (mChapterStatu == CHAPTER_STATU_NONE) {
                        loadChapters(false);
                    }
                    temp = mTmpChapter;
                } else {
                    temp = getChapterById(id);
                    if (temp == null) {
                        if (!mIsLoadedChaptersFormNet) {
                            loadChapters(true);
                            temp = getChapterById(id);
                        }
                    }
                }
            } else {
                switch (mChapterStatu) {
                case CHAPTER_STATU_LOADING:
                case CHAPTER_STATU_END:
                    temp = getChapterById(id);
                    break;
                case CHAPTER_STATU_NONE:
                    loadChapters(false);
                    temp = getChapterById(id);
                    break;
                default:
                    break;
                }
            }

            return temp;
        }
    }

    /**
     * Placeholder chapter used until the real list arrives. It is set by loadChapterById and
     * cleared by mVolumeChangeListener.
     */
    Chapter mTmpChapter;

    @Override
    public void destory() {
        NoteManager.getInstance().clearBookNotes(myBookId);
        NoteManager.getInstance().removeListener(this);
        BookVolumeManager.getInstance().removeListener(mVolumeChangeListener);
    }

    /**
     * Shared callback for the fetches started by gotoNextChapter. It calls the superclass so the
     * file-existence check in the override is not run again.
     */
    private final Runnable doGotoNextChapter = new Runnable() {

        @Override
        public void run() {
            MTxtNovelReader.super.gotoNextChapter();
        }
    };

    @Override
    public void gotoNextChapter() {
        gotoNextChapter(false);
    }

    @Override
    public void gotoNextChapter(boolean loading) {
        Chapter chapter = getNextChapter();
        if (chapter != null) {
            ZLFile file = createZLFile(this.myBookId, this.myBookName, chapter.getId(), chapter.getName());
            if (file.exists()) {
                super.gotoNextChapter();
            } else {
                DoReadAyncTask task = new DoReadAyncTask(chapter, doGotoNextChapter, loading, false);
                synchronized (myRunningTasks) {
                    myRunningTasks.add(task);
                }
                TaskExecutor.getInstance().execute(task, "");
            }
        } else {
            if (myApplication != null) {
                final FBView fbview = (FBView) myApplication.getCurrentView();
                fbview.stopPendingLoadPageData();
                fbview.initErrorInfo("章节文件不存在");
            }
        }
    }

    /**
     * Fetches one chapter's content in the background. Every instance is added to myRunningTasks
     * before it is executed and is removed in onCancelled or onPostExecute. Instances with
     * isCacheChapter set are prefetches and only leave the list when they finish.
     */
    class DoReadAyncTask extends AsyncTask<String, String, Boolean> {
        private Chapter mChapter;
        private ChapterContent mContent;
        private String errMsg = null;
        private boolean mNetError = false;
        private Runnable mCb;
        private boolean mShowLoading;

        private boolean isCacheChapter;

        /**
         * Set in onCancelled and checked in onPostExecute together with isCancelled().
         */
        boolean myIsCanceled = false;

        /**
         * Used by gotoChapter(ZLFile, ZLTextPosition): no loading dialog, and not a prefetch.
         */
        DoReadAyncTask(Chapter chapter, Runnable cb) {
            this(chapter, cb, false, false);
        }

        DoReadAyncTask(Chapter chapter, Runnable cb, boolean loading, boolean isCache) {
            mChapter = chapter;
            mCb = cb;
            mShowLoading = loading;
            isCacheChapter = isCache;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            myIsCanceled = true;
            synchronized (myRunningTasks) {
                myRunningTasks.remove(this);
            }
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            Boolean result = true;
            if (!Chapter.hasDownload(myBookId, mChapter.getId())) {
                // only set back to true where the fetched content is usable
                result = false;
                try {
                    mContent = NetworkApi.getInstance(myBookId).getChapterContent(mChapter.getId());
                    if (mContent != null) {
                        // For Migu ids, text is decoded with ChapterDecoder only when no bytes
                        // came back and the shelf copy of the book has auto-buy flag 0. Success
                        // then depends only on whether bytes exist after that step.
                        if (ShelfItemBook.isMiguBookId(mContent.getBookId())) {
                            byte[] bytes = mContent.getBytes();
                            if (bytes == null) {
                                if (!TextUtils.isEmpty(mContent.getText())) {
                                    ShelfItemBook itemBook = BookShelfManager.getInstance().getBook(myBookId);
                                    if (itemBook != null && itemBook.getAutoBuyNextFlag() == 0) {
                                        mContent = ChapterDecoder.decode(mContent.getText(), myBookId, mChapter.getId());
                                    }
                                }
                                if (mContent != null) {
                                    bytes = mContent.getBytes();
                                }
                            }

                            if (mContent != null) {
                                result = bytes != null;
                                mContent.setContent(null);
                            }
                        } else {
                            // For other ids, result becomes true only when the text is empty but
                            // bytes are present; the other outcomes leave it false.
                            String text = mContent.getText();
                            if (!TextUtils.isEmpty(text)) {
                                mContent.setContent(null);
                            } else if (mContent.getBytes() != null) {
                                result = true;
                                mContent.setContent(null);
                            } else {
                                errMsg = "获取章节内容失败";
                            }
                        }
                    } else {
                        errMsg = "获取章节内容失败";
                    }
                } catch (NetErrorException e) {
                    mNetError = true;
                    e.printStackTrace();
                    result = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = e.getLocalizedMessage();
                }

            }
            return result;
        }

        /**
         * Failure path used when there is no loading dialog. It shows any content it has, moves
         * the reading position to the chapter anyway, shows chapter tips with the success flag,
         * and binds that chapter file's model to the animation manager. This happens even when
         * nothing was shown.
         */
        final void doAfterAnimation() {
            if (MTxtNovelReader.this.myApplication != null) {
                boolean isScuess = false;
                ReadActivity readActivity = (ReadActivity) FBReaderApp.Instance().getAppContext();
                final FBView fbview = (FBView) MTxtNovelReader.this.myApplication.getCurrentView();

                if (mContent != null) {
                    if (null != readActivity) {
                        isScuess = true;
                        readActivity.showChapter(mContent, mChapter.getName());
                    }
                }
                MTxtNovelReader.this.gotoChapterById(mChapter.getId());

                fbview.initChapterTips(myBookId, mChapter, isScuess);

                ZLFile file = createZLFile(myBookId, myBookName, mChapter.getId(),
                        mChapter.getName());
                ZLTextModel model = MTxtNovelReader.this.getModelByFile(file);
                MTxtNovelReader.this.myAnimationManager.setModel(file, model);

            }
            mContent = null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Prefetch tasks skip all result handling here, so their null callback is never run;
            // they only leave myRunningTasks.
            if (!isCacheChapter) {

                FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
                if (app != null) {
                    ReadActivity activity = (ReadActivity) app.getAppContext();
                    if (activity != null && !activity.isFinishing()) {
                        activity.dismissLoading();
                    }

                    if (!isCancelled() && !myIsCanceled && !activity.isFinishing()) {
                        synchronized (myRunningTasks) {
                            myRunningTasks.remove(this);
                        }
                        if (result) {
                            mCb.run();
                        } else {

                            if (mShowLoading) {

                                if (mContent == null) {
                                    // Message precedence: a network error replaces errMsg, and an
                                    // empty message falls back to the unknown-error string.
                                    if (mNetError) {
                                        errMsg = GlobalApp.getInstance().getString(R.string.comm_net_error);
                                    }
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = GlobalApp.getInstance().getString(
                                                R.string.txt_unknown_error);
                                    }
                                    ToastUtil.show(errMsg);
                                } else if (!activity.isFinishing()) {
                                    activity.showChapter(mContent, mChapter.getName());
                                }
                                mContent = null;
                            } else {
                                // While a page turn is animating, doAfterAnimation is deferred
                                // through the turn-page hook so the model is not swapped in the
                                // middle of the animation.
                                if (!MTxtNovelReader.this.myAnimationManager.isAnimating()) {
                                    doAfterAnimation();
                                } else {
                                    MTxtNovelReader.this.myAnimationManager
                                            .setTurnPageHookCallBack(new ITurnPageCallback() {
                                                @Override
                                                public void preformActionWhenAnimated() {
                                                    doAfterAnimation();
                                                }
                                            });
                                }
                            }
                        }

                    }

                }

            } else {
                synchronized (myRunningTasks) {
                    myRunningTasks.remove(this);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            
            if (mShowLoading&&!isCacheChapter) {
                ReadActivity activity = (ReadActivity) FBReaderApp.Instance().getAppContext();
                if (activity != null) {
                    activity.showLoading(activity.getString(R.string.txt_loading), true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DoReadAyncTask.this.cancel(true);
                        }
                    });
                }
            }
        }
    }

    @Override
    public  void readChapterSuccess(Chapter nowChapter){
        if (nowChapter != null) {

            if (!ShelfItemBook.isMiguBookId(nowChapter.getBookId())) {
                LogItem logItem = new LogItem();
                logItem.setPft("2026");
                logItem.setDid(nowChapter.getBookId());
                logItem.setMsg(nowChapter.getId());
                LogReporter.report(logItem);
                UploadData upload = new UploadData();
                upload.setChapterid(nowChapter.getId());
                upload.setUploadtype("0");
                upload.setSaveTime(System.currentTimeMillis());
                UploadManager.getInstance().addUpload(upload);
            }
           
            Chapter nextChapter = getNextChapter(nowChapter);
            if (nextChapter != null) {
                boolean exists = createZLFile(this.myBookId, this.myBookName, nextChapter.getId(),
                        nextChapter.getName()).exists();
                if (!exists) {
                    // A null callback is acceptable here because onPostExecute never runs the
                    // callback of a cache task.
                    DoReadAyncTask doReadAyncTask = new DoReadAyncTask(nextChapter, null, false, true);
                    synchronized (myRunningTasks) {
                        myRunningTasks.add(doReadAyncTask);
                    }
                    TaskExecutor.getInstance().execute(doReadAyncTask, "");
                }
            }
            

        }

    }

    /**
     * Finds the chapter after the given one by its indexOf position in myChapters, without taking
     * the myChapters lock. For example, with 10 chapters, index 3 gives get(4), while index 9 or
     * an absent chapter gives null.
     */
    private Chapter getNextChapter(Chapter chapter) {
        if (chapter != null) {
            if (null != this.myChapters && !this.myChapters.isEmpty()) {
                Chapter nextChapter = null;

                int currentIndex = this.myChapters.indexOf(chapter);
                if (currentIndex >= 0 && currentIndex < this.myChapters.size() - 1) {
                    nextChapter = this.myChapters.get(currentIndex + 1);
                }

                return nextChapter;
            }
        }
        return null;
    }
    

    /**
     * Every DoReadAyncTask is added here under this list's own lock just before it is executed.
     */
    List<AsyncTask> myRunningTasks = new ArrayList<AsyncTask>();

    @Override
    public void gotoPreChapter(boolean isFirst) {
        gotoPreChapter(isFirst, false);
    }

    @Override
    public void gotoPreChapter(final boolean isFirst, boolean loading) {
        Chapter chapter = getPreviousChapter();
        if (chapter != null) {
            ZLFile file = createZLFile(this.myBookId, this.myBookName, chapter.getId(), chapter.getName());

            if (file.exists()) {
                super.gotoPreChapter(isFirst);
            } else {

                Runnable cb = new Runnable() {

                    @Override
                    public void run() {
                        MTxtNovelReader.super.gotoPreChapter(isFirst);
                    }
                };
                DoReadAyncTask doReadAyncTask = new DoReadAyncTask(chapter, cb, loading, false);
                synchronized (myRunningTasks) {
                    myRunningTasks.add(doReadAyncTask);
                }

                TaskExecutor.getInstance().execute(doReadAyncTask, "");
            }
        } else {
            if (myApplication != null) {
                final FBView fbview = (FBView) myApplication.getCurrentView();
                fbview.stopPendingLoadPageData();
                fbview.initErrorInfo("章节文件不存在");
            }
        }
    }

    @Override
    public void gotoChapter(Chapter chapter, ZLTextPosition p) {
        ZL17KPlainTxtFile file = new ZL17KPlainTxtFile(myBookId, myBookName, chapter.getId(),
                chapter.getName());
        file.setBookId(myBookId);
        file.setBookName(myBookName);
        file.setChapterId(chapter.getId());
        file.setChapterName(chapter.getName());
        file.setStartPositioin(new ZLTextFixedPosition(0, 0, 0));
        this.gotoChapter(file, p);

    }

    /**
     * Package-private status written by loadChapters and by both volume listener callbacks.
     */
    int mChapterStatu = CHAPTER_STATU_NONE;

    @Override
    public void gotoChapter(final ZLFile file, final ZLTextPosition p) {

        if (file == null) {
            if (myApplication != null) {
                final FBView fbview = (FBView) myApplication.getCurrentView();
                fbview.stopPendingLoadPageData();
                fbview.initErrorInfo("章节文件不存在");
            }
        } else {
            if (file.exists()) {
                this.gotoChapterById(((ZL17KPlainTxtFile) file).getChapterId());
                super.gotoChapter(file, p);
            } else {

                Runnable cb = new Runnable() {

                    @Override
                    public void run() {
                        MTxtNovelReader.super.gotoChapter(file, p);
                    }
                };
                ZL17KPlainTxtFile mfile = (ZL17KPlainTxtFile) file;
                Chapter chapter = new Chapter();
                chapter.setId(mfile.getChapterId());
                chapter.setName(mfile.getChapterName());
                chapter.setBookId(mfile.getBookId());
                DoReadAyncTask doReadAyncTask = new DoReadAyncTask(chapter, cb);
                synchronized (myRunningTasks) {
                    myRunningTasks.add(doReadAyncTask);
                }
                TaskExecutor.getInstance().execute(doReadAyncTask, "");

            }
        }

    }

}
