/*
 * Wraps a centered Dialog that shows a WebView loading Utils.webUrl, with a progress bar that
 * follows page loading and a close icon. Opening through showDialog or showYao loads the URL,
 * makes the dialog cancelable and sets the shared Utils.isVideoPlaying flag to true. The close
 * icon, the back key, cancelling and dismiss() each set the flag back to false and reload the
 * WebView. The constructor builds every view the other methods use, so it must finish before any
 * of them is called.
 */
package com.jalvemex.wohui.ar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalvemex.wohui.R;

public class WebViewDialog {

    private Dialog dialog;
    private Window window;
    private WebView mWebView;
    private ImageView mIv;
    private ProgressBar mBar;

    @SuppressLint("NewApi")
    public WebViewDialog(Context context) {
        // The dialog starts non-cancelable, and only the two show methods turn on back-key and
        // outside-touch cancelling.
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        View v = View.inflate(context, R.layout.web_dialog_layout, null);
        mWebView = (WebView) v.findViewById(R.id.dialog_web_view);
        mIv = (ImageView) v.findViewById(R.id.web_dialog_cloose_iv);
        WebSettings settings = mWebView.getSettings();
        mBar = (ProgressBar) v.findViewById(R.id.main_webview_par_loading);
        // JavaScript and DOM storage are enabled for the loaded page, and on API 21 and later it
        // may also load http content inside an https page.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. At 100 the bar is hidden. Below 100 the bar is made
                // visible again if an earlier load hid it, so a later load reported at 30 shows
                // the bar at 30.
                if (newProgress == 100) {
                    mBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == mBar.getVisibility()) {
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        dialog.addContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the shared flag and then reloads the page, and the back-key
                // handler and dismiss() repeat the same three steps.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    Utils.isVideoPlaying = false;
                    mWebView.reload();
                }
            }
        });
        // A tap outside the shown dialog cancels it, one more close path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Utils.isVideoPlaying = false;
                mWebView.reload();
            }
        });
        // The listener handles the back key itself while the dialog is showing. It does not check
        // the event action, and returning false leaves the key event unconsumed. After the first
        // dismiss, isShowing is false, so later events for the same key do nothing here.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (dialog != null && dialog.isShowing()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        Utils.isVideoPlaying = false;
                        mWebView.reload();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Does nothing while the dialog is already showing. Otherwise it clears the old page, loads
     * Utils.webUrl again and sets the flag to true.
     */
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            mWebView.clearView();
            mWebView.loadUrl(Utils.webUrl);
            dialog.show();
            Utils.isVideoPlaying = true;
        }
    }

    /**
     * Does nothing when the dialog is hidden. Otherwise it closes with the same flag reset and
     * reload as the close icon.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            Utils.isVideoPlaying = false;
            mWebView.reload();
        }
    }

    /**
     * Works like showDialog but has no isShowing check, so a call while the dialog is visible
     * loads the URL again in place and sets the flag again.
     */
    public void showYao() {
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            mWebView.clearView();
            mWebView.loadUrl(Utils.webUrl);
            dialog.show();
            Utils.isVideoPlaying = true;
        }
    }


}
