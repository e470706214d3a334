/*
 * Runs a password-reset form inside a full-width dialog: the user enters a phone number, fetches
 * an image captcha, requests an SMS code and then submits a new password together with that code.
 * Every click goes through onClick, which reads and checks the fields, stores them in the
 * m-prefixed string fields and passes them to sendCode or findPass. Both of those post with xUtils
 * and keep a progress dialog up until the request finishes. A successful code request starts a
 * 60-second countdown on the send button and locks the phone field. A successful reset saves the
 * returned data as the access token and moves to the main screen, which needs the context to be a
 * LoginActivity.
 */
package com.jalvemex.wohui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.model.FindPassBean;
import com.jalvemex.wohui.model.SendSmsBean;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements Definition, which supplies SP_SYSTEM_CONFIG and ACCESS_TOKEN, and acts as its own
 * click listener for the send, submit, captcha-text and captcha-image views.
 */
public class FindPassDialog implements Definition, View.OnClickListener {

    /**
     * FIT_XY stretches the captcha image to fill the view bounds whatever its aspect ratio.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .build();

    private Context context;
    private Dialog dialog;
    private final TextView mSendTv;
    private final EditText mPhoneEdit;
    private final EditText mImgCodeEdit;
    private final EditText mPassEdit;
    private final EditText mRepassEdit;
    private final EditText mCodeEdit;
    private final ImageView mImgCodeIv;
    private final TextView mImgCodeTv;
    private final TextView mSureTv;
    private String mPhone;
    private String mImgCode;
    private String mPass;
    private String mRepass;
    private String mCode;
    private Window window;

    /**
     * One timer serves the dialog's whole lifetime: it runs 60000 ms and ticks every 1000 ms.
     */
    private final TimeCount timeCount;
    private final SharedPreferences mSP;

