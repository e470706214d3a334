/*
 * Static helper over xUtils. The private constructor keeps it from being instantiated.
 */
package com.jalvemex.wohui.http;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * Requests through xUtils.
 */
public class HttpXUtils {

    private HttpXUtils() {
    }

    /**
     * Downloads url to savePath, replacing an older file there, and reports progress.
     */
    public static Callback.Cancelable DownLoadFile(String url, String savePath, Map<String, String> params,
                                                   Callback.ProgressCallback<File> callback) {
        // With auto-rename off, the file lands exactly at savePath. With auto-resume off, each
        // call downloads from the start. The returned Cancelable lets the caller stop the
        // transfer.
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(savePath);
        requestParams.setAutoRename(false);
        requestParams.setAutoResume(false);
        return x.http().get(requestParams, callback);
    }
}
