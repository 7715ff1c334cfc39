// Stand-in for Umeng share (com.umeng.socialize): ShareAction. open() shows the share board as a
// dialog with one row per platform and per added button; share() reports through onError that the
// platform's client is not installed, since none is here.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The platforms listed on the share board, in this order. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        board.clear();
        for (SHARE_MEDIA media : platforms) board.add(media.toSnsPlatform());
        return this;
    }

    /** Adds a board row after the platforms; its tap reaches the callback with this keyword. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // The icons are ignored here, unlike the library, which draws them on the board.
        buttons.add(new SnsPlatform(keyword, showWord, SHARE_MEDIA.MORE));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        List<SnsPlatform> rows = new ArrayList<>(board);
        rows.addAll(buttons);
        CharSequence[] labels = new CharSequence[rows.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = rows.get(i).mShowWord;
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, (dialog, which) -> {
                    SnsPlatform row = rows.get(which);
                    if (boardListener != null) boardListener.onclick(row, row.mPlatform);
                })
                .show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        // The text and media set on this action are never sent anywhere.
        if (listener == null) return;
        listener.onStart(platform);
        listener.onError(platform, new IllegalStateException("没有安装" + platform.toSnsPlatform().mShowWord + "客户端"));
    }
}
