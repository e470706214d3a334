/*
 * Holds the login or register answer: a status code, a message and a data part whose only value is
 * the access token.
 */
package com.jalvemex.wohui.model;

/**
 * Answer of /api/login and /api/register: code 0 carries the access token, otherwise a message.
 */
public class LoginBean {
    private int code;
    private String message;
    /**
     * Per the class comment only code 0 carries the token, so check getCode before reading
     * getData, which may be null on other codes.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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
