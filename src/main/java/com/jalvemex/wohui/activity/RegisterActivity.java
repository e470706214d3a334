/*
 * Registers a user in steps driven by clicks. A valid phone number reveals and loads an image code
 * for that number. The image code lets sendCode request an SMS. The filled form then goes to
 * register. mPhone is shared by every click branch and by loadImgCode. A successful SMS request
 * starts a 60-second countdown on the send button and locks the phone field. A successful
 * registration stores the token and credentials, reports RESULT_OK and moves to the main screen.
 */
package com.jalvemex.wohui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.http.HttpURL;
import com.jalvemex.wohui.model.LoginBean;
import com.jalvemex.wohui.model.SendSmsBean;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册: phone, image code, SMS code and the password twice; success logs the new user in.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, Definition {

    private EditText mPhoneEdit, mImgCodeEdit, mCodeEdit, mPassEdit, mRepassEdit;
    private ImageView mImgCodeIv;
    private TextView mImgCodeTv, mSendTv;
    /**
     * Holds the phone as last read by any click branch, with spaces removed. loadImgCode builds
     * its URL from it, so it must be set before an image is requested.
     */
    private String mPhone;
    private SharedPreferences mSP;

    /**
     * Runs for 60000 ms in 1000 ms ticks. The send button stays unclickable for the whole run and
     * shows the seconds left.
     */
    private final TimeCount timeCount = new TimeCount(60000, 1000);

    private String mPageName = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_register);
        // Opened once here; register writes the token and credentials into it.
        mSP = getSharedPreferences(SP_SYSTEM_CONFIG, MODE_PRIVATE);
        mPhoneEdit = (EditText) findViewById(R.id.register_activity_phone_edit);
        mImgCodeEdit = (EditText) findViewById(R.id.register_activity_img_code_edit);
        mCodeEdit = (EditText) findViewById(R.id.register_activity_code_edit);
        mPassEdit = (EditText) findViewById(R.id.register_activity_pass_edit);
        mRepassEdit = (EditText) findViewById(R.id.register_activity_repass_edit);
        mImgCodeIv = (ImageView) findViewById(R.id.register_activity_img_iv);
        mImgCodeTv = (TextView) findViewById(R.id.register_activity_img_get_tv);
        mSendTv = (TextView) findViewById(R.id.register_activity_send_tv);
        mImgCodeIv.setOnClickListener(this);
        mImgCodeTv.setOnClickListener(this);
        mSendTv.setOnClickListener(this);
        findViewById(R.id.register_activity_sure_tv).setOnClickListener(this);
        findViewById(R.id.rl_title_left_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_activity_img_get_tv:
                // Every space is removed, not only leading and trailing ones, so "138 0013 8000"
                // is checked as "13800138000".
                mPhone = mPhoneEdit.getText().toString().replace(" ", "");
                if (!SystemUtils.isMobileNO(mPhone)) {
                    showToast("请先输入正确的手机号码");
                } else {
                    // Swaps the text prompt for the image view. From then on a tap on the image
                    // reloads the code.
                    mImgCodeTv.setVisibility(View.GONE);
                    mImgCodeIv.setVisibility(View.VISIBLE);
                    loadImgCode();
                }
                break;
            case R.id.register_activity_img_iv:
                // Uses mPhone as last stored, not the field's current text.
                loadImgCode();
                break;
            case R.id.register_activity_send_tv:
                mPhone = mPhoneEdit.getText().toString().replace(" ", "");
                String imgCode = mImgCodeEdit.getText().toString().replace(" ", "");
                // The phone is checked before the image code, and only the first failure is shown.
                if (!SystemUtils.isMobileNO(mPhone)) {
                    showToast("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(imgCode)) {
                    showToast("请输入图片验证码");
                } else {
                    sendCode(mPhone, imgCode);
                }
                break;
            case R.id.register_activity_sure_tv:
                mPhone = mPhoneEdit.getText().toString().replace(" ", "");
                String pass = mPassEdit.getText().toString().replace(" ", "");
                String repass = mRepassEdit.getText().toString().replace(" ", "");
                String code = mCodeEdit.getText().toString().replace(" ", "");
                // The checks run in this order and only the first failure is toasted. register is
                // reached only when every check passes.
                if (!SystemUtils.isMobileNO(mPhone)) {
                    showToast("请输入正确的手机号码");
                } else if (!isPass(pass)) {
                    showToast("请输入6-16位密码");
                } else if (!isPass(repass)) {
                    showToast("请再次输入6-16位密码");
                } else if (!pass.equals(repass)) {
                    showToast("两次输入的密码不一致");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    register(mPhone, pass, repass, code);
                }
                break;
            case R.id.rl_title_left_iv:
                finish();
                break;
        }
    }

    private void loadImgCode() {
        // Appending the current time makes each URL different, so xUtils requests a new image
        // instead of returning one cached under the same address.
        x.image().bind(mImgCodeIv, HttpURL.PHP_IMG_CODE + mPhone + "&action=" + System.currentTimeMillis());
    }

    /**
     * Counts characters after the caller removed spaces. "abc 123" becomes "abc123", length 6, and
     * passes. A 17-character entry fails.
     */
    private boolean isPass(String pass) {
        return pass.length() >= 6 && pass.length() <= 16;
    }

    private void sendCode(String phone, String imgCode) {
        SystemUtils.showPD(this);
        RequestParams params = new RequestParams(HttpURL.PHP_DISCOUNT_SENDSMS);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("yzm", imgCode);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("发送验证码", s);
                // A null or malformed reply throws inside this try and ends in the generic failure
                // toast.
                try {
                    SendSmsBean zh = JSON.parseObject(s, SendSmsBean.class);
                    // Only code 0 starts the countdown and disables the phone field. That keeps
                    // the number registered later equal to the one the SMS went to. The server's
                    // msg is toasted whatever the code.
                    if (zh.getCode() == 0) {
                        timeCount.start();
                        mPhoneEdit.setEnabled(false);
                    }
                    showToast("" + zh.getMsg());
                } catch (Exception e) {
                    showToast("操作失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("操作失败，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the progress dialog
                // shown above closes on every path.
                SystemUtils.dismissPD();
            }
        });
    }

    private void register(final String phone, final String pass, String repass, String code) {
        SystemUtils.showPD(this);
        RequestParams params = new RequestParams(HttpURL.PHP_DISCOUNT_REGISTER);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("pwd", pass);
        params.addBodyParameter("repwd", repass);
        params.addBodyParameter("code", code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // 响应中含有 access_token，不写入日志
                LogUtils.e("注册", "response received");
                try {
                    LoginBean zd = JSON.parseObject(s, LoginBean.class);
                    // getData() is read only on code 0. If that object is missing, the call throws
                    // and the parse-failure toast appears.
                    if (zd.getCode() == 0) {
                        showToast("注册成功");
                        // The token goes to the in-memory PublicStaticData.id and to preferences
                        // together with phone and password. commit writes synchronously, before
                        // the next screen starts.
                        PublicStaticData.id = zd.getData().getAccess_token();
                        mSP.edit().putString(ACCESS_TOKEN, zd.getData().getAccess_token())
                                .putString(USER_NAME, phone).putString(USER_PASS, pass).commit();
                        // Reports success to a screen that started this one for a result, before
                        // this one is replaced.
                        setResult(RESULT_OK);
                        startActivityWithFinish(DiscountMainActivity.class);
                    } else {
                        showToast("" + zd.getMessage());
                    }
                } catch (Exception e) {
                    showToast("数据解析失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("注册失败");
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page start here pairs with page end in onPause under the same mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown, so no later tick or onFinish writes to mSendTv after the screen
        // is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Kept as an inner class so its callbacks can reach mSendTv. onTick keeps the button
     * unclickable and onFinish makes it clickable again with a resend label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mSendTv.setText("重新发送");
            mSendTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mSendTv.setClickable(false);
            // Integer division truncates. With 42750 ms left the button shows "42s", and the first
            // tick, just under 60000 ms, shows "59s".
            mSendTv.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
