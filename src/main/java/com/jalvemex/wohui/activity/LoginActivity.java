/*
 * Login screen that fills the account and password fields from saved preferences, checks that
 * neither is empty, and posts them to the login service. On success the returned token goes into
 * PublicStaticData.id and preferences together with the credentials, and the main screen replaces
 * this one. Registration opens for a result, and this screen closes when it returns RESULT_OK.
 */
package com.jalvemex.wohui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.dialog.FindPassDialog;
import com.jalvemex.wohui.model.LoginBean;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, Definition {

	private ImageView mFinishIv;
	private TextView mRegisterTv, mLoginTv, mFindPassTv;
	private EditText mNameEdit, mPassEdit;
	private String useName = "", usePass = "";

	private SharedPreferences mSP;

	private FindPassDialog mDialog;

	private String mPageName = "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSP = getSharedPreferences(SP_SYSTEM_CONFIG, MODE_PRIVATE);
		// Preferences are loaded before initView because initView reads the saved name and
		// password from them.
		setView(R.layout.activity_login);

		initView();
	}

	private void initView() {
		mDialog = new FindPassDialog(this);
		mFinishIv = (ImageView) findViewById(R.id.rl_title_left_iv);
		mFinishIv.setOnClickListener(this);
		mRegisterTv = (TextView) findViewById(R.id.login_activity_register_tv);
		mRegisterTv.setOnClickListener(this);
		mLoginTv = (TextView) findViewById(R.id.login_activity_login_tv);
		mLoginTv.setOnClickListener(this);
		mNameEdit = (EditText) findViewById(R.id.login_activity_use_name_edit);
		mPassEdit = (EditText) findViewById(R.id.login_activity_use_pass_edit);
		mFindPassTv = (TextView) findViewById(R.id.login_activity_find_pass_tv);
		mFindPassTv.setOnClickListener(this);

		// Fields stay empty when nothing was saved, so a first login starts from a blank form.
		if (!TextUtils.isEmpty(mSP.getString(USER_NAME, ""))) {
			mNameEdit.setText(mSP.getString(USER_NAME, ""));
		}
		if (!TextUtils.isEmpty(mSP.getString(USER_PASS, ""))) {
			mPassEdit.setText(mSP.getString(USER_PASS, ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_activity_find_pass_tv:
				mDialog.showDialog();
				break;
			case R.id.login_activity_login_tv:
				// Every space is stripped, e.g. "138 0000 0000" becomes "13800000000"; these
				// stripped forms are both sent and saved.
				useName = mNameEdit.getText().toString().replace(" ", "");
				usePass = mPassEdit.getText().toString().replace(" ", "");

				// The account is checked first, so with both fields empty only the account prompt
				// is shown.
				if (TextUtils.isEmpty(useName)) {
					showToast("请输入账号/手机号码");
				} else if (TextUtils.isEmpty(usePass)) {
					showToast("请输入密码");
				} else {
					login(useName, usePass);
				}
				break;
			case R.id.login_activity_register_tv:
				// onActivityResult checks only the result code, so request code 0 is not compared.
				startActivityForResult(new Intent(this, RegisterActivity.class), 0);
				break;
			case R.id.rl_title_left_iv:
				finish();
				break;
		}
	}

	/**
	 * The final parameters are captured by the callback, so the saved credentials match what was
	 * sent even if the fields change meanwhile.
	 */
	private void login(final String useName, final String usePass) {
		SystemUtils.showPD(this);
		RequestParams params = new RequestParams("https://coupon.example/api/login");
		params.addBodyParameter("telphone", useName);
		params.addBodyParameter("password", usePass);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				// 响应中含有 access_token，不写入日志
				LogUtils.e("登录", "response received");
				try {
					LoginBean zd = JSON.parseObject(s, LoginBean.class);
					// The token is written under ACCESS_TOKEN, the same key LoadingActivity reads
					// to refresh it on the next start.
					if (zd.getCode() == 0) {
						showToast("登录成功");
						PublicStaticData.id = zd.getData().getAccess_token();
						mSP.edit().putString(ACCESS_TOKEN, zd.getData().getAccess_token()).commit();
						mSP.edit().putString(USER_NAME, useName).commit();
						mSP.edit().putString(USER_PASS, usePass).commit();
						startActivityWithFinish(DiscountMainActivity.class);
					} else {
						// The empty-string prefix turns a missing server message into the text
						// "null" rather than throwing.
						showToast("" + zd.getMessage());
					}
				} catch (Exception e) {
					// A malformed body or a response with no data object lands here and shows a
					// parse-failure toast.
					showToast("数据解析失败");
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				showToast("登录失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {
				// Runs after every outcome, so the progress dialog from the start of login is
				// always hidden.
				SystemUtils.dismissPD();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后新用户已登录，关闭登录页
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so analytics time covers only while the page is visible.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
