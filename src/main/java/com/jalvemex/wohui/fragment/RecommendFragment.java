/*
 * Runs the featured-discounts tab: it resolves a city, then fills a category grid, a banner pager
 * and a paged hot-merchant list from three separate POST requests. The city id and name live in
 * the shared PublicStaticData. When the id is empty, the one-shot AMap locator runs first, and its
 * listener or the reverse-lookup callback starts the three loads. page and pageMax are shared by
 * the pull-to-refresh handlers and the hot-list callback: pull-down resets to page 1, pull-up
 * advances while page is below pageMax, and a failed later page steps back. Clicks go to other
 * activities, the discount dialog or DiscountMainActivity.
 */
package com.jalvemex.wohui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.activity.CategoryListAndQueryActivity;
import com.jalvemex.wohui.activity.ChooseCityActivity;
import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.dialog.GetDiscountDialog;
import com.jalvemex.wohui.model.DiscountHotListBean;
import com.jalvemex.wohui.model.DiscountTopCateBean;
import com.jalvemex.wohui.model.DiscountTuListBean;
import com.jalvemex.wohui.model.LocationCityGetBean;
import com.jalvemex.wohui.utils.Definition;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;
import com.jalvemex.wohui.utils.ViewPagerToolForFragment;
import com.jalvemex.wohui.view.CircleImageView;
import com.jalvemex.wohui.view.GridViewForScrollView;
import com.jalvemex.wohui.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 优惠精选
 */
public class RecommendFragment extends Fragment implements OnClickListener, Definition {
	/**
	 * Root view, inflated once and kept across onCreateView calls so the widgets and loaded lists
	 * survive the fragment being detached and shown again.
	 */
	private View view;

	private GridViewForScrollView mGv;
	/**
	 * Top categories from getTopCate; the grid adapter reads at most the first nine of them.
	 */
	private List<DiscountTopCateBean.DataBean> gvList = new ArrayList<>();
	private MyGridViewAdapter mAdapter;

	private ListViewForScrollView mLv;
	/**
	 * Hot merchants gathered across pages; the list is cleared only when a page-1 answer arrives.
	 */
	private List<DiscountHotListBean.DataBean> lvList = new ArrayList<>();
	private MyListViewAdapter mLvAdapter;
	private PullToRefreshScrollView mScrollView;

	private LinearLayout mChooseCityLay;
	private TextView mLocationTv;
	private ImageView mIv;

	private ViewPager mVp;
	private ViewPagerToolForFragment tool;
	/**
	 * Banner entries from getTuList, handed to tool for the pager.
	 */
	private List<DiscountTuListBean.DataBean> tuList = new ArrayList<>();

	private ImageView mYaoIv;

	/**
	 * Preferences holding the shake switch under NEW_YAO_YAO, read with a default of true.
	 */
	private SharedPreferences mSP;

	/**
	 * page is the hot-list page last requested, starting at 1; listNum is sent as the page size;
	 * pageMax comes from the page-1 response and stops pull-up loading.
	 */
	private int page = 1;
	private int listNum = 10;
	private int pageMax = 1;

	private EditText mSearchEdit;
	private ImageView mSearchIv;

	/**
	 * 搜索关键字
	 */
	private String searchText = "";

