/*
 * Shows every coupon category as a scrolling list of groups, each with a grid of child category
 * names, and opens a category listing when a name is tapped. initView creates the list adapter,
 * then initData posts one request whose success callback rebuilds parentList: a locally built hot
 * group at index 0, then the groups the server returned. Both adapters and MyClick read
 * parentList, and each group's open flag on its DataBean decides whether its grid shows all
 * children or at most twelve. Tapping the twelfth cell of a long collapsed group sets that flag
 * and redraws the list.
 */
package com.jalvemex.wohui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.activity.CategoryListAndQueryActivity;
import com.jalvemex.wohui.model.GetAllCateBean;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 全部分类
 */
public class AllTypeFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView mBackIv;
    private ListView mLv;
    private MyListViewAdapter mLvAdapter;
    /**
     * Groups in display order; after a load, index 0 is the hot group built in initData.
     * MyListViewAdapter, MyGridViewAdapter and MyClick all index into this list, so its order must
     * match the rows on screen.
     */
    private List<GetAllCateBean.DataBean> parentList = new ArrayList<GetAllCateBean.DataBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_all_discount_type_layout, null);
        // initView runs first so mLvAdapter exists before the request starts; the response arrives
        // later through the callback, after this view has been returned.
        initView();
        initData();
        return view;
    }

    private void initData() {
        RequestParams requestParams = new RequestParams("https://coupons.example/api/v1/card/categorys");
        // onError, onCancelled and onFinished are empty, so a failed or cancelled request leaves
        // parentList as it was, which is empty on the first load.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("全部分类", result);
                try {
                    GetAllCateBean bean = JSON.parseObject(result, GetAllCateBean.class);
                    // Only errno 0 rebuilds the list; any other value leaves the current groups
                    // untouched.
                    if (bean.getErrno() == 0) {
                        // Clearing first makes a reload replace the groups instead of appending a
                        // second copy.
                        parentList.clear();
                        GetAllCateBean.DataBean hotBean = new GetAllCateBean.DataBean();
                        List<GetAllCateBean.DataBean.PidBean> listHot = new ArrayList<GetAllCateBean.DataBean.PidBean>();
                        // Each hot entry is copied field by field into a new PidBean so it can sit
                        // in the hot group's child list; three hot entries give a hot group with
                        // three grid cells.
                        for (int i = 0; i < bean.getHot().size(); i++) {
                            GetAllCateBean.DataBean.PidBean temp = new GetAllCateBean.DataBean.PidBean();
                            temp.setId(bean.getHot().get(i).getId());
                            temp.setCat_name(bean.getHot().get(i).getCat_name());
                            temp.setIcon(bean.getHot().get(i).getIcon());
                            temp.setImg(bean.getHot().get(i).getImg());
                            temp.setIs_hot(bean.getHot().get(i).getIs_hot());
                            temp.setPid(bean.getHot().get(i).getPid());
                            temp.setSort(bean.getHot().get(i).getSort());
                            temp.setUpdated_at(bean.getHot().get(i).getUpdated_at());
                            listHot.add(temp);
                        }
                        // The hot group gets only a name and its children; its id, icon and open
                        // flag keep their defaults.
                        hotBean.setCat_name("热门");
                        hotBean.setPid(listHot);
                        parentList.add(hotBean);

                        // Server groups follow the hot group, starting at index 1.
                        parentList.addAll(bean.getData());
                        // One notify after both additions makes the list redraw once with the full
                        // set.
                        mLvAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse failure or an exception while copying is only logged and not
                    // rethrown.
                    LogUtils.e("全部分类", e.toString());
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

    private void initView() {
        mBackIv = (ImageView) view.findViewById(R.id.rl_title_left_iv);
        mBackIv.setOnClickListener(this);
        mLvAdapter = new MyListViewAdapter();
        mLv = (ListView) view.findViewById(R.id.fragment_all_type_lv);
        mLv.setAdapter(mLvAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's left image is the only view registered here; finishing the host activity
            // closes this screen.
            case R.id.rl_title_left_iv:
                getActivity().finish();
                break;
        }
    }

    /**
     * Listener for one grid cell, holding the group index and the cell index. A new instance is
     * attached on every cell bind.
     */
    class MyClick implements View.OnClickListener {

        private int partentPos;
        private int pos;

        public MyClick(int partentPos, int pos) {
            this.partentPos = partentPos;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Taps are acted on only while the group is collapsed.
            if (!parentList.get(partentPos).isOpen()) {
                if (parentList.get(partentPos).getPid().size() > 12) {
                    // A collapsed group with more than twelve children shows twelve cells, and
                    // cell 11 is the expander. With 20 children, tapping cell 11 opens the group
                    // and tapping cell 3 opens child 3's category.
                    if (pos == 11) {
                        // Setting the flag and notifying the list rebinds this row with a new grid
                        // adapter, whose getCount now returns all 20.
                        parentList.get(partentPos).setOpen(true);
                        mLvAdapter.notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(getActivity(), CategoryListAndQueryActivity.class);
                        // The listing screen gets POSITION fixed at 1, and the child's id and name
                        // turned into strings by the empty-string concatenation.
                        intent.putExtra("POSITION", 1);
                        intent.putExtra("TYPE_ID", "" + parentList.get(partentPos).getPid().get(pos).getId());
                        intent.putExtra("TYPE_NAME", "" + parentList.get(partentPos).getPid().get(pos).getCat_name());
                        getActivity().startActivity(intent);
                    }
                } else {
                    // With twelve or fewer children, every cell, cell 11 included, is a real child
                    // and opens its category.
                    Intent intent = new Intent(getActivity(), CategoryListAndQueryActivity.class);
                    intent.putExtra("POSITION", 1);
                    intent.putExtra("TYPE_ID", "" + parentList.get(partentPos).getPid().get(pos).getId());
                    intent.putExtra("TYPE_NAME", "" + parentList.get(partentPos).getPid().get(pos).getCat_name());
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    private class MyListViewAdapter extends BaseAdapter {

        /**
         * Built once per adapter and reused for every row's icon, which is scaled to fit inside
         * the image view.
         */
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();

        @Override
        public int getCount() {
            return parentList.size();
        }

        @Override
        public Object getItem(int position) {
            return parentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used here, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are recycled, and the holder stored in the tag saves repeated view
            // lookups.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_all_type_parent_layout, null);
                holder = new ViewHolder();
                holder.mTv = (TextView) convertView.findViewById(R.id.all_type_parent_layout_tv);
                holder.mIv = (ImageView) convertView.findViewById(R.id.all_type_parent_layout_iv);
                holder.mGv = (GridViewForScrollView) convertView.findViewById(R.id.all_type_parent_layout_gv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new grid adapter on every bind makes a recycled row show this group's children and
            // its current open state.
            holder.mGv.setAdapter(new MyGridViewAdapter(parentList.get(position).getPid(), position));
            holder.mTv.setText("" + parentList.get(position).getCat_name());

            // Row 0 is the hot group; it also gets a fixed background resource behind whatever
            // image is bound.
            if (position == 0) {
                holder.mIv.setBackgroundResource(R.mipmap.ic_hot_cate_iv);
                x.image().bind(holder.mIv, "" + parentList.get(position).getIcon(), imageOptions);
            } else {
                x.image().bind(holder.mIv, "" + parentList.get(position).getIcon(), imageOptions);
            }
            return convertView;
        }

        class ViewHolder {
            TextView mTv;
            ImageView mIv;
            GridViewForScrollView mGv;
        }
    }

    private class MyGridViewAdapter extends BaseAdapter {

        /**
         * The group's child list, plus the group index, which getCount and getView use to read the
         * open flag live from parentList.
         */
        private List<GetAllCateBean.DataBean.PidBean> list;
        private int mPosition;

        public MyGridViewAdapter(List<GetAllCateBean.DataBean.PidBean> list, int position) {
            this.list = list;
            mPosition = position;
        }

        @Override
        public int getCount() {
            // Collapsed with 20 children this gives 12, collapsed with 8 children it gives 8, and
            // open with 20 children it gives 20.
            if (parentList.get(mPosition).isOpen()) {
                return list.size();
            } else {
                if (list.size() > 12) {
                    return 12;
                } else {
                    return list.size();
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // getView reads the list directly, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_all_type_child_layout, null);
                holder = new ViewHolder();
                holder.mTv = (TextView) convertView.findViewById(R.id.all_type_child_layout_tv);
                holder.mLay = (LinearLayout) convertView.findViewById(R.id.all_type_child_layout_lay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // When the group is open, every cell shows its child's name.
            if (parentList.get(mPosition).isOpen()) {
                holder.mLay.setVisibility(View.GONE);
                holder.mTv.setVisibility(View.VISIBLE);
                holder.mTv.setText("" + list.get(position).getCat_name());
            } else {
                // Cell 11 is the last cell shown while collapsed. It shows the expander layout
                // instead of a name only when the group has more than twelve children.
                if (position == 11) {
                    if (list.size() > 12) {
                        holder.mLay.setVisibility(View.VISIBLE);
                        holder.mTv.setVisibility(View.GONE);
                    } else {
                        holder.mLay.setVisibility(View.GONE);
                        holder.mTv.setVisibility(View.VISIBLE);
                        holder.mTv.setText("" + list.get(position).getCat_name());
                    }
                } else {
                    holder.mLay.setVisibility(View.GONE);
                    holder.mTv.setVisibility(View.VISIBLE);
                    holder.mTv.setText("" + list.get(position).getCat_name());
                }
            }
            // Listeners are reset on every bind because cells are recycled. The text and the
            // layout get the same position, so a tap on either runs the same MyClick path.
            holder.mTv.setOnClickListener(new MyClick(mPosition, position));
            holder.mLay.setOnClickListener(new MyClick(mPosition, position));
            return convertView;
        }

        class ViewHolder {
            TextView mTv;
            LinearLayout mLay;
        }
    }
}
