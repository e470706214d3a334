/*
 * Lets the user pick a location from a three-level province, city and county tree that is parsed
 * once from a bundled raw JSON text into NewCityBean. The bottom grid lists provinces. Tapping a
 * province fills the top grid with its cities and the middle grid with the first city's counties;
 * tapping a city refills the middle grid. A final choice is written into static fields of
 * PublicStaticData and the activity finishes, so callers read the result from that shared state.
 * The highlight for provinces and cities is kept in the click flag of the parsed beans themselves.
 */
package com.jalvemex.wohui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.model.NewCityBean;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;
import com.jalvemex.wohui.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {

    private ImageView mFinishIv;

    private TextView tv_act_choo_pro;
    private TextView tv_act_choo_city;
    private GridViewForScrollView gv_top;
    private GridViewForScrollView gv_mid;
    private GridViewForScrollView gv_bottom;
    private MyCityAdapter cityAdapter;
    private MyCounAdapter counAdapter;
    private MyProAdapter proAdapter;
    /**
     * Holds the whole parsed tree; proList, cityList and their items are taken from it, so click
     * flags set on them stay on these objects while the activity lives.
     */
    private NewCityBean zh;

    /**
     * The most recently chosen city, set by getCity to the first city or by a top-grid tap; the
     * city text view's click handler publishes its id and name.
     */
    private NewCityBean.DataBean.ProBean.ChildrenBeanX midData;
    /**
     * Name of that same city; a county tap compares it against four fixed names to decide
     * codeType.
     */
    private String eName;
    /**
     * Index of the county cell drawn highlighted; it starts at -1, which matches no position.
     */
    private int counTemp = -1;
    /**
     * Backing list of the middle grid, kept as one instance that getcounty clears and refills,
     * whereas proList and cityList are reassigned; all three adapters read these fields on every
     * call, so either style shows after notifyDataSetChanged.
     */
    private List<NewCityBean.DataBean.ProBean.ChildrenBeanX.ChildrenBean> couList = new ArrayList<>();
    private List<NewCityBean.DataBean.ProBean> proList = new ArrayList<>();
    private List<NewCityBean.DataBean.ProBean.ChildrenBeanX> cityList = new ArrayList<>();

    /**
     * Page name passed to MobclickAgent; onResume and onPause must use the same string so page
     * start and end pair up.
     */
    private String mPageName = "ChooseCityActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_choosearea_layout);
        initView();

        // Runs after initView so the adapters already exist; MyProAdapter reads the proList field
        // on each call, so the grid shows the parsed provinces when it first lays out.
        getPro();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this); //获取用户时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page session that onResume opened under the same name.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        mFinishIv = (ImageView) findViewById(R.id.rl_title_left_iv);
        mFinishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_act_choo_pro = (TextView) findViewById(R.id.tv_act_choo_pro);
        tv_act_choo_city = (TextView) findViewById(R.id.tv_act_choo_city);
        gv_top = (GridViewForScrollView) findViewById(R.id.gv_top);
        gv_mid = (GridViewForScrollView) findViewById(R.id.gv_mid);
        gv_bottom = (GridViewForScrollView) findViewById(R.id.gv_bottom);
        gv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps exactly one city flagged; MyCityAdapter colours cells from these flags, so
                // a flag left true would keep an old cell highlighted.
                for (int j = 0; j < cityList.size(); j++) {
                    if (j == i) {
                        cityList.get(j).setClick(true);
                    } else {
                        cityList.get(j).setClick(false);
                    }
                }
                eName = cityList.get(i).getName();
                midData = cityList.get(i);
                tv_act_choo_city.setText(cityList.get(i).getName());
                cityAdapter.notifyDataSetChanged();
                // Always flag 0, so after a manual city tap the middle grid lists only that city's
                // children, even in the four provinces where getCity prepends the city entries.
                getcounty(i, 0);
            }
        });
        gv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_act_choo_pro.setText("" + proList.get(i).getName());

                // Same single-selection rule as the city grid, applied before getCity replaces
                // cityList.
                for (int j = 0; j < proList.size(); j++) {
                    if (j == i) {
                        proList.get(j).setClick(true);
                    } else {
                        proList.get(j).setClick(false);
                    }
                }
                proAdapter.notifyDataSetChanged();
                getCity(i, proList.get(i).getName());
            }
        });
        gv_mid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // couList only has items after getCity or a city tap has run, and both set eName,
                // so eName is set whenever a county can be tapped. The tap publishes the county's
                // name and id, sets isResh, and closes the activity.
                PublicStaticData.cityName = couList.get(i).getName();
                PublicStaticData.cityId = "" + couList.get(i).getId();
                // codeType becomes "-1" when the selected city carries one of the four fixed
                // names, otherwise "3".
                if (!eName.equals("北京市") && !eName.equals("天津市") && !eName.equals("重庆市") && !eName.equals("上海市")) {
                    PublicStaticData.codeType = "3";
                } else {
                    PublicStaticData.codeType = "-1";
                }
                PublicStaticData.isResh = true;
                finish();
            }
        });
        tv_act_choo_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the whole city instead of a county: codeType is always "-1" here and
                // isResh is left unchanged.
                PublicStaticData.cityName = midData.getName();
                PublicStaticData.cityId = "" + midData.getId();
                PublicStaticData.codeType = "-1";
                finish();
            }
        });
        // The adapters hold no data of their own; each reads its list field from the activity.
        cityAdapter = new MyCityAdapter();
        gv_top.setAdapter(cityAdapter);
        counAdapter = new MyCounAdapter();
        gv_mid.setAdapter(counAdapter);
        proAdapter = new MyProAdapter();
        gv_bottom.setAdapter(proAdapter);

    }

    private void getcounty(int position, int flag) {
        // Clearing first stops the grid from accumulating entries across repeated taps.
        couList.clear();
        // Flag 1 is used for the four names checked in getCity. The county grid then starts with
        // one entry per city of the province, rebuilt with its id, citycode and name, followed by
        // the first city's own children.
        if (flag == 1) {
            // Example: a province whose cities are A and B, with A holding a1 and a2, gives
            // couList = [A, B, a1, a2]; tapping A or B in the middle grid then publishes that
            // city's own id and name.
            for (int i = 0; i < cityList.size(); i++) {
                NewCityBean.DataBean.ProBean.ChildrenBeanX.ChildrenBean bean = new NewCityBean.DataBean.ProBean.ChildrenBeanX.ChildrenBean();
                bean.setId(cityList.get(i).getId());
                bean.setCitycode(cityList.get(i).getCitycode());
                bean.setName(cityList.get(i).getName());
                couList.add(bean);
            }
            couList.addAll(cityList.get(position).getChildren());
            // Both branches show the city grid and city text, which getCity also does; the county
            // grid is refreshed last, after couList is complete.
            gv_top.setVisibility(View.VISIBLE);
            tv_act_choo_city.setVisibility(View.VISIBLE);
            counAdapter.notifyDataSetChanged();
        } else {
            gv_top.setVisibility(View.VISIBLE);
            couList.addAll(cityList.get(position).getChildren());
            tv_act_choo_city.setVisibility(View.VISIBLE);
            counAdapter.notifyDataSetChanged();
        }
    }

    private void getCity(int position, String name) {
        // Reassigns cityList to the province's children; cityList.get(0) below needs at least one
        // city, and an empty list would throw.
        cityList = proList.get(position).getChildren();
        // Preselects the first city so eName and midData are valid before any city or county tap.
        eName = cityList.get(0).getName();
        midData = cityList.get(0);

        // The same four names checked in the county handler; here they choose flag 1 in getcounty.
        // Apart from that, both branches preselect the first city the same way.
        if (name.equals("北京市") || name.equals("上海市")
                || name.equals("天津市") || name.equals("重庆市")) {
            getcounty(0, 1);
            tv_act_choo_city.setText(cityList.get(0).getName());
            tv_act_choo_pro.setVisibility(View.VISIBLE);
            tv_act_choo_city.setVisibility(View.VISIBLE);
            for (int i = 0; i < cityList.size(); i++) {
                if (i == 0) {
                    cityList.get(i).setClick(true);
                } else {
                    cityList.get(i).setClick(false);
                }
            }
            cityAdapter.notifyDataSetChanged();
        } else {
            getcounty(0, 0);
            tv_act_choo_city.setText(cityList.get(0).getName());
            tv_act_choo_pro.setVisibility(View.VISIBLE);
            tv_act_choo_city.setVisibility(View.VISIBLE);
            for (int i = 0; i < cityList.size(); i++) {
                if (i == 0) {
                    cityList.get(i).setClick(true);
                } else {
                    cityList.get(i).setClick(false);
                }
            }
            tv_act_choo_city.setText(cityList.get(0).getName());
            cityAdapter.notifyDataSetChanged();
        }
    }

    private void getPro() {
        // Reads the raw resource as text and parses it with fastjson; proList then refers to the
        // parsed province list.
        String s = SystemUtils.setTextFromRaw(this, R.raw.citylisttext);
        zh = JSON.parseObject(s, NewCityBean.class);
        proList = zh.getData().getPro();
    }

    /**
     * Feeds the middle grid from couList; all three adapters share one item layout and recycle
     * cells through a ViewHolder stored in the view tag.
     */
    class MyCounAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return couList.size();
        }

        @Override
        public Object getItem(int i) {
            return couList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position, so ids change whenever couList is refilled.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled cell already carries its holder, so findViewById runs only when a cell is
            // first inflated.
            if (null == view) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.activity_choosecity_lvitem, null);
                holder.tv_activity_choosecity = (TextView) view.findViewById(R.id.tv_activity_choosecity);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (i == 0) {
                holder.tv_activity_choosecity.setText("" + couList.get(i).getName());
            } else {
                holder.tv_activity_choosecity.setText(couList.get(i).getName());
            }
            // The county highlight follows counTemp rather than any flag on the beans, so
            // getcounty's refills do not mark a county as chosen.
            if (counTemp == i) {
                holder.tv_activity_choosecity.setBackgroundResource(R.color.main_style_color);
                holder.tv_activity_choosecity.setTextColor(getResources().getColor(R.color.text_white));
            } else {
                holder.tv_activity_choosecity.setBackgroundResource(R.color.text_white);
                holder.tv_activity_choosecity.setTextColor(getResources().getColor(R.color.text_hint));
            }
            return view;
        }

        private class ViewHolder {
            TextView tv_activity_choosecity;
        }
    }

    /**
     * Colours each city from its own click flag, so the highlighted city is decided entirely by
     * the loops in the top-grid handler and getCity.
     */
    class MyCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int i) {
            return cityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (null == view) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.activity_choosecity_lvitem, null);
                holder.tv_activity_choosecity = (TextView) view.findViewById(R.id.tv_activity_choosecity);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_activity_choosecity.setText(cityList.get(i).getName());

            // Every branch sets both background and text colour, so a recycled cell never keeps
            // the colours of its previous position.
            if (cityList.get(i).isClick()) {
                holder.tv_activity_choosecity.setBackgroundResource(R.color.main_style_color);
                holder.tv_activity_choosecity.setTextColor(getResources().getColor(R.color.text_white));
            } else {
                holder.tv_activity_choosecity.setBackgroundResource(R.color.text_white);
                holder.tv_activity_choosecity.setTextColor(getResources().getColor(R.color.text_hint));
            }
            return view;
        }

        private class ViewHolder {
            TextView tv_activity_choosecity;
        }
    }

    /**
     * Uses the same scheme for provinces over proList; only the bottom-grid click handler changes
     * these flags.
     */
    class MyProAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return proList.size();
        }

        @Override
        public Object getItem(int i) {
            return proList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (null == view) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.activity_choosecity_lvitem, null);
                holder.tv_activity_choosecity = (TextView) view.findViewById(R.id.tv_activity_choosecity);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_activity_choosecity.setText(proList.get(i).getName());

            // As in the city adapter, both colours are reset on each bind so recycled province
            // cells show the right state.
            if (proList.get(i).isClick()) {
                holder.tv_activity_choosecity.setBackgroundResource(R.color.main_style_color);
                holder.tv_activity_choosecity.setTextColor(getResources().getColor(R.color.text_white));
            } else {
                holder.tv_activity_choosecity.setBackgroundResource(R.color.text_white);
                holder.tv_activity_choosecity.setTextColor(getResources().getColor(R.color.text_hint));
            }
            return view;
        }

        private class ViewHolder {
            TextView tv_activity_choosecity;
        }
    }
}
