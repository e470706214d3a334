/*
 * Runs an ArEngine while the screen is visible and turns recognised targets into the web dialog.
 * The engine starts in onResume after the superclass call and stops in onPause before it. Each
 * target callback moves to the UI thread, checks the shared Utils.isVideoPlaying flag, stores the
 * page address in Utils.webUrl and only then shows the dialog.
 */
package com.jalvemex.wohui.ar;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.activity.BaseActivity;

import arengine.ArEngine;

/**
 * AR scan: each recognised target opens its page in WebViewDialog, unless a page is showing.
 */
public class HelloARActivity extends BaseActivity implements ArEngine.TargetListener {

    private ArEngine mEngine;
    private WebViewDialog mWebDialog;

    private String mPageName = "HelloARActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebDialog = new WebViewDialog(this);
        mEngine = new ArEngine(this);
        mEngine.setTargetListener(this);
    }

    @Override
    public void onTargetFound(String target, final String pageUrl) {
        // Posts the dialog work to the UI thread, whatever thread calls onTargetFound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isVideoPlaying) {
                    // webUrl is written before showDialog, so the address is in place when the
                    // dialog opens.
                    Utils.webUrl = pageUrl;
                    mWebDialog.showDialog();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        mEngine.start();
    }

    @Override
    protected void onPause() {
        mEngine.stop();
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
