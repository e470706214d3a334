package com.jalvemex.wohui.model;

import java.util.List;

/**
 * Cities that CitySearchManager searches, each with its name and pinyin.
 */
public class CityListGetBean {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ListBean> list;
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String name;
            private String pinyin;
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getPinyin() { return pinyin; }
            public void setPinyin(String pinyin) { this.pinyin = pinyin; }
        }
    }
}
