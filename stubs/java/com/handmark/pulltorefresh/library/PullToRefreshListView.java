package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * STAND-IN for the pull-to-refresh library: a ListView whose row 0 is the pull header, so the
 * adapter's rows start at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected void addIndicators() {
        getRefreshableView().addHeaderView(mHeader, null, false);
        getRefreshableView().addFooterView(mFooter, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** The first row shows whole (the header row takes no room while hidden). */
    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() <= list.getHeaderViewsCount() && (first == null || first.getTop() >= 0);
    }

    /** The last row shows whole (the footer row takes no room while hidden). */
    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= list.getCount() - 1 - list.getFooterViewsCount()
                && (last == null || last.getBottom() <= list.getHeight());
    }
}
