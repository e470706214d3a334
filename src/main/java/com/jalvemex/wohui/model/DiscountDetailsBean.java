/*
 * Holds the coupon detail reply as getters and setters filled by property name. The top level has
 * a status code and msg, the coupon itself in data, and a separate list of related cards. data
 * nests two more objects, the merchant and the coupon type. Every value below the top level is a
 * String, times and amounts included, so a caller must parse them before comparing or computing.
 */
package com.jalvemex.wohui.model;

import java.util.List;

/**
 * Coupon detail (/coupon/detial) with related cards.
 */
public class DiscountDetailsBean {
    /**
     * Reading data or cards without a null check fails on a reply that omits them.
     */
    private int code;
    private String msg;
    private DataBean data;
    /**
     * cards sits beside data, not inside it. An empty array gives an empty list, and a missing key
     * gives null.
     */
    private List<CardsBean> cards;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    public void setCards(List<CardsBean> cards) {
        this.cards = cards;
    }

    public static class DataBean {
        private String cou_name;
        /**
         * jumpUrl is camelCase while its neighbours use underscores. fastjson matches keys by
         * property name, so each name, detailimgae included, has to keep the reply's exact
         * spelling or stay null.
         */
        private String jumpUrl;
        private String detail;
        private String detailimgae;
        /**
         * s_time and e_time are kept as text; comparing them as dates needs parsing first.
         */
        private String s_time;
        private String e_time;
        private String cou_tip;
        /**
         * merchant_info and cou_type are nested objects, null when the reply leaves them out.
         */
        private MerchantInfoBean merchant_info;
        private CouTypeBean cou_type;

        public String getCou_name() {
            return cou_name;
        }

        public void setCou_name(String cou_name) {
            this.cou_name = cou_name;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getDetailimgae() {
            return detailimgae;
        }

        public void setDetailimgae(String detailimgae) {
            this.detailimgae = detailimgae;
        }

        public String getS_time() {
            return s_time;
        }

        public void setS_time(String s_time) {
            this.s_time = s_time;
        }

        public String getE_time() {
            return e_time;
        }

        public void setE_time(String e_time) {
            this.e_time = e_time;
        }

        public String getCou_tip() {
            return cou_tip;
        }

        public void setCou_tip(String cou_tip) {
            this.cou_tip = cou_tip;
        }

        public MerchantInfoBean getMerchant_info() {
            return merchant_info;
        }

        public void setMerchant_info(MerchantInfoBean merchant_info) {
            this.merchant_info = merchant_info;
        }

        public CouTypeBean getCou_type() {
            return cou_type;
        }

        public void setCou_type(CouTypeBean cou_type) {
            this.cou_type = cou_type;
        }

        /**
         * Merchant contact block: name, phone, address and logo address, all plain strings.
         */
        public static class MerchantInfoBean {
            private String me_username;
            private String me_phone;
            private String me_address;
            private String me_logo;

            public String getMe_username() {
                return me_username;
            }

            public void setMe_username(String me_username) {
                this.me_username = me_username;
            }

            public String getMe_phone() {
                return me_phone;
            }

            public void setMe_phone(String me_phone) {
                this.me_phone = me_phone;
            }

            public String getMe_address() {
                return me_address;
            }

            public void setMe_address(String me_address) {
                this.me_address = me_address;
            }

            public String getMe_logo() {
                return me_logo;
            }

            public void setMe_logo(String me_logo) {
                this.me_logo = me_logo;
            }
        }

        /**
         * cou_discount and cou_minus arrive as strings. Parse them before arithmetic: a value such
         * as "8.5" gives 8.5 through Double.parseDouble, and an empty string throws.
         */
        public static class CouTypeBean {
            private String type_id;
            private String cou_discount;
            private String cou_minus;

            public String getType_id() {
                return type_id;
            }

            public void setType_id(String type_id) {
                this.type_id = type_id;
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
        }
    }

    /**
     * Related cards carry the same four keys as the list items of DiscountHotListBean: id,
     * merchant_id, title and logo_url.
     */
    public static class CardsBean {
        private String id;
        private String merchant_id;
        private String title;
        private String logo_url;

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

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }
    }
}
