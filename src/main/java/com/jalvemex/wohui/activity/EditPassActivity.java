/*
 * Lets a signed-in user change their password. onCreate loads the layout, opens the system-config
 * preferences and binds the views, then initView wires the back and confirm views to onClick. The
 * confirm branch strips spaces and checks the three inputs in turn, stopping with a toast at the
 * first failure. Only when every check passes does editPass post the old and new password. On a
 * success code, the reply's data replaces the stored access token and PublicStaticData.id, and the
 * new password is saved before the screen closes.
 */
package com.jalvemex.wohui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.model.EditPassBean;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改密码
 */


public class EditPassActivity extends BaseActivity implements View.OnClickListener {
  @Bind(R.id.edit_pass_layout_finish_iv)
  ImageView editPassLayoutFinishIv;
  @Bind(R.id.edit_pass_layout_sure_tv)
  TextView editPassLayoutSureTv;
  @Bind(R.id.edit_pass_layout_current_pass_edit)
  EditText editPassLayoutCurrentPassEdit;
  @Bind(R.id.edit_pass_layout_new_pass_edit)
  EditText editPassLayoutNewPassEdit;
  @Bind(R.id.edit_pass_layout_affirm_pass_edit)
  EditText editPassLayoutAffirmPassEdit;
  private SharedPreferences mSP;
  private String mPageName = "EditPassActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_pass);
    // Opened before any request is made, so the success callback can write the new token and
    // password into it.
    mSP = getSharedPreferences(Definition.SP_SYSTEM_CONFIG, Context.MODE_PRIVATE);
    // Binding must come after setContentView and before initView, because initView dereferences
    // the bound fields.
    ButterKnife.bind(this);
    initView();
  }

  //初始化代码
  private void initView() {
    editPassLayoutFinishIv.setOnClickListener(this);
    editPassLayoutSureTv.setOnClickListener(this);
  }

  //点击事件代码
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      //结束当前界面
      case R.id.edit_pass_layout_finish_iv:
        finish();
        break;
      //修改密码
      case R.id.edit_pass_layout_sure_tv:
        // Every space is removed, not only leading and trailing ones, so "12 3456" is checked and
        // sent as "123456".
        String currentPass = editPassLayoutCurrentPassEdit.getText().toString().replace(" ", "");
        String newPass = editPassLayoutNewPassEdit.getText().toString().replace(" ", "");
        String affirmPass = editPassLayoutAffirmPassEdit.getText().toString().replace(" ", "");

        // The order of the checks decides which toast appears: an empty current password is
        // reported before any problem with the new password.
        if (TextUtils.isEmpty(currentPass)) {
          showToast("请输入当前密码");
          break;
        }
        if (TextUtils.isEmpty(newPass) || !isPass(newPass)) {
          showToast("请输入正确格式的新密码");
          break;
        }
        if (TextUtils.isEmpty(affirmPass) || !isPass(affirmPass)) {
          showToast("请输入正确格式的确认密码");
          break;
        }
        // This comparison runs only after both values have passed the length check, so the
        // mismatch toast appears only for two well-formed values.
        if (!newPass.equals(affirmPass)) {
          showToast("两次输入的密码不一致");
          break;
        }
        editPass(currentPass, newPass);
        break;

      default:
        break;
    }
  }

  //修改密码
  private void editPass(final String current, final String newPass) {
    SystemUtils.showPD(this);
    RequestParams params = new RequestParams("https://yhq.vendor.example/api/changepwd?accessToken=" + PublicStaticData.id);
    params.addBodyParameter("oldpwd", current);
    params.addBodyParameter("newpwd", newPass);
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String s) {
        try {
          EditPassBean wh = JSON.parseObject(s, EditPassBean.class);
          showToast(wh.getMsg() + "");
          // A code of 0 means success here; any other code only shows the server's message and
          // keeps the screen open.
          if (wh.getCode() == 0) {
            mSP.edit().putString(Definition.ACCESS_TOKEN, wh.getData()).commit();
            PublicStaticData.id = wh.getData();
            mSP.edit().putString(Definition.USER_PASS, newPass).commit();
            finish();
          }
        } catch (Exception e) {
          showToast("数据解析失败，请稍候重试");
        }
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        LogUtils.e("onError", throwable.toString());
        // The user is sent to login only when the error text contains both "Code" and "401". Any
        // other failure, including other HTTP codes, shows the network toast.
        if (throwable.toString().contains("Code") && throwable.toString().contains("401")) {
          showToast("登录状态失效，请重新登录");
          startActivityWithFinish(LoginActivity.class);
        } else {
          showToast("操作失败，请检查网络连接");
        }
      }

      @Override
      public void onCancelled(Callback.CancelledException e) {
      }

      @Override
      public void onFinished() {
        // Dismisses the progress dialog shown at the start of editPass, whatever the outcome of
        // the request.
        SystemUtils.dismissPD();
      }
    });
  }

  //判断密码合法性
  private boolean isPass(String pass) {
    boolean isPass = true;
    // Accepts 6 to 16 characters inclusive: "abc12" (5 characters) fails, 16 characters pass, and
    // 17 fail. Only the length is checked, not the content.
    if (pass.length() < 6) {
      isPass = false;
    }
    if (pass.length() > 16) {
      isPass = false;
    }
    return isPass;
  }

  //页面统计
  @Override
  public void onResume() {
    super.onResume();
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
