/*
 * Runs an endless, auto-scrolling image carousel on a given ViewPager. initView stores the banner
 * list, installs an adapter that reports Integer.MAX_VALUE pages and maps each position back into
 * the list with a modulo, and starts a Handler loop that moves forward one page every 3000 ms. The
 * adapter, the touch listener and the click handler all share the list field and the mHandler
 * field. A touch on an image pauses the loop and restarts it on release, a tap opens the banner's
 * URL, and stop() removes any pending step. initView must run before any image is touched, because
 * the touch listener uses mHandler.
 */
package com.jalvemex.wohui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvemex.wohui.model.DiscountTuListBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ViewPagerToolForFragment {

    private MyPagerAdapter adapter;
    private Handler mHandler;
    private List<DiscountTuListBean.DataBean> list;
    private Activity mActivity;
    private ViewPager viewPager;

    public ViewPagerToolForFragment(Activity mActivity, ViewPager viewPager) {
        this.mActivity = mActivity;
        this.viewPager = viewPager;

    }

    @SuppressLint("HandlerLeak")
    public void initView( List<DiscountTuListBean.DataBean> list) {
        this.list = list;
        // 先清空之前的handler
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Setting the field to null means the check below always builds a new Handler, so a
            // second initView does not leave two timers stepping the pager.
            mHandler = null;
        }
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);// 左右无限轮播
        // Starting at size*100 leaves room to swipe backwards and still shows the first banner:
        // with 4 banners the pager opens at page 400, and 400 % 4 = 0.
        viewPager.setCurrentItem(list.size() * 100, true);// 动画平滑移动
        viewPager.setOnPageChangeListener(new GuideOnPageChangeListener());

        if (mHandler == null) {
            // 定时消息交由主线程进行处理
            mHandler = new Handler() {
                @Override
                @SuppressLint("HandlerLeak")
                public void handleMessage(Message msg) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);// 动画平滑移动
                    // Each step schedules the next one, so while the carousel runs exactly one
                    // message is pending; removing it stops the loop.
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }

            };
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Ends the auto-scroll, whose messages would otherwise go on after the screen is gone.
     */
    public void stop() {
        // After stop, scrolling starts again on the next ACTION_UP or ACTION_CANCEL on an image,
        // or on the next initView.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressLint("NewApi")
    class GuideOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reporting Integer.MAX_VALUE pages makes the pager practically endless;
            // instantiateItem wraps each position back onto the real list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the ImageView itself, so identity
            // comparison is enough here.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .build();
            ImageView imageView = null;
            if (list.size() > 0) {
                imageView = new ImageView(mActivity);
                // The position is wrapped onto the list: page 402 with 4 banners shows banner 402
                // % 4 = 2.
                x.image().bind(imageView, list.get(position % list.size()).getBanner_img(), imageOptions);
                container.addView(imageView);
                imageView.setOnTouchListener(new TopNewsTouchListener());
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            Intent intentUrl = new Intent();
                            intentUrl.setAction(Intent.ACTION_VIEW);
                            // A malformed URL, or the absence of any activity that can open it,
                            // throws here or in startActivity. The catch only prints the
                            // exception, so the tap does nothing.
                            Uri content_url = Uri.parse(list.get(position % list.size()).getBanner_url());
                            intentUrl.setData(content_url);
                            // 判断是否有默认浏览器
                            if (!hasPreferredApplication(mActivity, intentUrl)) {
                                intentUrl.setClassName("com.android.browser",
                                        "com.android.browser.BrowserActivity");
                            }
                            mActivity.startActivity(intentUrl);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that was created for this position, which is the object passed
            // in.
            container.removeView((View) object);
        }

    }

    class TopNewsTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN stops the timer. UP and CANCEL clear any pending step first and then schedule
            // one new step, so the next advance comes 3 s after release, and a leftover step
            // cannot run alongside the new one at double pace.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_UP:
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener and the pager's
            // swipe handling still receive it.
            return false;
        }
    }

    /**
     * Check PreferredApplication
     *
     * @return false if the intent resolves to the system chooser, otherwise true
     */
    public boolean hasPreferredApplication(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT. When
        // several apps match and none is set as the default, resolveActivity returns the system
        // chooser, whose package is "android".
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !"android".equals(resolveInfo.activityInfo.packageName);
    }
}
