/*
 * Static helpers that keep no state except the single progress dialog, which showPD creates and
 * dismissPD clears; version lookups share getPackageInfo and its fallback.
 */
package com.jalvemex.wohui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ProgressBar;

import com.jalvemex.wohui.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * App version, the shared progress dialog, phone number check and raw resource text.
 */
public class SystemUtils {

    /**
     * At most one dialog at a time; it keeps the screen context it was built with until dismissPD
     * sets it to null.
     */
    private static Dialog progressDialog;

    private SystemUtils() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback has a null versionName and versionCode 0, so callers get no exception
            // but must handle those values.
            return new PackageInfo();
        }
    }

    public static String getMyAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getMyAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Shows one progress dialog over the given screen, replacing one still shown elsewhere.
     */
    public static void showPD(Context context) {
        // Clears any earlier dialog first, so a second showPD never leaves the first one on screen
        // with no reference left to dismiss it.
        dismissPD();
        progressDialog = new Dialog(context, R.style.progress_Dialog);
        progressDialog.setContentView(new ProgressBar(context));
        progressDialog.setCancelable(true);
        // Back cancels it but an outside touch doesn't; after a back press the field still holds
        // the closed dialog until dismissPD nulls it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissPD() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit: 13800000002 passes, 12800000000 fails on its
        // second digit, and 12 digits fail on length.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * Reads a raw resource as UTF-8 text.
     */
    public static String setTextFromRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a multi-byte character that spans two 4096-byte reads
            // whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