    public FindPassDialog(Context context) {
        this.context = context;
        timeCount = new TimeCount(60000, 1000);
        mSP = context.getSharedPreferences(SP_SYSTEM_CONFIG, Context.MODE_PRIVATE);
        //初始化
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        window.setWindowAnimations(R.style.listDialogAnim);
        View v = View.inflate(context, R.layout.dialog_find_pass_layout, null);
        mSendTv = (TextView) v.findViewById(R.id.find_pass_dialog_layout_send_tv);
        mSendTv.setOnClickListener(this);
        mPhoneEdit = (EditText) v.findViewById(R.id.find_pass_dialog_layout_phone_edit);
        mImgCodeEdit = (EditText) v.findViewById(R.id.find_pass_dialog_layout_img_code_edit);
        mPassEdit = (EditText) v.findViewById(R.id.find_pass_dialog_layout_pass_edit);
        mRepassEdit = (EditText) v.findViewById(R.id.find_pass_dialog_layout_repass_edit);
        mCodeEdit = (EditText) v.findViewById(R.id.find_pass_dialog_layout_code_edit);
        mImgCodeIv = (ImageView) v.findViewById(R.id.find_pass_dialog_layout_img_iv);
        mImgCodeTv = (TextView) v.findViewById(R.id.find_pass_dialog_layout_img_get_tv);
        mSureTv = (TextView) v.findViewById(R.id.find_pass_dialog_layout_sure_tv);
        mSureTv.setOnClickListener(this);
        mImgCodeTv.setOnClickListener(this);
        mImgCodeIv.setOnClickListener(this);
        //初始化
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        // The content takes the full display width in pixels and the full parent height.
        dialog.addContentView(v, new LinearLayout.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void showDialog() {
        if (dialog != null) {
            // Each opening resets the captcha area to the text button and hides any earlier image.
            // The typed field contents are kept.
            mImgCodeTv.setVisibility(View.VISIBLE);
            mImgCodeIv.setVisibility(View.GONE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    //关闭弹框
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pass_dialog_layout_img_get_tv:
                // Only ordinary spaces are removed before the mobile-number check, so for example
                // '123 4567' becomes '1234567'.
                mPhone = mPhoneEdit.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(mPhone) || !SystemUtils.isMobileNO(mPhone)) {
                    Toast.makeText(context, "请先输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    mImgCodeTv.setVisibility(View.GONE);
                    mImgCodeIv.setVisibility(View.VISIBLE);
                    // The phone number goes into the captcha URL, and the current time in
                    // milliseconds makes the URL different on every tap, so each tap asks for a
                    // new image.
                    x.image().bind(mImgCodeIv, "https://api.shop.example/api/yzm?phone=" + mPhone + "&action=" + System.currentTimeMillis(), imageOptions);
                }
                break;
            case R.id.find_pass_dialog_layout_img_iv:
                // This branch reuses mPhone from the last field read. The image only becomes
                // visible after the branch above stored a valid number. A later send or submit
                // click may still have replaced mPhone with whatever the field held then.
                x.image().bind(mImgCodeIv, "https://api.shop.example/api/yzm?phone=" + mPhone + "&action=" + System.currentTimeMillis(), imageOptions);
                break;
            case R.id.find_pass_dialog_layout_send_tv:
                mPhone = mPhoneEdit.getText().toString().replace(" ", "");
                mImgCode = mImgCodeEdit.getText().toString().replace(" ", "");
                // The phone and the image code are checked in that order, and only the first
                // failure is shown. No SMS request goes out until both pass.
                if (TextUtils.isEmpty(mPhone) || !SystemUtils.isMobileNO(mPhone)) {
                    Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mImgCode)) {
                    Toast.makeText(context, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                } else {
                    sendCode(mPhone, mImgCode);
                }
                break;
            case R.id.find_pass_dialog_layout_sure_tv:
                mPhone = mPhoneEdit.getText().toString().replace(" ", "");
                mPass = mPassEdit.getText().toString().replace(" ", "");
                mRepass = mRepassEdit.getText().toString().replace(" ", "");
                mCode = mCodeEdit.getText().toString().replace(" ", "");
                // Checks run in order and stop at the first failure: phone, password length,
                // repeat length, match, then SMS code. For example, '123456' and '1234567' both
                // pass the length checks but fail the match.
                if (TextUtils.isEmpty(mPhone) || !SystemUtils.isMobileNO(mPhone)) {
                    Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPass) || !isPass(mPass)) {
                    Toast.makeText(context, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mRepass) || !isPass(mRepass)) {
                    Toast.makeText(context, "请再次输入6-16位密码", Toast.LENGTH_SHORT).show();
                } else if (!mPass.equals(mRepass)) {
                    Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mCode)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    findPass(mPhone, mPass, mRepass, mCode);
                }
                break;
        }
    }

    /**
     * Posts the phone, both passwords and the SMS code. The progress dialog shown here is closed
     * in onFinished, which runs after both success and error.
     */
    private void findPass(String mPhone, String mPass, String mRepass, String mCode) {
        SystemUtils.showPD(context);
        RequestParams params = new RequestParams("https://api.shop.example/api/wangji");
        params.addBodyParameter("phone", mPhone);
        params.addBodyParameter("pwd", mPass);
        params.addBodyParameter("repwd", mRepass);
        params.addBodyParameter("code", mCode);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("注册成功", "response received");
                try {
                    FindPassBean zh = JSON.parseObject(s, FindPassBean.class);
                    // Code 0 means success. The returned data is kept in memory as
                    // PublicStaticData.id and written at once with commit as ACCESS_TOKEN before
                    // the dialog closes.
                    if (zh.getCode() == 0) {
                        PublicStaticData.id = zh.getData();
                        mSP.edit().putString(ACCESS_TOKEN, zh.getData()).commit();
                        // The dialog closes before the screen switches. The cast needs the context
                        // to be a LoginActivity, and any other context throws inside the try, so
                        // the user sees only the failure toast.
                        dismiss();
                        ((LoginActivity) context).startActivityWithFinish(DiscountMainActivity.class);
                    } else {
                        // Any other code shows the server's message. Because of the string
                        // concatenation, a null message appears as 'null'.
                        Toast.makeText(context, "" + zh.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception from parsing onward ends up here, including a
                    // NullPointerException when the parse yields null.
                    Toast.makeText(context, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(context, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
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

    /**
     * Posts the phone, the fixed type '2' and the typed image code as the yzm field.
     */
    private void sendCode(String phone, String mImgCode) {
        SystemUtils.showPD(context);
        RequestParams params = new RequestParams("https://api.shop.example/api/v1/site/send");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", "2");
        params.addBodyParameter("yzm", mImgCode);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    SendSmsBean zh = JSON.parseObject(s, SendSmsBean.class);
                    if (zh.getCode() == 0) {
                        // Only a success starts the countdown and locks the phone field, so the
                        // number cannot be edited after a code was sent to it. The message toast
                        // below is shown in every case.
                        timeCount.start();
                        mPhoneEdit.setFocusable(false);
                        mPhoneEdit.setFocusableInTouchMode(false);
                    }
                    Toast.makeText(context, "" + zh.getMsg(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(context, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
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

    /**
     * Checks length only, from 6 to 16 inclusive, after spaces were removed: 5 characters fail, 6
     * and 16 pass, and 17 fail.
     */
    private boolean isPass(String mPass) {
        boolean b = true;
        if (mPass.length() < 6) {
            b = false;
        }
        if (mPass.length() > 16) {
            b = false;
        }
        return b;
    }

    /**
     * Drives the send button during the 60-second wait. When the countdown ends it turns the
     * button back on but leaves the phone field that sendCode locked as it is.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSendTv.setText("重新发送");
            mSendTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mSendTv.setClickable(false);
            // Integer division drops the fraction, so 59400 ms left shows '59s'. Clickable is set
            // to false again on every tick.
            mSendTv.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
