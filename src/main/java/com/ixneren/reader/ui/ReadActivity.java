/*
 * Opens one chapter of a book in the FBReader view. onCreate takes the book from the shelf, or
 * builds a new one typed by its id, and wraps it in a plain-text file and a reader. It then loads
 * the book and the requested chapter on a background thread and jumps to that chapter on the UI
 * thread. While the screen lives, a battery receiver feeds the battery level to the reader window,
 * and onDestroy removes the receiver, the dialog and the reader. showChapter, showLoading and
 * dismissLoading are public helpers for showing text or a blocking progress dialog.
 */
package com.ixneren.reader.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.ReaderAppWindow;
import com.ixneren.readerapi.beans.ChapterContent;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.entity.Chapter;
import com.iwanvi.common.network.ErrorMsgException;
import com.iwanvi.common.network.NetErrorException;
import com.iwanvi.common.utils.ToastUtil;
import com.zhiyou.wnxsydq.R;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;

/**
 * The reading screen, opened with the extras book_id, book_name and chapter_id.
 */
public class ReadActivity extends ZLAndroidActivity {
    private TextView mTitleView;
    private TextView mContentView;
    private ZLViewWidget mWidget;
    private ReaderAppWindow mWindow;
    private MTxtNovelReader mReader;
    private ProgressDialog mLoadingDialog;

    /**
     * Turns the level extra into a percentage of the scale extra: level 45 with scale 50 gives
     * 45*100/50 = 90. A missing scale counts as 100, and a scale of 0 or less is skipped so there
     * is no division by zero.
     */
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (scale > 0) {
                mWindow.setBatteryLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        mTitleView = findViewById(R.id.read_title);
        mContentView = findViewById(R.id.read_content);
        mWidget = findViewById(R.id.read_widget);

        String bookId = getIntent().getStringExtra("book_id");
        String bookName = getIntent().getStringExtra("book_name");
        final String chapterId = getIntent().getStringExtra("chapter_id");
        // A book not on the shelf is built from the extras and typed as Migu or IxneRen by its id,
        // so unshelved books can be opened too.
        ShelfItemBook book = BookShelfManager.getInstance().getBook(bookId);
        if (book == null) {
            book = new ShelfItemBook(ShelfItemBook.isMiguBookId(bookId)
                    ? IBookbase.BookType.Type_Migu : IBookbase.BookType.Type_IxneRen);
            book.setBookId(bookId);
            book.setBookName(bookName);
        }
        ZL17KPlainTxtFile file = new ZL17KPlainTxtFile(bookId, bookName, chapterId, null);
        file.setShelfBook(book);
        FBReaderApp app = new FBReaderApp();
        mWindow = new ReaderAppWindow(app);
        mReader = new MTxtNovelReader(app, file);
        // ACTION_BATTERY_CHANGED is sticky, so the current level arrives soon after registering.
        // mWindow, which the receiver uses, is created just above.
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Loading runs off the main thread. Only gotoChapter goes back to it, and only when the
        // chapter was found and the screen is not closing.
        new Thread(() -> {
            try {
                mReader.load();
            } catch (ErrorMsgException e) {
                // Chapters already on disk can still be read, so opening goes on.
                String msg = e instanceof NetErrorException ? getString(R.string.comm_net_error) : e.getMessage();
                // A network error shows comm_net_error and any other error shows its own message.
                // An empty message shows txt_unknown_error.
                ToastUtil.show(TextUtils.isEmpty(msg) ? getString(R.string.txt_unknown_error) : msg);
            }
            final Chapter chapter = mReader.loadChapterById(chapterId);
            runOnUiThread(() -> {
                if (chapter != null && !isFinishing()) {
                    mReader.gotoChapter(chapter, null);
                }
            });
        }, "read_load").start();
    }

    @Override
    public ZLViewWidget getZLWidget() {
        return mWidget;
    }

    public void showChapter(ChapterContent content, String title) {
        mTitleView.setText(title);
        mContentView.setText(content.getText());
    }

    /**
     * Any previous dialog is closed first, so mLoadingDialog holds at most one. The dialog is
     * indeterminate.
     */
    public void showLoading(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        dismissLoading();
        mLoadingDialog = ProgressDialog.show(this, null, msg, true, cancelable, cancelListener);
    }

    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the reader is released only after the receiver
        // and the dialog are gone.
        unregisterReceiver(mBatteryReceiver);
        dismissLoading();
        mReader.destory();
        super.onDestroy();
    }
}
