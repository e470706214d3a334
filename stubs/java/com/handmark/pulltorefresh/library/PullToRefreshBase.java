/*
 * Unlike the library, whose loading layouts scroll the content along with the finger, this stub
 * never moves the content: it only shows a header or footer text row and changes its words as the
 * pull passes the threshold.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * STAND-IN for the pull-to-refresh library (not served). It wraps a refreshable view and
 * detects the pulls from touch events: a drag down while that view is at its start, or up
 * while it is at its end, longer than the threshold, calls the listener once and shows the
 * refreshing indicator until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Four modes only; the library's Mode also has MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The drag shown is half the finger's way. */
    private static final float FRICTION = 2f;
    private static final int NONE = 0, START = 1, END = 2;

    protected final TextView mHeader;
    protected final TextView mFooter;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mThreshold;
    /**
     * The library reads the starting mode from a ptrMode layout attribute; this stub ignores
     * attrs, so only setMode changes it.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private float mInitialY;
    private int mPull = NONE;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60dp; the library instead compares the pull with the header or footer layout's
        // size.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = indicator(context);
        mFooter = indicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addIndicators();
    }

    private static TextView indicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(android.view.Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** The header goes above the refreshable view and the footer below it. */
    protected void addIndicators() {
        super.addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    /** Children from a layout file go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private boolean track(MotionEvent event) {
        float distance = event.getY() - mInitialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == NONE && !mRefreshing) {
                    if (distance > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mPull = START;
                    } else if (-distance > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mPull = END;
                    }
                }
                if (mPull != NONE) {
                    boolean release = Math.abs(distance) / FRICTION > mThreshold;
                    TextView shown = mPull == START ? mHeader : mFooter;
                    shown.setVisibility(VISIBLE);
                    shown.setText(release ? "松开刷新" : mPull == START ? "下拉刷新" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pull = mPull;
                mPull = NONE;
                if (pull != NONE && Math.abs(distance) / FRICTION > mThreshold) {
                    refresh(pull);
                } else if (pull != NONE) {
                    onRefreshComplete();
                }
                return pull != NONE;
        }
        return mPull != NONE;
    }

    private void refresh(int pull) {
        mRefreshing = true;
        (pull == START ? mHeader : mFooter).setText("正在刷新…");
        if (mListener != null) {
            if (pull == START) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }
}
