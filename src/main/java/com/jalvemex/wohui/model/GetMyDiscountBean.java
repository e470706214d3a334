/*
 * Holds one answer listing the user's coupons: a status code, a message and a list of coupons,
 * each with its type and its merchant. Every coupon value, amounts and times included, is kept as
 * a String, so any arithmetic or date handling is left to the caller. The nested classes form a
 * fixed tree: the outer bean owns the list, each DataBean owns one CouTypeBean and one
 * MerchantInfoBean, and nothing is computed here.
 */
package com.jalvemex.wohui.model;

import java.util.List;

/**
 * The user's coupons of one kind (/coupon/list).
 */
public class GetMyDiscountBean {
    /**
     * An int, so it reads 0 whenever it was never set; a 0 here can't be told apart from an absent
     * code.
     */
    private int code;
    private String msg;
    /**
     * getData returns this list itself rather than a copy, so a caller that sorts or trims it
     * changes the bean; it stays null until setData is called.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One coupon: its id and name, the e_time string as received, and the two nested beans, either
     * of which is null until set.
     */
    public static class DataBean {
        private String cou_id;
        private String cou_name;
        private String e_time;
        private CouTypeBean cou_type;
        private MerchantInfoBean merchant_info;

        public String getCou_id() {
            return cou_id;
        }

        public void setCou_id(String cou_id) {
            this.cou_id = cou_id;
        }

        public String getCou_name() {
            return cou_name;
        }

        public void setCou_name(String cou_name) {
            this.cou_name = cou_name;
        }

        public String getE_time() {
            return e_time;
        }

        public void setE_time(String e_time) {
            this.e_time = e_time;
        }

        public CouTypeBean getCou_type() {
            return cou_type;
        }

        public void setCou_type(CouTypeBean cou_type) {
            this.cou_type = cou_type;
        }

        public MerchantInfoBean getMerchant_info() {
            return merchant_info;
        }

        public void setMerchant_info(MerchantInfoBean merchant_info) {
            this.merchant_info = merchant_info;
        }

        /**
         * The coupon's kind; cou_discount, cou_minus and cou_full are strings with no parsing or
         * check here, so a caller reading them as numbers must handle text that isn't one.
         */
        public static class CouTypeBean {
            private String type_id;
            private String type_name;
            private String cou_discount;
            private String cou_minus;
            private String cou_full;

            public String getType_id() {
                return type_id;
            }

            public void setType_id(String type_id) {
                this.type_id = type_id;
            }

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public String getCou_discount() {
                return cou_discount;
            }

            public void setCou_discount(String cou_discount) {
                this.cou_discount = cou_discount;
            }

            public String getCou_minus() {
                return cou_minus;
            }

            public void setCou_minus(String cou_minus) {
                this.cou_minus = cou_minus;
            }

            public String getCou_full() {
                return cou_full;
            }

            public void setCou_full(String cou_full) {
                this.cou_full = cou_full;
            }
        }

        /**
         * Where the coupon's merchant is: address, phone and jingweidu, each a plain string passed
         * through unchanged.
         */
        public static class MerchantInfoBean {
            private String me_address;
            private String me_phone;
            private String jingweidu;

            public String getMe_address() {
                return me_address;
            }

            public void setMe_address(String me_address) {
                this.me_address = me_address;
            }

            public String getMe_phone() {
                return me_phone;
            }

            public void setMe_phone(String me_phone) {
                this.me_phone = me_phone;
            }

            public String getJingweidu() {
                return jingweidu;
            }

            public void setJingweidu(String jingweidu) {
                this.jingweidu = jingweidu;
            }
        }
    }
}
