/*
 * Shows the user's coupons in three tabs. Each tab is fetched by a POST to a coupon list endpoint,
 * and the user can redeem a coupon, start navigation to its merchant or call its merchant.
 * onCreateView inflates the layout, wires the views in initView and loads the first tab; each tab
 * tap in onClick sets mPosition, clears lvList and requests again. getDiscount drops any answer
 * whose type no longer equals mPosition + 1. lvList is shared by the responses, the adapter and
 * the row listeners, which index into it by the position captured when the row was bound. A phone
 * tap stores its row in lvPostion and opens mDialog, whose yes button in onClick places the call.
 */
package com.jalvemex.wohui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.activity.DaoHangActivity;
import com.jalvemex.wohui.dialog.AskHintDialog;
import com.jalvemex.wohui.model.GetDiscountBean;
import com.jalvemex.wohui.model.GetMyDiscountBean;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
        我的优惠券
* */

public class GetDiscountFragment extends Fragment implements View.OnClickListener{
    /**
     * Root of the inflated layout; it must be set before initView, because every findViewById
     * there goes through it.
     */
    private View view;
    private ImageView mBackIv;
    private TextView mUnUseTv;
    private TextView mPastTv;
    private TextView mUsedTv;
    private ListView mLv;
    private MyListViewAdapter mLvAdapter;
    private int mPosition = 0;// 0：未使用，1：已过期，2：已使用
    /**
     * Holds only the rows of the tab shown now. A successful list response replaces it whole, and
     * a successful redeem removes one entry.
     */
    private List<GetMyDiscountBean.DataBean> lvList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation comes first because initView looks up all child views in this root.
        view = View.inflate(getActivity(), R.layout.fragment_get_discount_layout,null);
        SystemUtils.setTextFromRaw(getActivity(), R.raw.citylisttext);
        initView();
        // mPosition is still 0 here, so the first load asks for type 1.
        getDiscount(mPosition+1);
        return view;
    }

    /**
     * Reloads the current tab, so mPosition 2 requests type 3. Unlike a tab tap, it neither clears
     * the list nor shows the progress dialog.
     */
    public void getData(){

        getDiscount(mPosition+1);
    }

    /**
     * Sends the tab type (1 to 3) with the token in the query string. With an empty
     * PublicStaticData.id nothing is sent and lvList keeps its old rows.
     */
    private void getDiscount(int type) {

        if (!TextUtils.isEmpty(PublicStaticData.id)) {
            RequestParams params = new RequestParams("https://coupons.example/api/v1/coupon/list?accessToken=" + PublicStaticData.id);
            params.addBodyParameter("type", "" + type);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.e("领取", s);
                    // An answer for a tab the user has already left is dropped.
                    if (type != mPosition + 1) {
                        return;
                    }
                    try {
                        // Any exception while parsing or filling the list lands in the catch below
                        // and shows the same toast as a transport error.
                        GetMyDiscountBean jb = JSON.parseObject(s, GetMyDiscountBean.class);
                        // Code 0 replaces the rows instead of appending, so reloading a tab never
                        // duplicates them. Any other code shows the server message; appending ""
                        // turns a null message into the text "null" rather than throwing.
                        if (jb.getCode() == 0) {
                            lvList.clear();
                            lvList.addAll(jb.getData());
                            mLvAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), jb.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "获取失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.e("领取", throwable.toString());
                    Toast.makeText(getActivity(), "获取失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // onFinished follows success, error and cancel alike, so the progress dialog
                    // opened by a tab tap closes on every path.
                    SystemUtils.dismissPD();
                }
            });
        }
    }

    /**
     * The dialog gets this fragment as its listener, and onClick handles its yes and no button
     * ids. The starting colours mark the first tab as selected, which matches mPosition 0.
     */
    private void initView() {

        mDialog = new AskHintDialog(getActivity(), this);
        mBackIv = (ImageView) view.findViewById(R.id.rl_title_left_iv);
        mBackIv.setOnClickListener(this);
        mLv = (ListView) view.findViewById(R.id.fragment_get_discount_lv);
        mLvAdapter = new MyListViewAdapter();
        mLv.setAdapter(mLvAdapter);

        mUnUseTv = (TextView) view.findViewById(R.id.fragment_get_discount_unuse_tv);
        mPastTv = (TextView) view.findViewById(R.id.fragment_get_discount_past_tv);
        mUsedTv = (TextView) view.findViewById(R.id.fragment_get_discount_used_tv);
        mUnUseTv.setTextColor(getActivity().getResources().getColor(R.color.main_style_color));
        mPastTv.setTextColor(getActivity().getResources().getColor(R.color.text_description));
        mUsedTv.setTextColor(getActivity().getResources().getColor(R.color.text_description));
        mUnUseTv.setOnClickListener(this);
        mPastTv.setOnClickListener(this);
        mUsedTv.setOnClickListener(this);
    }

    /**
     * Index into lvList of the row whose phone was last tapped; -1 until the first such tap.
     */
    private int lvPostion = -1;
    private AskHintDialog mDialog;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_get_discount_unuse_tv:
                // mPosition changes before the request so that the stale check in onSuccess
                // compares against the new tab. For example, tapping the past tab sets 1 and
                // requests type 2, and a late type 1 answer then fails 1 != 2 and is dropped.
                // Clearing lvList empties the old tab's rows at once while the new ones load.
                mPosition = 0;
                getDiscount(1);
                lvList.clear();
                mLvAdapter.notifyDataSetChanged();
                // Without an id no request runs, and no onFinished would close the dialog.
                if (!TextUtils.isEmpty(PublicStaticData.id)) {
                    SystemUtils.showPD(getActivity());
                }
                mUnUseTv.setTextColor(getActivity().getResources().getColor(R.color.main_style_color));
                mPastTv.setTextColor(getActivity().getResources().getColor(R.color.text_description));
                mUsedTv.setTextColor(getActivity().getResources().getColor(R.color.text_description));
                mLvAdapter.notifyDataSetChanged();
                break;
            // Same steps as the first tab, with index 1 and request type 2.
            case R.id.fragment_get_discount_past_tv:
                mPosition = 1;
                getDiscount(2);
                lvList.clear();
                mLvAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(PublicStaticData.id)) {
                    SystemUtils.showPD(getActivity());
                }
                mPastTv.setTextColor(getActivity().getResources().getColor(R.color.main_style_color));
                mUnUseTv.setTextColor(getActivity().getResources().getColor(R.color.text_description));
                mUsedTv.setTextColor(getActivity().getResources().getColor(R.color.text_description));
                mLvAdapter.notifyDataSetChanged();
                break;

            // Same steps again, with index 2 and request type 3.
            case R.id.fragment_get_discount_used_tv:
                mPosition = 2;
                getDiscount(3);
                lvList.clear();
                mLvAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(PublicStaticData.id)) {
                    SystemUtils.showPD(getActivity());
                }
                mUsedTv.setTextColor(getActivity().getResources().getColor(R.color.main_style_color));
                mPastTv.setTextColor(getActivity().getResources().getColor(R.color.text_description));
                mUnUseTv.setTextColor(getActivity().getResources().getColor(R.color.text_description));
                mLvAdapter.notifyDataSetChanged();
                break;
            case R.id.ask_call_dialog_layout_no:
                mDialog.dismiss();
                break;
            // Calls the number of the row saved in lvPostion by MyPhoneClick. Any exception,
            // including an index of -1 before any phone tap, skips the call with a toast and still
            // dismisses the dialog.
            case R.id.ask_call_dialog_layout_yes:
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + lvList.get(lvPostion).getMerchant_info().getMe_phone()));
                    getActivity().startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(getActivity(), "拨打电话失败", Toast.LENGTH_SHORT).show();
                }
                mDialog.dismiss();
                break;

            // The back icon finishes the whole host activity.
            case R.id.rl_title_left_iv:
                getActivity().finish();
                break;
        }
    }

    /**
     * Rows are recycled, so every styling branch below sets the colours, backgrounds, mIv
     * visibility and tap listeners again instead of relying on the old values.
     */
    private class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lvList.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are read from lvList by position directly, so getItem and getItemId are not
            // used for content.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.fragment_get_discount_lv_layout, null);
                holder = new ViewHolder();
                holder.mNumTv = (TextView) view.findViewById(R.id.get_discount_item_num_tv);
                holder.mYhTv = (TextView) view.findViewById(R.id.get_discount_item_yh_tv);
                holder.mDateTv = (TextView) view.findViewById(R.id.get_discount_item_rq_tv);
                holder.mNameTv = (TextView) view.findViewById(R.id.get_discount_item_name_tv);
                holder.mPhoneTv = (TextView) view.findViewById(R.id.get_discount_item_phone_tv);
                holder.mAdressTv = (TextView) view.findViewById(R.id.get_discount_item_adress_tv);
                holder.mUseTv = (TextView) view.findViewById(R.id.get_discount_item_use_discount_tv);
                holder.mLay = (RelativeLayout) view.findViewById(R.id.get_discount_item_lay);
                holder.mIv = (ImageView) view.findViewById(R.id.get_discount_item_iv);
                holder.mPhoneIv = (ImageView) view.findViewById(R.id.get_discount_item_phone_iv);
                holder.mAdressIv = (ImageView) view.findViewById(R.id.get_discount_item_adress_iv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The phone listener is cleared first and set again only in the first tab, so a row
            // recycled from that tab cannot place calls in the other tabs.
            holder.mPhoneTv.setOnClickListener(null);
            if (mPosition == 0) {
                holder.mIv.setVisibility(View.GONE);
                // Rows alternate by index: even rows (0, 2, 4) get the blue resources and odd rows
                // the red ones.
                if (position % 2 == 0) {
                    holder.mNumTv.setTextColor(getResources().getColor(R.color.text_blue));
                    holder.mYhTv.setTextColor(getResources().getColor(R.color.text_blue));
                    holder.mDateTv.setTextColor(getResources().getColor(R.color.text_blue));
                    holder.mUseTv.setBackgroundResource(R.drawable.text_cir_back_blue);
                    holder.mLay.setBackgroundResource(R.mipmap.get_discount_item_back_blue);
                    holder.mPhoneIv.setBackgroundResource(R.mipmap.discount_phone_blue_iv);
                    holder.mAdressIv.setBackgroundResource(R.mipmap.discount_adress_blue_iv);
                } else {
                    holder.mNumTv.setTextColor(getResources().getColor(R.color.text_light_red));
                    holder.mYhTv.setTextColor(getResources().getColor(R.color.text_light_red));
                    holder.mDateTv.setTextColor(getResources().getColor(R.color.text_light_red));
                    holder.mUseTv.setBackgroundResource(R.drawable.text_cir_back_red);
                    holder.mLay.setBackgroundResource(R.mipmap.get_discount_item_back_red);
                    holder.mPhoneIv.setBackgroundResource(R.mipmap.discount_phone_red_iv);
                    holder.mAdressIv.setBackgroundResource(R.mipmap.discount_adress_red_iv);
                }
                holder.mPhoneTv.setOnClickListener(new MyPhoneClick(position));
            } else if (mPosition == 1) {
                // The past tab shows the overlay image mIv with the past drawable, and keeps the
                // same blue and red alternation.
                holder.mIv.setVisibility(View.VISIBLE);
                holder.mIv.setBackgroundResource(R.mipmap.get_discount_past_iv);
                if (position % 2 == 0) {
                    holder.mNumTv.setTextColor(getResources().getColor(R.color.text_blue));
                    holder.mYhTv.setTextColor(getResources().getColor(R.color.text_blue));
                    holder.mDateTv.setTextColor(getResources().getColor(R.color.text_blue));
                    holder.mUseTv.setBackgroundResource(R.drawable.text_cir_back_blue);
                    holder.mLay.setBackgroundResource(R.mipmap.get_discount_item_back_blue);
                    holder.mPhoneIv.setBackgroundResource(R.mipmap.discount_phone_blue_iv);
                    holder.mAdressIv.setBackgroundResource(R.mipmap.discount_adress_blue_iv);
                } else {
                    holder.mNumTv.setTextColor(getResources().getColor(R.color.text_light_red));
                    holder.mYhTv.setTextColor(getResources().getColor(R.color.text_light_red));
                    holder.mDateTv.setTextColor(getResources().getColor(R.color.text_light_red));
                    holder.mUseTv.setBackgroundResource(R.drawable.text_cir_back_red);
                    holder.mLay.setBackgroundResource(R.mipmap.get_discount_item_back_red);
                    holder.mPhoneIv.setBackgroundResource(R.mipmap.discount_phone_red_iv);
                    holder.mAdressIv.setBackgroundResource(R.mipmap.discount_adress_red_iv);
                }

            } else {
                // The used tab styles every row with the _hui resources and has no alternation.
                holder.mIv.setVisibility(View.VISIBLE);
                holder.mIv.setBackgroundResource(R.mipmap.get_discount_used_iv);
                holder.mLay.setBackgroundResource(R.mipmap.get_discount_item_back_hui);
                holder.mNumTv.setTextColor(getResources().getColor(R.color.text_hui));
                holder.mYhTv.setTextColor(getResources().getColor(R.color.text_hui));
                holder.mDateTv.setTextColor(getResources().getColor(R.color.text_hui));
                holder.mUseTv.setBackgroundResource(R.drawable.text_cir_back_hui);
                holder.mPhoneIv.setBackgroundResource(R.mipmap.discount_phone_hui_iv);
                holder.mAdressIv.setBackgroundResource(R.mipmap.discount_adress_hui_iv);
            }

            // Type id "1" shows cou_discount followed by 折 and the type name at 20sp, so a
            // cou_discount of 8 shows "8折".
            if (lvList.get(position).getCou_type().getType_id().equals("1")) {
                holder.mNumTv.setVisibility(View.VISIBLE);
                holder.mNumTv.setText(lvList.get(position).getCou_type().getCou_discount() + "折");
                holder.mYhTv.setText("" + lvList.get(position).getCou_type().getType_name());
                holder.mYhTv.setTextSize(20);
            } else if (lvList.get(position).getCou_type().getType_id().equals("2")) {
                holder.mNumTv.setVisibility(View.VISIBLE);
                holder.mNumTv.setText("￥" + lvList.get(position).getCou_type().getCou_minus());
                holder.mYhTv.setText("满" + lvList.get(position).getCou_type().getCou_full() + "使用");
                holder.mYhTv.setTextSize(16);
            } else {
                holder.mNumTv.setVisibility(View.GONE);
                holder.mYhTv.setText("" + lvList.get(position).getCou_type().getType_name());
                holder.mYhTv.setTextSize(20);
            }
            holder.mNameTv.setText("" + lvList.get(position).getCou_name());
            holder.mDateTv.setText("有效期至：" + lvList.get(position).getE_time());
            // Cleared for the same recycling reason as the phone listener above.
            holder.mAdressTv.setOnClickListener(null);
            // Only the exact address "中国" gets the fixed all-stores text and no navigation. Other
            // addresses can be tapped for navigation only in the first tab.
            if (lvList.get(position).getMerchant_info().getMe_address().equals("中国")) {
                holder.mAdressTv.setText("地址：全国门店可用");
            } else {
                if (mPosition == 0) {
                    holder.mAdressTv.setOnClickListener(new MyDaoClick(position));
                }
                holder.mAdressTv.setText("地址：" + lvList.get(position).getMerchant_info().getMe_address());
            }
            holder.mPhoneTv.setText("电话：" + lvList.get(position).getMerchant_info().getMe_phone());
            // Every tab sets the use listener, but MyClick acts only while mPosition is 0.
            holder.mUseTv.setOnClickListener(new MyClick(position));
            return view;
        }

        class ViewHolder {
            TextView mNumTv;
            TextView mYhTv;
            TextView mDateTv;
            TextView mNameTv;
            TextView mPhoneTv;
            TextView mAdressTv;
            TextView mUseTv;
            RelativeLayout mLay;
            ImageView mIv;
            ImageView mPhoneIv;
            ImageView mAdressIv;
        }
    }

    //使用优惠券
    class MyClick implements View.OnClickListener {
        /**
         * Row index captured at bind time. notifyDataSetChanged rebinds visible rows, so after a
         * removal the listeners get fresh indexes.
         */
        private int pos;

        public MyClick(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View view) {
            // Only unused coupons can be redeemed; taps in the other tabs do nothing.
            if (mPosition == 0) {
                useDiscount(pos);
            }

        }
    }

    /**
     * Shows the progress dialog before posting; onFinished closes it after success, error or
     * cancel.
     */
    public void useDiscount(final int pos) {
        SystemUtils.showPD(getActivity());
        RequestParams params = new RequestParams("https://coupons.example/api/v1/coupon/use?accessToken=" + PublicStaticData.id);
        // cou_id is read when the request is built, so the value sent belongs to the row that was
        // tapped.
        params.addBodyParameter("receive_id", "" + lvList.get(pos).getCou_id());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("使用", s);
                try {
                    GetDiscountBean gb = JSON.parseObject(s, GetDiscountBean.class);
                    // On code 0 the row is removed locally instead of reloading the tab, so the
                    // list shrinks by one. Other codes keep the list and show the server message.
                    if (gb.getCode() == 0) {
                        Toast.makeText(getActivity(), gb.getMsg() + "", Toast.LENGTH_SHORT).show();
                        lvList.remove(pos);
                        mLvAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), gb.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "操作失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(getActivity(), "操作失败，请检查网络连接", Toast.LENGTH_SHORT).show();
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

    //导航
    class MyDaoClick implements View.OnClickListener {

        /**
         * Row index captured when the address listener was set, which happens only in the first
         * tab.
         */
        private int pos;

        public MyDaoClick(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View view) {

            // Expects a "first,second" pair: the first part goes out as "lng" and the second as
            // "lat". For example, "116.40,39.90" sends lng 116.40 and lat 39.90. An empty string
            // or one with no comma does nothing.
            if (!TextUtils.isEmpty(lvList.get(pos).getMerchant_info().getJingweidu())) {
                if (lvList.get(pos).getMerchant_info().getJingweidu().contains(",")) {
                    Intent intent = new Intent(getActivity(), DaoHangActivity.class);
                    intent.putExtra("lng", Double.valueOf(lvList.get(pos).getMerchant_info().getJingweidu().split(",")[0]));
                    intent.putExtra("lat", Double.valueOf(lvList.get(pos).getMerchant_info().getJingweidu().split(",")[1]));
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    //拨打电话
    class MyPhoneClick implements View.OnClickListener {

        /**
         * Row index captured when the phone listener was set in the first tab.
         */
        private int pos;

        public MyPhoneClick(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View view) {
            // An empty phone number is ignored. Otherwise the row goes into lvPostion, and the yes
            // button of the dialog builds the tel: URI from that row's number.
            if (!TextUtils.isEmpty(lvList.get(pos).getMerchant_info().getMe_phone())) {
                //拨打电话
                lvPostion = pos;
                mDialog.showDialog("您是否要拨打" + lvList.get(pos).getMerchant_info().getMe_phone() + "?", true);
            }
        }
    }

}
