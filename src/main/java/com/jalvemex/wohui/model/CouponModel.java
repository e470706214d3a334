package com.jalvemex.wohui.model;

/**
 * Answer of the shake request: data is the address of the coupon page.
 */
public class CouponModel {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
