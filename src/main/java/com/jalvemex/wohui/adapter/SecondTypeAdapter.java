/*
 * Adapts a list of sub-category beans to rows, each a single TextView showing cat_name. The
 * adapter keeps the caller's list reference rather than a copy, so changes to that list appear
 * after notifyDataSetChanged. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.jalvemex.wohui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvemex.wohui.R;
import com.jalvemex.wohui.model.DiscountSecondTypeBean;

import java.util.List;

/**
 * The sub-category grid of a category list: one name per cell, read from the caller's list.
 */
public class SecondTypeAdapter extends BaseAdapter {

    private Context context;
    private List<DiscountSecondTypeBean.DataBean> list;

    public SecondTypeAdapter(Context context, List<DiscountSecondTypeBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw the first time the view asks for
        // the count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and tags a row only when no recycled view is offered. Otherwise it reuses the
        // holder from the tag and only resets the text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_choosecity_lvitem, null);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_activity_choosecity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mNameTv.setText(list.get(position).getCat_name());
        return convertView;
    }

    class ViewHolder {
        TextView mNameTv;
    }
}
