/*
 * Runs the personal-center screen. It shows the user's phone number from a user-info request and
 * opens password editing and info authentication screens. A shared confirmation dialog serves both
 * logout and calling customer service, and dialogType records which action its yes button carries
 * out. Views are bound with ButterKnife in onCreateView before initView wires the clicks, and they
 * are unbound in onDestroyView. initData runs on creation and again whenever getData is called.
 */
package com.jalvemex.wohui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.activity.EditPassActivity;
import com.jalvemex.wohui.activity.InfoAuthentActivity;
import com.jalvemex.wohui.dialog.AskHintDialog;
import com.jalvemex.wohui.model.UseDataBean;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.UIPublisher;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人中心
 */
public class CenterFragment extends Fragment implements View.OnClickListener, Definition {

    @Bind(R.id.fragment_my_layout_name_tv)
    TextView fragmentMyLayoutNameTv;
    @Bind(R.id.fragment_my_layout_114_lay)
    LinearLayout fragmentMyLayout114Lay;
    @Bind(R.id.fragment_my_layout_edit_pass_lay)
    LinearLayout fragmentMyLayoutEditPassLay;
    @Bind(R.id.fragment_my_layout_call_lay)
    LinearLayout fragmentMyLayoutCallLay;
    @Bind(R.id.fragment_my_layout_exit_lay)
    LinearLayout fragmentMyLayoutExitLay;
    @Bind(R.id.fragment_my_layout_weixin_lay)
    LinearLayout fragmentMyLayoutWeixinLay;
    private View view;
    private AskHintDialog mDialog;
    private SharedPreferences mSP;
    /**
     * 0 means no pending action; a yes tap in that state only dismisses the dialog.
     */
    private int dialogType = 0;//1退出登录 2拨打客服电话

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_center_layout, null);
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    /**
     * Public entry point that repeats the user-info fetch, for example after the stored token
     * changes.
     */
    public void getData() {
        initData();
    }

    private void initData() {
        // With no token, no request is made and the name field keeps its current text.
        if(!TextUtils.isEmpty(PublicStaticData.id)){
            RequestParams requestParams = new RequestParams("https://coupons.example/api/v1/myuser/getusers?accessToken=" + PublicStaticData.id);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.e("获取用户信息", result);
                    try {
                        UseDataBean bean = JSON.parseObject(result, UseDataBean.class);
                        // The text is replaced only when code is 0 and the phone number is
                        // non-empty. Otherwise, or on any exception, including a response that
                        // arrives after unbind has nulled the field, nothing changes. The error
                        // callbacks are empty.
                        if (bean.getCode() == 0) {
                            if (!TextUtils.isEmpty(bean.getData().getTel())) {
                                fragmentMyLayoutNameTv.setText("" + bean.getData().getTel());
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    private void initView() {
        // The fragment is passed to the dialog, and onClick below also handles the dialog's yes
        // and no button ids.
        mDialog = new AskHintDialog(getActivity(), this);
        mSP = getActivity().getSharedPreferences(SP_SYSTEM_CONFIG, Context.MODE_PRIVATE);
        fragmentMyLayoutExitLay.setOnClickListener(this);
        fragmentMyLayout114Lay.setOnClickListener(this);
        fragmentMyLayoutEditPassLay.setOnClickListener(this);
        fragmentMyLayoutCallLay.setOnClickListener(this);
        fragmentMyLayoutWeixinLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_my_layout_exit_lay:
                // The dialog is shown first and the action recorded next; the yes branch reads
                // dialogType only when the user confirms.
                mDialog.showDialog("您是否要退出该账号", true);
                dialogType = 1;
                break;
            case R.id.ask_call_dialog_layout_no:
                mDialog.dismiss();
                break;
            case R.id.ask_call_dialog_layout_yes:
                mDialog.dismiss();
                if (dialogType == 1) {
                    // commit writes synchronously. The blank stored token and the cleared shared
                    // id make later initData calls skip the request.
                    mSP.edit().putString(ACCESS_TOKEN, "").commit();
                    PublicStaticData.id = "";
                    UIPublisher.getInstance().exit();
                } else if (dialogType == 2) {
                    try {
                        // ACTION_CALL dials directly and needs the call permission. A failure to
                        // start the call is told with a toast.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "拨打电话失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Both the call entry and the WeChat entry open the same call prompt.
            case R.id.fragment_my_layout_call_lay:
            case R.id.fragment_my_layout_weixin_lay:
                mDialog.showDialog("确定拨打客服电话？", true);
                dialogType = 2;
                break;
            case R.id.fragment_my_layout_edit_pass_lay:
                Intent intent = new Intent(getActivity(), EditPassActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_my_layout_114_lay:
                // intent was declared in the previous case. A switch body is one scope, so this
                // case assigns to it instead of declaring it again.
                intent = new Intent(getActivity(), InfoAuthentActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so the fragment keeps no references to the
        // destroyed views.
        ButterKnife.unbind(this);
    }
}
