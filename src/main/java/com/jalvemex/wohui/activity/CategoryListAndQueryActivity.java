/*
 * Shows a paged list of discount cards for one of three cases picked by the int extra POSITION: 1
 * is a fixed category, 2 is a parent category with a grid of subcategories, and 3 is a keyword
 * search. initData sets searchType, typeId, catid or searchText from the intent, then requests
 * page 1. getDiscountList posts the city, page, location and either a category or the keywords;
 * its callback replaces or extends lvList, which MyListViewAdapter renders. Pulling down reloads
 * page 1, pulling up fetches the next page until pageMax, and tapping a subcategory restarts the
 * list at page 1 for that subcategory.
 */
package com.jalvemex.wohui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.adapter.SecondTypeAdapter;
import com.jalvemex.wohui.dialog.GetDiscountDialog;
import com.jalvemex.wohui.model.DiscountHotListBean;
import com.jalvemex.wohui.model.DiscountSecondTypeBean;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CategoryListAndQueryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mFinishIv;
    private LinearLayout mLay;
    private PullToRefreshListView mLv;
    private TextView mTitleTv;
    private TextView mTypeName;
    private GridView mGv;
    private Intent intent;
    private String typeId;
    private String typeName;
    private MyListViewAdapter mAdapter;
    /**
     * Rows shown by MyListViewAdapter; page 1 results replace it and later pages are appended.
     */
    private List<DiscountHotListBean.DataBean> lvList = new ArrayList<>();
    private String searchText;
    /**
     * 1 means search by category and 2 means by keyword. It stays -1 when POSITION matches none of
     * the cases, and getDiscountList treats every value other than 1 as a keyword search.
     */
    private int searchType = -1;
    private GetDiscountDialog mDialog;
    /**
     * Page numbers start at 1. pageMax is read from the page 1 response, so pull-up loading stops
     * there. For example, with 3 pages, pull-ups ask for pages 2 and 3, and the next pull-up only
     * closes the indicator.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private int listNum = 20;
    private int pageMax = 1;
    private String mPageName = "CategoryListAndQueryActivity";
    private String catid;
    private SecondTypeAdapter mGvAdapter;
    private List<DiscountSecondTypeBean.DataBean> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_category_and_query_lauout);
        initView();
        initData();

    }

    private void initView() {
        mLv = (PullToRefreshListView) findViewById(R.id.category_query_activity_lv);
        mAdapter = new MyListViewAdapter();
        mLv.setAdapter(mAdapter);
        mFinishIv = (ImageView) findViewById(R.id.rl_title_left_iv);
        mFinishIv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.category_and_query_title_tv);
        mLay = (LinearLayout) findViewById(R.id.category_and_query_type_lay);
        mTypeName = (TextView) findViewById(R.id.category_and_query_type_tv);
        mDialog = new GetDiscountDialog(this);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row as position 0, so one is
                // subtracted to index lvList.
                int i = position - 1;
                mDialog.showDialog(lvList.get(i).getId(), lvList.get(i).getMerchant_id());
            }
        });
        // 设置刷新类型
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉刷新和上拉加载更多的监听器
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both counters are reset so the response is treated as page 1: pageMax is read
                // again and the old rows are cleared.
                page = 1;
                pageMax = 1;
                getDiscountList(searchType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (page >= pageMax) {
                    // At the last page no request is sent; the indicator is closed after 500 ms so
                    // the pull gesture still ends.
                    mLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLv.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // page is raised before the request; the callback lowers it again if the
                    // request fails, so the same page is asked again next time.
                    page = page + 1;
                    getDiscountList(searchType);
                }


            }
        });
        mGvAdapter = new SecondTypeAdapter(this, typeList);
        mGv = (GridView) findViewById(R.id.category_and_query_type_gv);
        mGv.setAdapter(mGvAdapter);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped subcategory sets typeId, and getDiscountList sends category instead of
                // catid from then on. page 1 makes the results replace the current list, and
                // onFinished hides the progress dialog.
                searchType = 1;
                typeId = typeList.get(position).getId() + "";
                page = 1;
                pageMax = 1;
                SystemUtils.showPD(CategoryListAndQueryActivity.this);
                getDiscountList(searchType);
            }
        });
    }

    private void initData() {
        intent = getIntent();
        // Each case sets the list's visible views and exactly one search key. Case 1 sets typeId,
        // case 2 sets catid and loads the subcategory grid, and case 3 sets the keyword.
        if (intent.getIntExtra("POSITION", -1) == 1) {
            searchType = 1;
            mLay.setVisibility(View.VISIBLE);
            mGv.setVisibility(View.GONE);
            typeId = intent.getStringExtra("TYPE_ID");
            catid = "";
            typeName = intent.getStringExtra("TYPE_NAME");
            mTypeName.setText(typeName);
            mTitleTv.setText(typeName);
        } else if (intent.getIntExtra("POSITION", -1) == 2) {
            searchType = 1;
            mLay.setVisibility(View.GONE);
            mGv.setVisibility(View.VISIBLE);
            // Empty typeId makes getDiscountList send catid until a subcategory is picked in the
            // grid.
            typeId = "";
            catid = intent.getStringExtra("TYPE_ID");
            typeName = intent.getStringExtra("TYPE_NAME");
            mTypeName.setText(typeName);
            mTitleTv.setText(typeName);
            getType(catid);
        } else if (intent.getIntExtra("POSITION", -1) == 3) {
            searchText = intent.getStringExtra("KEY_WORD");
            mLay.setVisibility(View.GONE);
            searchType = 2;
            mTitleTv.setText(searchText);
            mGv.setVisibility(View.GONE);
        }
        page = 1;
        pageMax = 1;
        // The progress dialog opened here is closed by onFinished of the list request.
        SystemUtils.showPD(this);
        getDiscountList(searchType);
    }

    private void getType(String catid) {
        RequestParams params = new RequestParams("https://api.example/api/v1/card/getsubcates");
        params.addBodyParameter("catid", catid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("二级分类", s);
                try {
                    DiscountSecondTypeBean wh = JSON.parseObject(s, DiscountSecondTypeBean.class);
                    // The grid is shown only when code is 0. A non-zero code, a parse exception or
                    // a network error hides it, and the list of results is unaffected.
                    if (wh.getCode() == 0) {
                        mGv.setVisibility(View.VISIBLE);
                        typeList.clear();
                        typeList.addAll(wh.getData());
                    } else {
                        mGv.setVisibility(View.GONE);
                    }
                    mGvAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    mGv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mGv.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left_iv:
                finish();
                break;
        }
    }

    protected void getDiscountList(int flag) {

        RequestParams params = new RequestParams("https://api.example/api/v1/card/getcards");
        // Common filters: the city id, the page and the page size. code is added only when
        // codeType is "3", and origins, as "longitude,latitude", only when a longitude is known.
        params.addBodyParameter("ad_pid", PublicStaticData.cityId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("listNum", listNum + "");
        if (PublicStaticData.codeType.equals("3")) {
            params.addBodyParameter("code", PublicStaticData.codeType);
        }
        if (!TextUtils.isEmpty(PublicStaticData.longitude)) {
            params.addBodyParameter("origins",
                    PublicStaticData.longitude + "," + PublicStaticData.latitude);
        }
        // Category mode sends category when a subcategory id is set, otherwise the parent catid;
        // every other flag sends keywords.
        if (flag == 1) {
            if (TextUtils.isEmpty(typeId)) {
                params.addBodyParameter("catid", catid + "");
            } else {
                params.addBodyParameter("category", typeId + "");
            }
        } else {
            params.addBodyParameter("keywords", searchText + "");
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("搜索", s);
                try {
                    DiscountHotListBean dh = JSON.parseObject(s, DiscountHotListBean.class);
                    if (dh.getCode() == 0) {
                        // On page 1, pageMax is taken from this response and the old rows are
                        // dropped before appending; later pages only append.
                        if (page == 1) {
                            pageMax = dh.getPages();
                            lvList.clear();
                        }
                        lvList.addAll(dh.getData());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero code on page 1 shows the server message and empties the list;
                        // on a later page the rows already loaded stay.
                        if (page == 1) {
                            Toast.makeText(getApplicationContext(), dh.getMsg() + "", Toast.LENGTH_SHORT)
                                    .show();
                            lvList.clear();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A later page that could not be read is asked again by the next pull-up.
                    if (page > 1) {
                        page = page - 1;
                    }
                }

            }

            // The message appears only in the log. The list is unchanged, a later page that failed
            // is asked again by the next pull-up, and onFinished still ends the refresh.
            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e("搜索", throwable.toString());
                if (page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the pull indicator and progress dialog
                // are always closed.
                mLv.onRefreshComplete();
                SystemUtils.dismissPD();
            }
        });
    }

    /**
     * Binds lvList rows to recycled item views. A ViewHolder is stored as the view's tag so
     * findViewById runs once per inflated view.
     */
    private class MyListViewAdapter extends BaseAdapter {
        /**
         * Logos are center-cropped to fill the image view.
         */
        ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        @Override
        public int getCount() {
            return lvList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View
                        .inflate(getApplicationContext(), R.layout.fragment_recomment_discount_lv_item_layout, null);
                holder = new ViewHolder();
                holder.mIv = (ImageView) convertView.findViewById(R.id.discount_item_layout_iv);
                holder.mNameTv = (TextView) convertView.findViewById(R.id.discount_item_layout_name_tv);
                holder.mPhoneTv = (TextView) convertView.findViewById(R.id.discount_item_layout_phone_tv);
                holder.mAdressTv = (TextView) convertView.findViewById(R.id.discount_item_layout_adress_tv);
                holder.mPriceTv = (TextView) convertView.findViewById(R.id.discount_item_layout_price_tv);
                holder.mDiscountTv = (TextView) convertView.findViewById(R.id.discount_item_layout_discount_tv);
                holder.mDistanceTv = (TextView) convertView.findViewById(R.id.discount_item_layout_distance_tv);
                holder.mManTv = (TextView) convertView.findViewById(R.id.discount_item_layout_manjian_tv);
                holder.mDiscountName = (TextView) convertView.findViewById(R.id.discount_item_layout_discount_name_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mNameTv.setText(lvList.get(position).getTitle() + "");
            holder.mPhoneTv.setText("联系电话：" + lvList.get(position).getPhone());
            // The literal address 中国 is replaced by a fixed text, and the distance is hidden for
            // it below.
            if (lvList.get(position).getAddress().equals("中国")) {
                holder.mAdressTv.setText("地址：全国门店可用");
            } else {
                holder.mAdressTv.setText("地址：" + lvList.get(position).getAddress());
            }
            x.image().bind(holder.mIv, lvList.get(position).getLogo_url() + "", imageOptions);
            // cardid "1" shows the discount value with 折, "2" shows the amount and the threshold,
            // and any other value shows detail and cardname. Each branch sets the visibility of
            // all four price views, so a recycled row never keeps the layout of its previous card
            // type.
            if (lvList.get(position).getCardid().equals("1")) {
                // 折扣
                holder.mPriceTv.setVisibility(View.GONE);
                holder.mManTv.setVisibility(View.GONE);
                holder.mDiscountName.setVisibility(View.GONE);
                holder.mDiscountTv.setVisibility(View.VISIBLE);
                holder.mDiscountTv.setText(lvList.get(position).getDiscount() + "折");
            } else if (lvList.get(position).getCardid().equals("2")) {
                // 满减
                holder.mPriceTv.setVisibility(View.VISIBLE);
                holder.mManTv.setVisibility(View.VISIBLE);
                holder.mDiscountTv.setVisibility(View.GONE);
                holder.mDiscountName.setVisibility(View.GONE);
                holder.mPriceTv.setText("￥" + lvList.get(position).getJianmian());
                holder.mManTv.setText("满" + lvList.get(position).getFull() + "使用");
            } else {
                holder.mPriceTv.setVisibility(View.GONE);
                holder.mManTv.setVisibility(View.GONE);
                // 其它
                holder.mDiscountTv.setVisibility(View.VISIBLE);
                holder.mDiscountName.setVisibility(View.VISIBLE);
                holder.mDiscountTv.setText(lvList.get(position).getDetail() + "");
                holder.mDiscountName.setText(lvList.get(position).getCardname() + "");
            }
            // Distance is shown only when the server sent one and the address is not the 中国 case;
            // the text is set either way.
            if (!TextUtils.isEmpty(lvList.get(position).getDistance()) && !lvList.get(position).getAddress().equals("中国")) {
                holder.mDistanceTv.setVisibility(View.VISIBLE);
            } else {
                holder.mDistanceTv.setVisibility(View.GONE);
            }
            holder.mDistanceTv.setText(lvList.get(position).getDistance() + "km");
            return convertView;
        }

        class ViewHolder {
            ImageView mIv;
            TextView mNameTv;
            TextView mPhoneTv;
            TextView mAdressTv;
            TextView mDistanceTv;
            TextView mPriceTv;
            TextView mDiscountTv;
            TextView mManTv;
            TextView mDiscountName;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under mPageName, so Umeng counts
        // the time on this screen.
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started, before the session pause is reported.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
