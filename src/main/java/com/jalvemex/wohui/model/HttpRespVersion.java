/*
 * Holds the version check answer: a status code and a data part carrying the latest version code
 * and the download address, both as strings.
 */
package com.jalvemex.wohui.model;

/**
 * Answer of /api/check: the latest version code and the APK address.
 */
public class HttpRespVersion {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A String, while SystemUtils.getMyAppVersionCode returns an int, so comparing the two
         * needs a parse that can fail on non-digits.
         */
        private String versionCode;
        private String url;

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