	private GetDiscountDialog mDialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {// 复用
			view = View.inflate(getActivity(), R.layout.fragment_recommend_discount_layout, null);
			// Preferences must exist before initView, because initView reads the shake switch from
			// them.
			mSP = getActivity().getSharedPreferences(SP_SYSTEM_CONFIG, Activity.MODE_PRIVATE);
			initView();
			page = 1;
			pageMax = 1;
			SystemUtils.showPD(getActivity());
			// With no city yet, loading waits for the locator; otherwise the stored city is shown
			// and the three loads start at once.
			if (TextUtils.isEmpty(PublicStaticData.cityId)){
				initLocation();
			}else {
				mLocationTv.setText(PublicStaticData.cityName);
				getTopCate();
				getBottomList();
				getTuList();
			}
		} else {
			// A reused view may still sit in its old container, and Android refuses to add a child
			// that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);// 从父容器中删除自己
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isResh is a public static flag that any code can raise. When it is set, the same reload
		// as on first creation runs once, and the flag is then cleared so later resumes skip the
		// reload.
		if (PublicStaticData.isResh){
			page = 1;
			pageMax = 1;
			SystemUtils.showPD(getActivity());
			if (TextUtils.isEmpty(PublicStaticData.cityId)){
				initLocation();
			}else {
				mLocationTv.setText(PublicStaticData.cityName);
				getTopCate();
				getBottomList();
				getTuList();
			}
			PublicStaticData.isResh = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner's timer ends with the screen.
		if (tool != null) {
			tool.stop();
		}
	}

	private void initView() {
		// With gvList empty, the grid's getCount returns 0 until categories arrive.
		gvList.clear();
		mYaoIv = (ImageView) view.findViewById(R.id.recommend_discount_yao_iv);
		mYaoIv.setOnClickListener(this);

		// The stored flag defaults to true. True shows the yes icon and passes false to setShake;
		// false shows the no icon and passes true.
		if (mSP.getBoolean(NEW_YAO_YAO, true)) {
			mYaoIv.setBackgroundResource(R.mipmap.yao_yao_yes);
			((DiscountMainActivity) getActivity()).setShake(false);
		} else {
			((DiscountMainActivity) getActivity()).setShake(true);
			mYaoIv.setBackgroundResource(R.mipmap.yao_yao_no);
		}

		mGv = (GridViewForScrollView) view.findViewById(R.id.fragment_recomment_discount_gv);
		mAdapter = new MyGridViewAdapter();
		mGv.setAdapter(mAdapter);

		mLv = (ListViewForScrollView) view.findViewById(R.id.fragment_recomment_discount_lv);
		mLvAdapter = new MyListViewAdapter();
		mLv.setAdapter(mLvAdapter);

		mChooseCityLay = (LinearLayout) view.findViewById(R.id.recommend_discount_choose_city_lay);
		mChooseCityLay.setOnClickListener(this);
		mLocationTv = (TextView) view.findViewById(R.id.recommend_discount_location_city_tv);

		mDialog = new GetDiscountDialog(getActivity());

		mGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last cell is the "全部" tile drawn by the adapter. It switches the main activity
				// to page 2 instead of opening a category list.
				if (position == mAdapter.getCount() - 1){
					((DiscountMainActivity)getActivity()).setCurrentVp(2);
				}else {
					Intent intent = new Intent(getActivity(), CategoryListAndQueryActivity.class);
					intent.putExtra("POSITION", 2);
					intent.putExtra("TYPE_ID", "" + gvList.get(position).getId());
					intent.putExtra("TYPE_NAME", "" + gvList.get(position).getCat_name());
					getActivity().startActivity(intent);
				}
			}
		});
		mIv = (ImageView) view.findViewById(R.id.fragment_recomment_discount_iv);
		// The static image stays visible until banners load; getTuList swaps it for the pager on
		// success.
		mIv.setVisibility(View.VISIBLE);

		mVp = (ViewPager) view.findViewById(R.id.fragment_recomment_discount_vp);
		mVp.setVisibility(View.GONE);
		// tool drives the banner pager and is stopped in onDestroy; getTuList builds a new one if
		// it is null.
		tool = new ViewPagerToolForFragment(getActivity(), mVp);

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.recommend_discount_scroll_fresh);
		// BOTH turns on pull-down refresh and pull-up paging.
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//刷新
				page = 1;
				pageMax = 1;
				getBottomList();
				// The grid and banner are fetched again only if they are still empty, so a
				// pull-down mostly reloads the hot list.
				if (gvList.size() == 0){
					getTopCate();
				}
				if (tuList.size() == 0){
					getTuList();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//加载
				if (page >= pageMax){
					mScrollView.onRefreshComplete();
				}else {
					// page is raised before the call because getBottomList reads the field when it
					// builds the request.
					page++;
					getBottomList();
				}
			}
		});
		// Each row opens the discount dialog with that row's id and merchant id.
		mLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//弹出提示框
				mDialog.showDialog(lvList.get(position).getId(), lvList.get(position).getMerchant_id());
			}
		});

		mSearchIv = (ImageView) view.findViewById(R.id.recommend_discount_query_iv);
		mSearchIv.setOnClickListener(this);
		mSearchEdit = (EditText) view.findViewById(R.id.recommend_discount_query_edit);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; returning false leaves the
				// editor's default handling for every action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					//搜索键
					searchText = mSearchEdit.getText().toString().replace(" ", "");
					// All spaces are removed, not just trimmed, so "a b" searches for "ab" and an
					// entry of only spaces counts as empty.
					if (TextUtils.isEmpty(searchText)){
						Toast.makeText(getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();
					}else {
						//跳转到查询页面
						Intent intent = new Intent(getActivity(), CategoryListAndQueryActivity.class);
						// The search paths send POSITION 3 with KEY_WORD, while the grid sends 2
						// with TYPE_ID and TYPE_NAME.
						intent.putExtra("POSITION", 3);
						intent.putExtra("KEY_WORD", "" + searchText);
						getActivity().startActivity(intent);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recommend_discount_yao_iv:
				// Flips the stored flag and the icon. The value passed to setShake is always the
				// opposite of the newly stored flag, which matches initView.
				if (mSP.getBoolean(NEW_YAO_YAO, true)) {
					mYaoIv.setBackgroundResource(R.mipmap.yao_yao_no);
					//关闭摇一摇
					((DiscountMainActivity) getActivity()).setShake(true);
					// commit writes synchronously, so the new flag is saved before the click
					// handler returns.
					mSP.edit().putBoolean(NEW_YAO_YAO, false).commit();
				} else {
					//开启摇一摇
					((DiscountMainActivity) getActivity()).setShake(false);
					mYaoIv.setBackgroundResource(R.mipmap.yao_yao_yes);
					mSP.edit().putBoolean(NEW_YAO_YAO, true).commit();
				}
				break;
			case R.id.recommend_discount_choose_city_lay:
				Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.recommend_discount_query_iv:
				//搜索
				searchText = mSearchEdit.getText().toString().replace(" ", "");
				if (TextUtils.isEmpty(searchText)){
					Toast.makeText(getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();
				}else {
					//跳转到查询页面
					Intent intent_query = new Intent(getActivity(), CategoryListAndQueryActivity.class);
					intent_query.putExtra("POSITION", 3);
					intent_query.putExtra("KEY_WORD", "" + searchText);
					getActivity().startActivity(intent_query);
				}
				break;
		}
	}

	/**
	 * Draws the category cells from gvList by position; getItem and getItemId return placeholders,
	 * and the click listener reads gvList itself.
	 */
	private class MyGridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Once any category arrives, the grid shows up to nine of them, read from gvList
			// directly, and then the fixed "全部" tile as its last cell.
			return gvList.size() > 0 ? Math.min(gvList.size(), 9) + 1 : 0;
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
				convertView = View.inflate(getActivity(), R.layout.fragment_recomment_discount_gv_item_layout, null);
				holder = new ViewHolder();

				holder.mCiv = (CircleImageView) convertView.findViewById(R.id.recommend_discount_gv_item_civ);
				holder.mTv = (TextView) convertView.findViewById(R.id.recommend_discount_gv_item_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last index is always the 全部 tile. Example: with 12 categories, getCount is 10,
			// positions 0 to 8 show categories and 9 shows 全部.
			if (position == getCount() - 1){
				holder.mTv.setText("全部");
				holder.mCiv.setBackgroundResource(R.mipmap.discount_top_all_type_iv);
			}else {
				if (gvList.size() == 0) {
					return convertView;
				}
				if (position == 9) {
					return convertView;
				}
				holder.mTv.setText("" + gvList.get(position).getCat_name());
				// xUtils loads the icon from its URL into the circle view after getView returns.
				x.image().bind(holder.mCiv, "" + gvList.get(position).getIcon());
			}
			return convertView;
		}

		class ViewHolder {
			CircleImageView mCiv;
			TextView mTv;
		}
	}

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	/**
	 * Handles the single location result. A fix with error code 0 sends its coordinates to
	 * getAdress, which starts the loads when it finishes. A failure code or a null result stores a
	 * fixed fallback city id and name and starts the loads directly.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				if (location.getErrorCode() == 0) {
					getAdress(location.getLongitude(), location.getLatitude());
					LogUtils.e("经纬度", location.getLongitude() + ";" + location.getLatitude());
				} else {
					PublicStaticData.cityId = "130100";
					PublicStaticData.cityName = "石家庄市";
					mLocationTv.setText(PublicStaticData.cityName);
					getTopCate();
					getBottomList();
					getTuList();
				}
			} else {
				PublicStaticData.cityId = "130100";
				PublicStaticData.cityName = "石家庄市";
				mLocationTv.setText(PublicStaticData.cityName);
				getTopCate();
				getBottomList();
				getTuList();
			}
		}
	};

	/**
	 * A new client is built on each call, using the application context so the client does not
	 * hold a reference to the activity.
	 */
	private void initLocation() {
		//初始化client
		locationClient = new AMapLocationClient(getActivity().getApplicationContext());
		locationOption = getDefaultOption();
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		locationClient.startLocation();  //启动定位
	}

	/**
	 * Options for a one-shot, high-accuracy fix that asks for address data, allows cached fixes
	 * and uses a 30-second network timeout.
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setGpsFirst(false);//不优先使用gps
		mOption.setHttpTimeOut(30000);//设置网络请求超时时间
		mOption.setInterval(5000);//设置定位间隔
		mOption.setNeedAddress(true);//返回逆地理地址信息
		mOption.setOnceLocation(true);//单次定位
		mOption.setOnceLocationLatest(false);//不等待wifi刷新
		// This is called on the class, not on mOption, so the protocol setting is not tied to this
		// option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
		mOption.setSensorEnable(false);//不使用传感器
		mOption.setWifiActiveScan(true);//开启wifi扫描
		mOption.setLocationCacheEnable(true); //使用缓存定位
		return mOption;
	}

	/**
	 * 根据经纬度获取城市
	 *
	 * @param longitude
	 * @param latitude
	 */
	protected void getAdress(final double longitude, final double latitude) {
		RequestParams params = new RequestParams("https://coupon-api.example/api/v1/location");
		// Coordinates go longitude first: longitude 1.5 and latitude 2.5 are sent as "1.5,2.5".
		params.addBodyParameter("locations", longitude + "," + latitude);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.e("onSuccess", result);
				try {
					LocationCityGetBean bean = JSON.parseObject(result, LocationCityGetBean.class);
					if (bean.getCode() == 0) {
						// On code 0 the city and coordinates are stored in the shared data; the
						// coordinates later become the origins parameter of getBottomList.
						PublicStaticData.cityId = bean.getCityid();
						PublicStaticData.cityName = bean.getCityname();
						PublicStaticData.longitude = "" + longitude;
						PublicStaticData.latitude = "" + latitude;
						mLocationTv.setText(bean.getCityname());
					} else {
						mLocationTv.setText("获取失败");
					}
				} catch (Exception e) {
					// A response that cannot be parsed leaves the city fields as they were and
					// only shows a toast.
					Toast.makeText(getActivity(), "获取失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				mLocationTv.setText("获取失败");
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {
				// onFinished runs once the lookup ends, whether it succeeded or not, so the three
				// loads start even after a failed lookup.
				getTopCate();
				getBottomList();
				getTuList();
			}
		});
	}

	/**
	 * 优惠热门商家
	 */
	protected void getBottomList() {
		RequestParams params =  new RequestParams("https://coupon-api.example/api/v1/card/gethot");

		// ad_pid carries the current city id.
		params.addBodyParameter("ad_pid", PublicStaticData.cityId);
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("listNum", ""+listNum);
		// origins is sent only when a longitude is stored, which getAdress does after a successful
		// lookup.
		if (!TextUtils.isEmpty(PublicStaticData.longitude)) {
			params.addBodyParameter("origins", PublicStaticData.longitude+","+PublicStaticData.latitude);
		}
		// The code parameter is added only when codeType is "3".
		if (PublicStaticData.codeType.equals("3")){
			params.addBodyParameter("code", PublicStaticData.codeType);
		}
		params.addBodyParameter("is_hot", "hot");

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.e("热门商家", result);
				try {
					DiscountHotListBean bean = JSON.parseObject(result, DiscountHotListBean.class);
					if (bean.getCode() == 0){
						// Only a page-1 answer clears the list and sets pageMax; later pages
						// append. Example: if page 1 reports 4 pages, pull-up can fetch pages 2 to
						// 4.
						if (page == 1){
							lvList.clear();
							pageMax = bean.getPages();
						}
						lvList.addAll(bean.getData());

						mLvAdapter.notifyDataSetChanged();
					}else {
						// A non-zero code on page 1 shows the server message and empties the list;
						// on later pages the rows already shown are kept.
						if (page == 1){
							Toast.makeText(getActivity(), "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
							lvList.clear();
						}
						mLvAdapter.notifyDataSetChanged();
					}
				}catch (Exception e){
					Toast.makeText(getActivity(), "获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
					// A later page that could not be read is asked again by the next pull-up.
					if (page > 1){
						// page 1 is never lowered, so a failed first page stays at 1.
						page--;
					}
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				LogUtils.e("热门商家", throwable.toString());
				// A failed later page steps page back, so the next pull-up asks for the same page
				// again.
				if (page > 1){
					page--;
				}
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {
				// The refresh animation ends after every outcome of this request.
				mScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * 顶部分类
	 */
	protected void getTopCate() {
		RequestParams params = new RequestParams("https://coupon-api.example/api/v1/card/topcates");

		// The category request sends the city id and the current user id.
		params.addBodyParameter("citycode", PublicStaticData.cityId);
		params.addBodyParameter("user_id", PublicStaticData.id);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.e("onSuccess", result);
				try {
					DiscountTopCateBean bean = JSON.parseObject(result, DiscountTopCateBean.class);
					// Success here is read from errno rather than code. On success the whole list
					// is replaced; any failure keeps the categories already shown.
					if (bean.getErrno() == 0) {
						gvList.clear();
						gvList.addAll(bean.getData());
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {
				// This is the only request that closes the progress dialog shown by onCreateView
				// and onResume, whichever of the three loads finishes last.
				SystemUtils.dismissPD();
			}
		});
	}

	/**
	 * 广告轮播图
	 */
	protected void getTuList() {
		RequestParams params = new RequestParams("https://coupon-api.example/api/v1/banner/list");

		params.addBodyParameter("citycode", PublicStaticData.cityId);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.e("轮播图", result);
				try {
					DiscountTuListBean bean = JSON.parseObject(result, DiscountTuListBean.class);
					// On success the banner list is replaced and passed to tool, and the pager is
					// shown in place of the static image.
					if (bean.getCode() == 0) {
						tuList.clear();
						tuList.addAll(bean.getData());
						//开启轮转
						if (tool != null){
							tool.initView(tuList);
						}else {
							tool = new ViewPagerToolForFragment(getActivity(), mVp);
							tool.initView(tuList);
						}
						mVp.setVisibility(View.VISIBLE);
						mIv.setVisibility(View.GONE);
					}else {
						// A non-zero code or a parse failure shows the static image and hides the
						// pager.
						mIv.setVisibility(View.VISIBLE);
						mVp.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					mIv.setVisibility(View.VISIBLE);
					mVp.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 热门商家
	 */
	private class MyListViewAdapter extends BaseAdapter {
		/**
		 * Shared options for every row image, cropping the logo to fill its view.
		 */
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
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
				convertView = View.inflate(getActivity(), R.layout.fragment_recomment_discount_lv_item_layout, null);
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
			holder.mNameTv.setText(""+lvList.get(position).getUsername());
			holder.mPhoneTv.setText("联系电话："+lvList.get(position).getPhone());
			// An address equal to 中国 is shown as 全国门店可用, and the distance check below also hides
			// the distance for it.
			if (lvList.get(position).getAddress().equals("中国")){
				holder.mAdressTv.setText("地址：全国门店可用");
			}else {
				holder.mAdressTv.setText("地址："+lvList.get(position).getAddress());
			}

			x.image().bind(holder.mIv, ""+lvList.get(position).getLogo_url(), imageOptions);
			// cardid chooses the layout. "1" shows only the discount with a 折 suffix, so 8.5 shows
			// as 8.5折. "2" shows the ￥ price and the 满 threshold. Any other value shows the detail
			// and the card name.
			if (lvList.get(position).getCardid().equals("1")){
				holder.mPriceTv.setVisibility(View.GONE);
				holder.mManTv.setVisibility(View.GONE);
				holder.mDiscountName.setVisibility(View.GONE);
				holder.mDiscountTv.setVisibility(View.VISIBLE);
				holder.mDiscountTv.setText(""+lvList.get(position).getDiscount()+"折");
			}else if (lvList.get(position).getCardid().equals("2")){
				holder.mPriceTv.setVisibility(View.VISIBLE);
				holder.mManTv.setVisibility(View.VISIBLE);
				holder.mDiscountTv.setVisibility(View.GONE);
				holder.mDiscountName.setVisibility(View.GONE);
				holder.mPriceTv.setText("￥"+lvList.get(position).getJianmian());
				holder.mManTv.setText("满"+lvList.get(position).getFull()+"使用");
			}else {
				holder.mPriceTv.setVisibility(View.GONE);
				holder.mManTv.setVisibility(View.GONE);
				holder.mDiscountTv.setVisibility(View.VISIBLE);
				holder.mDiscountName.setVisibility(View.VISIBLE);
				holder.mDiscountTv.setText(""+lvList.get(position).getDetail());
				holder.mDiscountName.setText(""+lvList.get(position).getCardname());
			}
			// The distance is hidden when it is empty or the address is 中国; its text is still set
			// in both cases.
			if (TextUtils.isEmpty(lvList.get(position).getDistance()) || lvList.get(position).getAddress().equals("中国")){
				holder.mDistanceTv.setVisibility(View.GONE);
			}else {
				holder.mDistanceTv.setVisibility(View.VISIBLE);
			}
			holder.mDistanceTv.setText(""+lvList.get(position).getDistance() + "km");
			return convertView;
		}

		class ViewHolder {
			ImageView mIv;
			TextView mNameTv, mPhoneTv, mAdressTv, mPriceTv, mManTv, mDiscountTv, mDistanceTv, mDiscountName;
		}
	}
}
