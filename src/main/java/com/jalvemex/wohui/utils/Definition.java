/*
 * Holds app-wide constants: the local folder for downloaded update packages, a package name, and
 * the key names used for SharedPreferences entries.
 */
package com.jalvemex.wohui.utils;

import android.os.Environment;

/**
 * @Description: 常用到的地址
 */
public interface Definition {

	/**
	 * The path is built once, when the interface is initialised, from the external storage root.
	 * Its trailing slash lets callers append a file name directly.
	 */
	String S_APP_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/wohui/app/";//本地版本更新位置

	String MY_PACKAGE_NAME = "com.callshow.wohui";

	//sp常用内容
	String SP_SYSTEM_CONFIG = "com.callshow.wohui_system_config";
	/**
	 * Every preference key shares the same dotted prefix, so the names stay distinct from keys
	 * used elsewhere.
	 */
	String ACCESS_TOKEN = "com.callshow.wohui_access_token";
	String NEW_YAO_YAO = "com.callshow.wohui_yaoyiyao_token";//摇一摇
	String USER_NAME = "com.callshow.wohui_user_name";//用户名
	String USER_PASS = "com.callshow.wohui_user_pass";//用户密码
	String IS_FISRT_USE = "com.callshow.wohui_is_first_use";

}
