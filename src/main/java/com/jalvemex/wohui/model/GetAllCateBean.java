/*
 * Holds the full category tree in two shapes: hot, a flat list of entries, and data, the groups
 * with their children under pid. Both use PidBean, so a hot entry and a child have the same fields
 * for callers. As in DiscountTopCateBean, the status field is errno, not code.
 */
package com.jalvemex.wohui.model;

import java.util.List;

/**
 * All categories (/categorys): the hot ones, then each group with its children in pid.
 */
public class GetAllCateBean {
    private int errno;
    /**
     * hot reuses the nested PidBean type, so its entries are read with the same child fields, id,
     * cat_name, icon and the rest.
     */
    private List<DataBean.PidBean> hot;
    private List<DataBean> data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public List<DataBean.PidBean> getHot() {
        return hot;
    }

    public void setHot(List<DataBean.PidBean> hot) {
        this.hot = hot;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String cat_name;
        private String icon;
        /**
         * In DataBean, pid is the list of children. Inside PidBean, a field of the same name is a
         * single String.
         */
        private List<PidBean> pid;
        /**
         * open is a plain boolean beside the parsed fields. It is false when the reply omits it,
         * and setOpen lets a caller change it after parsing.
         */
        private boolean open;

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

        public List<PidBean> getPid() {
            return pid;
        }

        public void setPid(List<PidBean> pid) {
            this.pid = pid;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        /**
         * All eight fields are strings, is_hot and sort included. Sorting by sort as text puts
         * "10" before "9" unless it is parsed to a number first.
         */
        public static class PidBean {
            private String id;
            private String cat_name;
            private String icon;
            private String img;
            private String is_hot;
            private String pid;
            private String sort;
            /**
             * updated_at stays text; no date parsing happens here.
             */
            private String updated_at;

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

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getIs_hot() {
                return is_hot;
            }

            public void setIs_hot(String is_hot) {
                this.is_hot = is_hot;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }
        }
    }
}
