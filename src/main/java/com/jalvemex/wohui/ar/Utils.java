package com.jalvemex.wohui.ar;

/**
 * State shared by the AR scan, the shake and WebViewDialog.
 */
public class Utils {
    /** The page WebViewDialog loads next. */
    public static String webUrl = "";
    /** True while WebViewDialog shows a page, so a new target opens nothing. */
    public static boolean isVideoPlaying = false;
}
