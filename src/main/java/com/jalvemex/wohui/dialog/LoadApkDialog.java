/*
 * Downloads an APK to a fixed path while showing percentage progress. It then opens the package
 * installer, but only if the downloaded archive has the running app's package name and signatures.
 * showDialog starts the download through HttpXUtils.DownLoadFile before showing the dialog, and
 * keeps the returned handle in http so the quit button can cancel it. The dialog is closed in
 * onFinished after any outcome, and UIPublisher's exit is called after quitting or launching the
 * installer.
 */
package com.jalvemex.wohui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvemex.wohui.R;
import com.jalvemex.wohui.http.HttpXUtils;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.UIPublisher;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;

/**
 * 下载对话框
 */
public class LoadApkDialog implements Definition {
    private Context context;
    private Dialog dialog;
    private Window window;
    private TextView mText;
    private TextView mQuit;
    private final TextView mLoading;
    private final ProgressBar mPar;
    /**
     * Fixed target file under S_APP_DOWNLOAD_PATH, so each download writes to the same file, which
     * installApk reads back.
     */
    private String saveFileName = S_APP_DOWNLOAD_PATH + "wh.apk";
    /**
     * Null until doUpdate runs. If quit is pressed before then, the resulting exception lands in
     * the catch, which still dismisses and exits.
     */
    private Callback.Cancelable http;

    public LoadApkDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.listDialogAnim);
        View v = View.inflate(context, R.layout.load_apk_dialog_layout, null);
        mText = (TextView) v.findViewById(R.id.load_apk_dialog_layout_content_title);
        mQuit = (TextView) v.findViewById(R.id.load_apk_dialog_layout_quit_tv);
        mPar = (ProgressBar) v.findViewById(R.id.load_apk_dialog_layout_download_progress);
        mLoading = (TextView) v.findViewById(R.id.load_apk_dialog_layout_update_percentage);
        dialog.addContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        mQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    http.cancel();
                    dismiss();
                    UIPublisher.getInstance().exit();
                } catch (Exception e) {
                    dismiss();
                    UIPublisher.getInstance().exit();
                }
            }
        });
    }

    public void showDialog(String url) {
        if (dialog != null) {
            // The download starts before the dialog is shown. While it runs, a touch outside no
            // longer closes the dialog, but the back key still can.
            doUpdate(url);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void doUpdate(String url) {
        http = HttpXUtils.DownLoadFile(url, saveFileName, null, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                LogUtils.e("x.http", "onSuccess :");
                installApk();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("x.http", "onError :" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e("x.http", "onCancelled :");
            }

            @Override
            public void onFinished() {
                LogUtils.e("x.http", "onFinished :");
                // Runs after onSuccess too, so the dialog closes once installApk has returned.
                dismiss();
            }


            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                LogUtils.d("x.http", "onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The float cast keeps the fraction, where integer division would give 0 until the
                // download finished. For example, 512 of 2048 bytes gives 0.25 * 100 = 25, shown
                // as "25%".
                int rate = (int) ((float) current / total * 100);
                mPar.setProgress(rate);
                mLoading.setText(rate+"%");
            }
        });
    }
    private void installApk() {
        File apkfile = new File(saveFileName);
        // If the file is missing or fails the signature check, nothing is launched and the app
        // keeps running.
        if (apkfile.exists() && hasSameSignature(apkfile)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the installer start even when the context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                context.startActivity(i);
            // The app exits right after handing the archive to the installer.
            UIPublisher.getInstance().exit();
        }
    }

    /**
     * Returns true only when the archive's package name matches this app's and both signature
     * arrays are equal element by element, in the same order. Missing package info or signatures,
     * a different package name, or any exception all give false.
     */
    private boolean hasSameSignature(File apkfile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            LogUtils.e("x.http", "signature check :" + e.toString());
            return false;
        }
    }
}
