/*
 * Shows the details of one coupon in a dialog and lets the user claim it. showDialog posts the
 * coupon and merchant ids, and only a reply with code 0 reaches setData, which fills the views and
 * shows the dialog; the same reply refills the shared listCard behind the grid of related cards.
 * Tapping a card replaces id and merchant_id and reloads the dialog through showDialog. The claim
 * button either posts the current id with the access token from PublicStaticData.id, or, when that
 * token is empty, opens an AskHintDialog whose buttons call back into onClick here. Each request
 * shows the SystemUtils progress indicator, and the request's onFinished hides it.
 */
package com.jalvemex.wohui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.model.DiscountDetailsBean;
import com.jalvemex.wohui.model.GetDiscountBean;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;
import com.jalvemex.wohui.view.CircleImageView;
import com.jalvemex.wohui.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements View.OnClickListener so the AskHintDialog built in the constructor can send its yes
 * and no clicks to onClick below.
 */
public class GetDiscountDialog implements Definition, View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private Window window;
    private ImageView mIv;
    private ImageView mDetailIv;
    private TextView mGetTv;
    private TextView mShopName;
    private TextView mShopPhone;
    private TextView mShopAdress;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mUseKnow;
    private TextView mHintTv1;
    private TextView mHintTv2;
    private TextView mNumTv;
    private TextView mGvTv;
    private TextView mWebTv;
    private CircleImageView mLogoIv;
    private GridViewForScrollView mGv;
    /**
     * The coupon being shown. showDialog and the grid click handler set these, and getDiscount
     * reads id when the claim button is pressed.
     */
    private String id, merchant_id;
    /**
     * Login prompt shown when the claim button is pressed with no access token. It gets this
     * object as its click listener.
     */
    private final AskHintDialog mDialog;
    private final GridViewAdapter mAdapter;
    private final ScrollView mSc;
    /**
     * Center-crop options for the detail image and the grid logos. The merchant logo is bound
     * without them and keeps the default scaling.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()

            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)

            .build();
    /**
     * Backing list for GridViewAdapter, also read by the grid click handler. Only a successful
     * detail reply refills it.
     */
    private List<DiscountDetailsBean.CardsBean> listCard = new ArrayList<>();

    public GetDiscountDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        mDialog = new AskHintDialog(context, this);
        window.setWindowAnimations(R.style.listDialogAnim);
        View v = View.inflate(context, R.layout.dialog_get_discount_layout, null);
        mIv = (ImageView) v.findViewById(R.id.dialog_get_discount_close_iv);
        mSc = (ScrollView) v.findViewById(R.id.get_discount_dialog_sc);
        mDetailIv = (ImageView) v.findViewById(R.id.dialog_get_discount_detail_iv);
        mGetTv = (TextView) v.findViewById(R.id.dialog_get_discount_get_tv);
        mLogoIv = (CircleImageView) v.findViewById(R.id.get_discount_dialog_logo_iv);
        mShopName = (TextView) v.findViewById(R.id.get_discount_dialog_shop_name_tv);
        mGvTv = (TextView) v.findViewById(R.id.dialog_get_discount_gv_tv);
        mShopPhone = (TextView) v.findViewById(R.id.get_discount_dialog_shop_phone_tv);
        mShopAdress = (TextView) v.findViewById(R.id.get_discount_dialog_shop_adress_tv);
        mUseKnow = (TextView) v.findViewById(R.id.dialog_get_discount_use_know_tv);
        mStartTime = (TextView) v.findViewById(R.id.dialog_get_discount_start_time_tv);
        mEndTime = (TextView) v.findViewById(R.id.dialog_get_discount_end_time_tv);
        mHintTv1 = (TextView) v.findViewById(R.id.get_discount_dialog_hint_tv1);
        mHintTv2 = (TextView) v.findViewById(R.id.get_discount_dialog_hint_tv2);
        mNumTv = (TextView) v.findViewById(R.id.get_discount_dialog_num_tv);
        mWebTv = (TextView) v.findViewById(R.id.dialog_get_discount_web_tv);
        mGv = (GridViewForScrollView) v.findViewById(R.id.dialog_get_discount_gv);
        mAdapter = new GridViewAdapter();
        mGv.setAdapter(mAdapter);
        // The grid, its title and the website link start hidden. A detail reply decides whether
        // each one is shown.
        mGv.setVisibility(View.GONE);
        mGvTv.setVisibility(View.GONE);
        mWebTv.setVisibility(View.GONE);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long lid) {
                // Checks the position against the current list before reading it, so a click can't
                // index past the end after the list is refilled.
                if (listCard.size() > position) {
                    id = listCard.get(position).getId();
                    merchant_id = listCard.get(position).getMerchant_id();
                    // Starts a new detail request for the tapped card. If it succeeds, this same
                    // dialog is refilled in place and not stacked.
                    showDialog(listCard.get(position).getId(), listCard.get(position).getMerchant_id());
                }
            }
        });

        listCard.clear();
        // 对话框宽度设为屏幕宽度
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        // The content width is the default display's width in pixels, so the dialog spans the
        // screen. The height wraps the content.
        dialog.addContentView(v, new LinearLayout.LayoutParams(d.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        mGetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token counts as not logged in, so the login prompt is shown and no
                // claim request is sent.
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mDialog.showDialog(context.getString(R.string.ask_login_text), true);
                } else {
                    getDiscount();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Posts the current id as cou_id, with the token in the query string. The reply's message is
     * shown as a toast, and onFinished closes both the coupon dialog and the progress indicator.
     */
    protected void getDiscount() {
        SystemUtils.showPD(context);
        RequestParams params = new RequestParams("https://coupons.example/api/v1/coupon/receive?accessToken=" + PublicStaticData.id);
        params.addBodyParameter("cou_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("领取优惠券", result);
                try {
                    GetDiscountBean bean = JSON.parseObject(result, GetDiscountBean.class);
                    // The server message is shown whatever its result code. A parse failure says
                    // so.
                    Toast.makeText(context, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, "数据解析失败，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, with no toast. onFinished still closes the
                // dialog.
                LogUtils.e("onError", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the coupon dialog closes
                // after every claim attempt, whatever the server answered.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                SystemUtils.dismissPD();
            }
        });
    }

    /**
     * This method does not show the dialog. setData does that, and only for a reply with code 0,
     * so a failed or unparsable reply leaves a first-time dialog hidden.
     */
    public void showDialog(String id, String merchant_id) {
        // Scrolls back to the top so a reused dialog doesn't open at the scroll position left by
        // the previous coupon.
        mSc.fullScroll(ScrollView.FOCUS_UP);
        this.id = id;
        this.merchant_id = merchant_id;
        SystemUtils.showPD(context);
        RequestParams params = new RequestParams("https://coupons.example/api/v1/coupon/detial");
        params.addBodyParameter("cou_id", id);
        params.addBodyParameter("merid", merchant_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("优惠券详情", result);
                try {
                    DiscountDetailsBean detailBean = JSON.parseObject(result, DiscountDetailsBean.class);
                    // Code 0 is the only success value checked. Any other code shows the server's
                    // message and leaves the views unchanged.
                    if (detailBean.getCode() == 0) {
                        setData(detailBean.getData());
                        // Refilled after setData, so the grid is told of the new cards here.
                        listCard.clear();
                        listCard.addAll(detailBean.getCards());
                        mAdapter.notifyDataSetChanged();
                        // The grid and its title are shown or hidden together, depending on
                        // whether the reply listed any cards.
                        if (listCard.size() == 0) {
                            mGv.setVisibility(View.GONE);
                            mGvTv.setVisibility(View.GONE);
                        } else {
                            mGv.setVisibility(View.VISIBLE);
                            mGvTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "" + detailBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "数据解析失败，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged. The dialog keeps whatever it showed before, and stays
                // hidden if it was never shown.
                LogUtils.e("onError", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Closes the progress indicator after every outcome, including a parse failure
                // caught in onSuccess.
                SystemUtils.dismissPD();
            }
        });
    }

    /**
     * Fills every field and then shows the dialog. getMerchant_info and getCou_type are used
     * without null checks. If either is missing, the exception ends up in the caller's catch, which
     * says so, and the dialog stays hidden.
     */
    private void setData(final DiscountDetailsBean.DataBean dataBean) {
        if (dialog != null) {
            // The title joins the coupon name and the merchant's username, with the username in
            // parentheses.
            mShopName.setText(dataBean.getCou_name() + "(" + dataBean.getMerchant_info().getMe_username() + ")");
            if (TextUtils.isEmpty(dataBean.getJumpUrl())) {
                mWebTv.setVisibility(View.GONE);
            } else {
                mWebTv.setVisibility(View.VISIBLE);
                mWebTv.setText("详情官网：" + dataBean.getJumpUrl());
                // The listener captures this reply's dataBean, so the link opens the URL from the
                // most recent reply that had one.
                mWebTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(dataBean.getJumpUrl());
                            intent.setData(content_url);
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }
            // The type id picks the layout. "1" shows cou_discount and "2" shows cou_minus, each
            // between two fixed hint texts. Any other id shows only the detail text. For example,
            // type "2" with cou_minus 10 sets mNumTv to "10".
            if (dataBean.getCou_type().getType_id().equals("1")) {
                mHintTv1.setVisibility(View.VISIBLE);
                mHintTv2.setVisibility(View.VISIBLE);
                mNumTv.setVisibility(View.VISIBLE);
                mHintTv1.setText("领券立打");
                mHintTv2.setText("折");
                mNumTv.setText("" + dataBean.getCou_type().getCou_discount());
            } else if (dataBean.getCou_type().getType_id().equals("2")) {
                mHintTv1.setVisibility(View.VISIBLE);
                mHintTv2.setVisibility(View.VISIBLE);
                mNumTv.setVisibility(View.VISIBLE);
                mHintTv1.setText("领券立省");
                mHintTv2.setText("元");
                mNumTv.setText("" + dataBean.getCou_type().getCou_minus());
            } else {
                mHintTv1.setVisibility(View.VISIBLE);
                mHintTv2.setVisibility(View.GONE);
                mNumTv.setVisibility(View.GONE);
                mHintTv1.setText("" + dataBean.getDetail());
                mDetailIv.setVisibility(View.VISIBLE);
            }
            // This check runs after the type branch, so whether the detail image shows depends
            // only on whether an image URL is present.
            if (TextUtils.isEmpty(dataBean.getDetailimgae())) {
                mDetailIv.setVisibility(View.GONE);
            } else {
                mDetailIv.setVisibility(View.VISIBLE);
                x.image().bind(mDetailIv, "" + dataBean.getDetailimgae(), imageOptions);
            }
            mShopPhone.setText("联系电话：" + dataBean.getMerchant_info().getMe_phone());
            // An address that exactly equals a fixed country value is replaced by a fixed
            // nationwide text. Any other address is shown after the address label.
            if (dataBean.getMerchant_info().getMe_address().equals("中国")) {
                mShopAdress.setText("地址：全国门店可用");
            } else {
                mShopAdress.setText("地址：" + dataBean.getMerchant_info().getMe_address());
            }
            mStartTime.setText("起效时间：" + dataBean.getS_time());
            mEndTime.setText("失效时间：" + dataBean.getE_time());
            mUseKnow.setText("使用须知：" + dataBean.getCou_tip());
            // Concatenating with "" turns a null logo URL into the text "null" and not a null
            // argument. The same holds for the other "" + uses.
            x.image().bind(mLogoIv, "" + dataBean.getMerchant_info().getMe_logo());
            mAdapter.notifyDataSetChanged();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Safe to call when the dialog is already hidden, because it only dismisses a showing dialog.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // These ids belong to the AskHintDialog layout. Both buttons close the prompt and this
        // dialog, and only yes then opens LoginActivity.
        switch (v.getId()) {
            case R.id.ask_call_dialog_layout_no:
                mDialog.dismiss();
                dismiss();
                break;
            case R.id.ask_call_dialog_layout_yes:
                mDialog.dismiss();
                dismiss();
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
                break;
        }
    }

    /**
     * Reads listCard directly, so a caller must call notifyDataSetChanged after changing the list.
     */
    class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listCard.size();
        }

        @Override
        public Object getItem(int position) {
            return listCard.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0. The click handler works from the position, so the id is
            // never needed.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views only for new rows. Recycled rows reuse the
            // holder stored in the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.discount_tui_item_layout, null);
                holder = new ViewHolder();
                holder.mTv = (TextView) convertView.findViewById(R.id.discount_tui_item_tv);
                holder.mIv = (ImageView) convertView.findViewById(R.id.discount_tui_item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTv.setText(""+listCard.get(position).getTitle());
            x.image().bind(holder.mIv, "" + listCard.get(position).getLogo_url(), imageOptions);
            return convertView;
        }

        class ViewHolder {
            TextView mTv;
            ImageView mIv;
        }
    }
}
