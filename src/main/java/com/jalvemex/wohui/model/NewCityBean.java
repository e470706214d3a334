/*
 * Holds the three-level city tree read from a raw resource: provinces (ProBean) own cities
 * (ChildrenBeanX), which own counties (ChildrenBean). Beside the loaded names and codes, the first
 * two levels carry a click flag that the screen can set to mark a selection, so the tree mixes
 * data with view state. Lists at each level are handed out as stored, with no copies, and are null
 * when absent.
 */
package com.jalvemex.wohui.model;

import java.util.List;

/**
 * The city list of res/raw/citylisttext: provinces, their cities, and the cities' counties.
 */
public class NewCityBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when absent; getPro hands out this list itself, so reordering it reorders the tree.
         */
        private List<ProBean> pro;

        public List<ProBean> getPro() {
            return pro;
        }

        public void setPro(List<ProBean> pro) {
            this.pro = pro;
        }

        public static class ProBean {
            private String name;
            /**
             * Not part of the place data: a boolean that starts false and changes only through
             * setClick.
             */
            private boolean click;
            private List<ChildrenBeanX> children;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isClick() {
                return click;
            }

            public void setClick(boolean click) {
                this.click = click;
            }

            public List<ChildrenBeanX> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBeanX> children) {
                this.children = children;
            }

            /**
             * A city: it adds an id and citycode to its name, and its own list of counties.
             */
            public static class ChildrenBeanX {
                private String id;
                private String name;
                private String citycode;
                /**
                 * The same kind of flag as the province's; counties have none, so selection can be
                 * marked only down to city level.
                 */
                private boolean click;
                private List<ChildrenBean> children;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCitycode() {
                    return citycode;
                }

                public void setCitycode(String citycode) {
                    this.citycode = citycode;
                }

                public boolean isClick() {
                    return click;
                }

                public void setClick(boolean click) {
                    this.click = click;
                }

                public List<ChildrenBean> getChildren() {
                    return children;
                }

                public void setChildren(List<ChildrenBean> children) {
                    this.children = children;
                }

                /**
                 * A county, the leaf of the tree: id, name and citycode with no children and no
                 * click flag.
                 */
                public static class ChildrenBean {
                    private String id;
                    private String name;
                    private String citycode;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getCitycode() {
                        return citycode;
                    }

                    public void setCitycode(String citycode) {
                        this.citycode = citycode;
                    }
                }
            }
        }
    }
}
