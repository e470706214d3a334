/*
 * Holds the token refresh reply: an int status code and a data object whose only field is
 * access_token. data is null when the reply lacks it, so check it before reading the token.
 */
package com.jalvemex.wohui.model;

/**
 * Answer of /api/fresh: code 0 carries a new access token.
 */
public class FastLoginBean {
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
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
