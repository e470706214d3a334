/*
 * Wraps android.util.Log so that every message goes out under one tag, with the caller's label in
 * front of the text, and filters calls by the level constant.
 */
package com.jalvemex.wohui.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_RELEASE = 8;
    public static final int LEVEL_NONE = 9;

    /**
     * Because level is LEVEL_ALL (0), every call is logged. Setting it to 2–8 silences only v and
     * d, and LEVEL_NONE (9) silences all five methods.
     */
    public static final int level = LEVEL_ALL;

    public static void v(String label, String msg) {
        if (LEVEL_ALL <= level && level <= LEVEL_DEBUG) {
            // For label "Main" and msg "start", the log line reads "Main-->start" under the tag
            // "LogUtils".
            Log.v(TAG, label + "-->" + msg);
        }
    }

    public static void d(String label, String msg) {
        if (LEVEL_ALL <= level && level <= LEVEL_DEBUG) {
            Log.d(TAG, label + "-->" + msg);
        }
    }

    public static void i(String label, String msg) {
        if (LEVEL_ALL <= level && level <= LEVEL_RELEASE) {
            Log.i(TAG, label + "-->" + msg);
        }
    }

    public static void w(String label, String msg) {
        if (LEVEL_ALL <= level && level <= LEVEL_RELEASE) {
            Log.w(TAG, label + "-->" + msg);
        }
    }

    public static void e(String label, String msg) {
        if ((LEVEL_ALL <= level && level <= LEVEL_RELEASE)) {
            Log.e(TAG, label + "-->" + msg);
        }
    }
}
