/*
 * Holds the user data answer: a status code and a data part whose only value is the phone number.
 */
package com.jalvemex.wohui.model;

/**
 * Answer of /api/v1/myuser/getusers: the user's phone.
 */
public class UseDataBean {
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
         * The phone as a plain string; nothing here checks it, unlike SystemUtils.isMobileNO.
         */
        private String tel;

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
