/*
 * Holds one page of a coupon card list: a status code and msg, the total pages count, and the
 * cards of this page. Each card carries its merchant's name, phone, address and logo together with
 * its own card fields, so one entry holds both.
 */
package com.jalvemex.wohui.model;

import java.util.List;

/**
 * One page of coupon cards (/gethot, /getcards); pages is the page count.
 */
public class DiscountHotListBean {
    private int code;
    private String msg;
    /**
     * An int, so a missing key reads as 0 rather than null. A loop that stops once the next page
     * number exceeds pages would then stop at once.
     */
    private int pages;
    /**
     * A page without cards can arrive as an empty list or, if the key is missing, as null.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * All fourteen fields are Strings, including distance and the amount fields, so sorting or
     * arithmetic needs parsing. Compared as text, "10" sorts before "9".
     */
    public static class DataBean {
        /**
         * id, merchant_id and cardid are three separate identifiers, each kept as a string.
         */
        private String id;
        private String merchant_id;
        private String title;
        private String username;
        private String phone;
        private String address;
        private String logo_url;
        private String cardid;
        private String discount;
        private String jianmian;
        private String full;
        private String detail;
        private String cardname;
        private String distance;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getCardid() {
            return cardid;
        }

        public void setCardid(String cardid) {
            this.cardid = cardid;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getJianmian() {
            return jianmian;
        }

        public void setJianmian(String jianmian) {
            this.jianmian = jianmian;
        }

        public String getFull() {
            return full;
        }

        public void setFull(String full) {
            this.full = full;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
