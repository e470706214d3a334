/*
 * Of the three nested levels, only ListBean declares fields: a city name and its pinyin. The outer
 * class and DataBean declare none.
 */
package com.jalvemex.wohui.model;

/**
 * Cities that CitySearchManager searches, each with its name and pinyin.
 */
public class CityListGetBean {
    public static class DataBean {
        public static class ListBean {
            private String name;
            private String pinyin;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }
        }
    }
}
