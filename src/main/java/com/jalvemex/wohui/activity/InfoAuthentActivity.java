/*
 * Collects a business's details for verification and sends them to the server. onCreate sets the
 * layout through setView, binds the views and hooks the back and confirm views to onClick. On
 * confirm, six fields are read with spaces removed and checked for emptiness in form order. The
 * first empty field produces a toast and stops the process; when all six are filled, submit sends
 * them while showing a progress dialog. The screen closes only when the reply's msg status is 0.
 */
package com.jalvemex.wohui.activity;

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
import com.jalvemex.wohui.model.AuthentBean;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 信息认证页
 */


public class InfoAuthentActivity extends BaseActivity implements View.OnClickListener {
  @Bind(R.id.info_authentication_activity_finish_iv)
  ImageView infoAuthenticationActivityFinishIv;
  @Bind(R.id.info_authentication_activity_name_edit)
  EditText infoAuthenticationActivityNameEdit;
  @Bind(R.id.info_authentication_activity_phone_edit)
  EditText infoAuthenticationActivityPhoneEdit;
  @Bind(R.id.info_authentication_activity_address_edit)
  EditText infoAuthenticationActivityAddressEdit;
  @Bind(R.id.info_authentication_activity_user_edit)
  EditText infoAuthenticationActivityUserEdit;
  @Bind(R.id.info_authentication_activity_user_phone_edit)
  EditText infoAuthenticationActivityUserPhoneEdit;
  @Bind(R.id.info_authentication_activity_code_edit)
  EditText infoAuthenticationActivityCodeEdit;
  @Bind(R.id.info_authentication_activity_sure_tv)
  TextView infoAuthenticationActivitySureTv;
  private String mPageName = "InfoAuthentActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setView(R.layout.activity_info_authentication);

    // Bound after the layout is set and before initView, which calls setOnClickListener on the
    // bound fields.
    ButterKnife.bind(this);
    initView();
  }

  //初始化代码
  private void initView() {
    infoAuthenticationActivityFinishIv.setOnClickListener(this);
    infoAuthenticationActivitySureTv.setOnClickListener(this);
  }

  //点击事件代码
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      //结束当前界面
      case R.id.info_authentication_activity_finish_iv:
        finish();
        break;
      case R.id.info_authentication_activity_sure_tv:
        // Each field is read only after the previous one has passed, so if both name and phone are
        // empty, only the name toast appears.
        String name = infoAuthenticationActivityNameEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(name)) {
          showToast("请输入展示名称");
          break;
        }
        String phone = infoAuthenticationActivityPhoneEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
          showToast("请输入电话/手机");
          break;
        }
        String address = infoAuthenticationActivityAddressEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(address)) {
          showToast("请输入详细地址");
          break;
        }
        String userName = infoAuthenticationActivityUserEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(userName)) {
          showToast("请输入联系人名称");
          break;
        }
        String userPhone = infoAuthenticationActivityUserPhoneEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(userPhone)) {
          showToast("请输入联系人电话");
          break;
        }
        // Spaces inside the value are removed too, so a licence number typed in groups is sent as
        // one unbroken string.
        String code = infoAuthenticationActivityCodeEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(code)) {
          showToast("请输入企业营业执照号码");
          break;
        }
        submit(name, phone, address, userName, userPhone, code);
        break;

      default:
        break;
    }
  }

  // 提交认证信息
  private void submit(String name, String phone, String address, String userName, String userPhone, String code) {
    SystemUtils.showPD(this);
    RequestParams params = new RequestParams("https://api.vendor.example/api/demo/identification");
    // The keys must match what the server expects. The values are the space-stripped inputs, in
    // form order.
    params.addBodyParameter("name", name);  //展示名称
    params.addBodyParameter("telphone", phone); //电话/手机
    params.addBodyParameter("address", address); //详细地址
    params.addBodyParameter("linkman", userName); //联系人名称
    params.addBodyParameter("linkmanTelphone", userPhone);  //联系人电话
    params.addBodyParameter("businessLicence", code); //营业执照号码
    x.http().get(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String s) {
        LogUtils.e("114认证", s);
        try {
          // The reply holds a msg object. Whenever parsing succeeds, its desc is shown as a toast;
          // status 0 closes the screen, while any other value leaves the form filled for another
          // try.
          AuthentBean zh = JSON.parseObject(s, AuthentBean.class);
          showToast(zh.getMsg().getDesc() + "");
          if (zh.getMsg().getStatus() == 0) {
            finish();
          }
        } catch (Exception e) {
          showToast("操作失败，请检查网络连接");
        }
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        LogUtils.e("认证", throwable.toString());
        // Every error, whatever its kind, shows one message. Unlike the password change, no
        // redirect to login happens here.
        showToast("操作失败，请检查网络连接");
      }

      @Override
      public void onCancelled(Callback.CancelledException e) {
      }

      @Override
      public void onFinished() {
        // Runs after success, error or cancel, closing the dialog opened by submit.
        SystemUtils.dismissPD();
      }
    });
  }

  //页面统计
  @Override
  public void onResume() {
    super.onResume();
    // Page start and page end are paired with onPause under the same mPageName so the analytics
    // tool can time the page.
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
