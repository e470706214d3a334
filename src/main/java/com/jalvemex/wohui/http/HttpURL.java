/*
 * Holds the fixed endpoint addresses the app's HTTP requests use, grouped by screen: login and
 * registration, the privilege list, the user page, the home page, and coupon handling. Most
 * entries are relative paths appended to the shared base PHP_HTTP; the identification endpoint and
 * the privilege-list endpoint sit on other hosts. The image-code address ends in an open "phone="
 * query, so callers must append the phone number to it. Changing the shared base moves every
 * endpoint built from it at once.
 */
package com.jalvemex.wohui.http;

/**
 * Each field is a static final String whose value is a literal or a concatenation of literals, so
 * Java treats it as a compile-time constant and copies it into every class that reads it; after
 * changing a value, all classes that use it must be recompiled.
 */
public class HttpURL {
    //固有屬性
    public static final String PHP_HTTP = "https://coupon-api.example/";
    /**
     * This value is a full address and is not built from PHP_HTTP, so changing the shared base
     * does not move it; the same holds for the privilege-list URL.
     */
    public static final String JAVA_114_INDENT = "https://ident-api.example/api/demo/identification";

    //登陆、注册//////////////////////////////////////////////////////////
    /**
     * 图形验证码
     */public static final String PHP_IMG_CODE = PHP_HTTP+"api/yzm?phone=";
    /**
     * 注册及验证码
     */public static final String PHP_DISCOUNT_REGISTER = PHP_HTTP+"api/register";
    /**
     * 登陆
     */public static final String PHP_DISCOUNT_LOGIN = PHP_HTTP+"api/login";
    /**
     * 快速登录
     */public static final String PHP_DISCOUNT_FAST_LOGIN = PHP_HTTP+"api/fresh";
    /**
     * 发送验证码
     */public static final String PHP_DISCOUNT_SENDSMS = PHP_HTTP+"api/v1/site/send";
    /**
     * 找回密码
     */public static final String PHP_DISCOUNT_FIND_PASS = PHP_HTTP+"api/wangji";
    /**
     * 修改密码
     */public static final String PHP_EDIT_PASS = PHP_HTTP+"api/changepwd";


    //特权页面////////////////////////////////////////////////////////
    /**
     * 特权列表
     */public static final String PHP_DISCOUNT_COUPON = "https://shake-api.example/index.php/shake/index";


    //我的页面//////////////////////////////////////////////////////////////
    /**
     * 我的项目列表
     *
     */public static final String PHP_DISCOUNT_USE_DATA = PHP_HTTP+"api/v1/myuser/getusers";
    /**
     * 版本更新
     *
     */public static final String PHP_DISCOUNT_APK_CHECK = PHP_HTTP+"api/check";

    //首页///////////////////////////////////////////////////////////////
    /**
     * 首页Banner
     *
     */public static final String PHP_DISCOUNT_BANNER_LIST = PHP_HTTP+"api/v1/banner/list";
    /**
     * 获取全部卡券种类
     *
     */public static final String PHP_GET_ALL_CATE = PHP_HTTP+"api/v1/card/categorys";
     /**
     * 首页热门商家
     *
     */public static final String PHP_GET_HOT_MERCHANT = PHP_HTTP+"api/v1/card/gethot";
    /**
     * 首页获取卡券列表及搜索
     *
     */public static final String PHP_GET_CATE_SEARCH = PHP_HTTP+"api/v1/card/getcards";
    /**
     * 解析地理位置（省市县街道）
     *
     */public static final String PHP_GET_LOCATION_CITY = PHP_HTTP+"api/v1/location";
    /**
     * 解析地理位置是否有卡券
     *
     */public static final String PHP_GET_LOCATION_TOPCATES = PHP_HTTP+"api/v1/card/topcates";

    //其他///////////////////////////////////////////////////////////////

    /**
     * 特权卡类别
     *
     */public static final String PHP_DISCOUNT_GET_SUBCATES = PHP_HTTP+"api/v1/card/getsubcates";
    /**
     * 特权卡详情
     *
     */public static final String PHP_DISCOUNT_DETAILS = PHP_HTTP+"api/v1/coupon/detial";
    /**
     * 领取卡券
     *
     */public static final String PHP_GET_LIQU_DISCOUNT = PHP_HTTP+"api/v1/coupon/receive";
    /**
     * 查询使用状态
     *
     */public static final String PHP_GET_DISCOUNT_LIST = PHP_HTTP+"api/v1/coupon/list";
    /**
     * 使用优惠券
     *
     */public static final String PHP_USE_DISCOUNT = PHP_HTTP+"api/v1/coupon/use";

    /**
     * 获取城市列表
     *
     */public static final String PHP_GET_CITY_LIST = PHP_HTTP+"api/v1/city/city";

}
