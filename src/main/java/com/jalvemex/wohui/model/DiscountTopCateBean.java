/*
 * Holds a city's top categories, each with id, name and icon address. Unlike most replies in this
 * package, the status field is errno rather than code, so a success check must read getErrno().
 * Being an int, it reads as 0 when the key is absent.
 */
package com.jalvemex.wohui.model;

import java.util.List;

/**
 * Top categories of a city (/topcates).
 */
public class DiscountTopCateBean {
    private int errno;
    private List<DataBean> data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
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
        private String icon;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
