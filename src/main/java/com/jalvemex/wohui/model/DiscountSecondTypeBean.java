/*
 * Holds a category's sub-categories as a code and a list of id and name pairs. SecondTypeAdapter
 * shows each cat_name, and the id stays with its entry for the caller to read.
 */
package com.jalvemex.wohui.model;

import java.util.List;

/**
 * Sub-categories of a category (/getsubcates).
 */
public class DiscountSecondTypeBean {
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

    public static class DataBean {
        private String id;
        private String cat_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }
    }
}
