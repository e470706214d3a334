/*
 * Splash screen that saves the screen size into shared static fields, shows the installed version
 * and fades in the layout, then asks the server for the newest version once the one-second fade
 * ends. If the server reports a higher version code, the ask dialog offers an update: "no" exits
 * the app and "yes" opens the download dialog for the returned URL. In every other case, or on
 * failure, handleLogin routes by saved preferences: first use goes to the welcome screen, no saved
 * token goes to the main screen, and otherwise the token is refreshed by fastLogin before the main
 * screen opens. The dialogs and mSP are created in onCreate and read later by the click and login
 * paths.
 */
package com.jalvemex.wohui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.dialog.AskHintDialog;
import com.jalvemex.wohui.dialog.LoadApkDialog;
import com.jalvemex.wohui.model.FastLoginBean;
import com.jalvemex.wohui.model.HttpRespVersion;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;
import com.jalvemex.wohui.utils.UIPublisher;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_loading)
public class LoadingActivity extends BaseActivity implements Definition, View.OnClickListener {

	@ViewInject(R.id.ll_tv_app_version_name)
	private TextView mAppVersion;

	private AskHintDialog mDialog;
	private LoadApkDialog mLoadDialog;
	private SharedPreferences mSP;

	private String mPageName = "LoadingActivity";
	/**
	 * Stays empty until a newer version is reported; downLoadNewApk treats empty as "nothing to
	 * download" and continues to login.
	 */
	private String apkUrl = "";
	// 是否下载

	private boolean isLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Automatic activity timing is turned off; instead the page reports its own start and end
		// in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		// Other screens read the width and height from PublicStaticData, so they are filled in
		// before anything else runs.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		PublicStaticData.mWindowWidth = metric.widthPixels;
		PublicStaticData.mWidowHeight = metric.heightPixels;

		mAppVersion.setText(getResources().getString(R.string.current_version_name) + SystemUtils.getMyAppVersionName(mContext));
		startLoadingAnimation();

		mSP = getSharedPreferences(SP_SYSTEM_CONFIG, MODE_PRIVATE);

		// FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was only brought forward, so the
		// splash closes instead of building its dialogs again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			mDialog = new AskHintDialog(this, this);
			// Consuming the back key keeps the update prompt open until yes or no is chosen; the
			// download dialog below gets the same guard.
			mDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
			mLoadDialog = new LoadApkDialog(this);
			mLoadDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The ask dialog's buttons arrive here because this activity is passed to AskHintDialog as
		// its click listener.
		switch (v.getId()) {
			case R.id.ask_call_dialog_layout_no:
				mDialog.dismiss();
				UIPublisher.getInstance().exit();
				break;
			case R.id.ask_call_dialog_layout_yes:
				isLoad = true;
				mDialog.dismiss();
				// If opening the download dialog throws, startup falls back to normal login
				// routing instead of stopping on the splash.
				try {
					downLoadNewApk();
				} catch (Exception e) {
					handleLogin();
				}
				break;
			default:
				break;
		}
	}

	protected void downLoadNewApk() {
		// An update reported without a URL is skipped, and the login routing runs instead.
		if (TextUtils.isEmpty(apkUrl)) {
			handleLogin();
		} else {
			mLoadDialog.showDialog(apkUrl);
		}
	}

	/**
	 * 显示动画
	 */
	private void startLoadingAnimation() {
		// Fades the first content child from 30% to full opacity over 1000 ms; the version check
		// starts only when the fade ends, so the splash lasts at least one second.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(1000);
		((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				checkAppVersion();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void checkAppVersion() {
		showToast(R.string.checking_app_version);
		RequestParams params = new RequestParams("https://coupon.example/api/check");
		// A 2-second connect timeout keeps the splash from waiting long; a timeout ends in
		// onError, which continues to login.
		params.setConnectTimeout(2 * 1000);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LogUtils.e("onError", throwable.toString());
				// The one-second delay lets the failure toast show before the next screen replaces
				// the splash.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showToast("获取版本信息失败，请稍后重试！");
						handleLogin();
					}
				}, 1000);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("onSuccess", result);
				try {
					HttpRespVersion respVersion = JSON.parseObject(result, HttpRespVersion.class);
					if (respVersion != null) {
						// Example: installed code 12 and server "13" shows the update prompt;
						// server "12" routes to login after one second; a non-numeric code throws
						// and the catch below also routes to login.
						if (respVersion.getCode() == 0 && SystemUtils.getMyAppVersionCode(LoadingActivity.this) < Integer.valueOf(respVersion.getData().getVersionCode())) {
							mDialog.showDialog(getString(R.string.alert_check_title), false);
							apkUrl = respVersion.getData().getUrl();
						} else {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									handleLogin();
								}
							}, 1000);
						}
					}
				} catch (Exception e) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							handleLogin();
						}
					}, 1000);
				}
			}
		});
	}

	private void handleLogin() {
		// IS_FISRT_USE defaults to true, so a fresh install with no saved flag goes to the welcome
		// screen.
		if (mSP.getBoolean(IS_FISRT_USE, true)) {
			startActivityWithFinish(WelcomeActivity.class);
		} else {
			// Spaces are removed before the check, so a token of " " counts as absent and skips
			// the refresh.
			if (TextUtils.isEmpty(mSP.getString(ACCESS_TOKEN, "").replace(" ", ""))) {
				startActivityWithFinish(DiscountMainActivity.class);
			} else {
				fastLogin();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void fastLogin() {
		SystemUtils.showPD(this);
		RequestParams params = new RequestParams("https://coupon.example/api/fresh?accessToken=" + mSP.getString(ACCESS_TOKEN, ""));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException e) {
				// A cancelled refresh drops the token in memory and in preferences, so the next
				// start goes straight to the main screen.
				PublicStaticData.id = "";
				mSP.edit().putString(ACCESS_TOKEN, "").commit();
				startActivityWithFinish(DiscountMainActivity.class);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				PublicStaticData.id = "";
				// Only a server that answers can refuse the token; without an answer (offline) it is
				// kept, and the next start refreshes it again.
				if (throwable instanceof HttpException) {
					mSP.edit().putString(ACCESS_TOKEN, "").commit();
				}
				startActivityWithFinish(DiscountMainActivity.class);
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel, so the progress dialog shown in fastLogin
				// is always hidden.
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				try {
					FastLoginBean zh = JSON.parseObject(result, FastLoginBean.class);
					// Code 0 stores the refreshed token both in PublicStaticData.id and in
					// preferences; any other code or a parse failure clears both, and every branch
					// ends on the main screen.
					if (zh.getCode() == 0) {
						PublicStaticData.id = "" + zh.getData().getAccess_token();
						mSP.edit().putString(ACCESS_TOKEN, "" + zh.getData().getAccess_token()).commit();
						startActivityWithFinish(DiscountMainActivity.class);
					} else {
						PublicStaticData.id = "";
						mSP.edit().putString(ACCESS_TOKEN, "").commit();
						startActivityWithFinish(DiscountMainActivity.class);
					}
				} catch (Exception e) {
					PublicStaticData.id = "";
					mSP.edit().putString(ACCESS_TOKEN, "").commit();
					startActivityWithFinish(DiscountMainActivity.class);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end are reported in pairs with onPause so the analytics page time covers only
		// the visible period.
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
