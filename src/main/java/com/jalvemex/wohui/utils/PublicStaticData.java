/*
 * Process-wide mutable fields that screens read and write directly, with no synchronisation:
 * storage state, the preferences handle, window size, the user id, location, the verification-code
 * type (default "-1") and a refresh flag.
 */
package com.jalvemex.wohui.utils;

import android.content.SharedPreferences;

public class PublicStaticData {
    public static String sdDir = "";
    public static boolean isSDCard;// sd卡状态
    public static SharedPreferences prefreences;//sp
    public static int mWidowHeight;//高
    public static int mWindowWidth;//宽
    public static String id = "";//个人信息
    public static String cityId = "";//地理位置
    public static String cityName = "";//地理位置
    public static String longitude = "";//地理位置
    public static String latitude = "";//地理位置
    public static String codeType = "-1";//验证码发送类型
    public static boolean isResh = false;//是否刷新
}
