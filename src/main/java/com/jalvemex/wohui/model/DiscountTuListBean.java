/*
 * Holds a city's banners as a status code and a list of pairs: the image address and a second
 * address, banner_url, kept with each image.
 */
package com.jalvemex.wohui.model;

import java.util.List;

/**
 * Banners of a city (/banner/list).
 */
public class DiscountTuListBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Both values are strings and a missing key gives null, so check them before use.
     */
    public static class DataBean {
        private String banner_img;
        private String banner_url;

        public String getBanner_img() {
            return banner_img;
        }

        public void setBanner_img(String banner_img) {
            this.banner_img = banner_img;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }
    }
}
