/*
 * Tests the home tab in four ways. A location fix picks a known city and lists its nearby coupons
 * with distances, while a fix far from every city leaves the city unknown. Without a fix, a
 * fallback city loads the category grid, the paged hot list and the banners; the search box is
 * checked last. Tests that need a fix set it with fix() before home(), which builds the main
 * screen and waits for the first hot-list rows, since all the lists load asynchronously.
 */
package com.jalvemex.wohui;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvemex.wohui.activity.CategoryListAndQueryActivity;
import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.utils.PublicStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static stubhost.Start.drag;
import static stubhost.Start.fix;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** RecommendFragment, the home tab. */
@RunWith(HostRunner.class)
public class HomeTest {

    private ActivityController<DiscountMainActivity> controller;
    private DiscountMainActivity main;

    @Before
    public void setUp() {
        freshProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private ListView hotList() {
        return (ListView) view(main, R.id.fragment_recomment_discount_lv);
    }

    private void home() {
        controller = Robolectric.buildActivity(DiscountMainActivity.class).setup();
        main = controller.get();
        waitFor(() -> hotList().getCount() > 0);
    }

    @Test
    public void aFixShowsItsCityAndTheNearbyCoupons() {
        // The arguments are longitude then latitude; this point resolves to 保定市, whose code
        // becomes cityId and whose one nearby coupon is listed.
        fix(115.47, 38.88);
        home();
        assertEquals("130600", PublicStaticData.cityId);
        assertEquals("保定市", text(main, R.id.recommend_discount_location_city_tv));
        assertEquals(1, hotList().getCount());
        View row = hotList().getAdapter().getView(0, null, hotList());
        assertEquals("竞秀咖啡", text(row, R.id.discount_item_layout_name_tv));
        assertEquals(View.VISIBLE, view(row, R.id.discount_item_layout_distance_tv).getVisibility());
        // With a fix each row shows its distance from it, in kilometres with one decimal.
        assertEquals("1.4km", text(row, R.id.discount_item_layout_distance_tv));
    }

    @Test
    public void aFixFarFromEveryCitySaysTheCityIsUnknown() {
        // A point far from every known city leaves cityId empty and the location label showing
        // 获取失败.
        fix(121.47, 31.23);
        home();
        assertEquals("获取失败", text(main, R.id.recommend_discount_location_city_tv));
        assertEquals("", PublicStaticData.cityId);
    }

    @Test
    public void withoutAFixTheFallbackCityLoadsCategoriesPagesAndBanners() {
        home();
        // With no fix the city falls back to 130100.
        assertEquals("130100", PublicStaticData.cityId);
        GridView top = (GridView) view(main, R.id.fragment_recomment_discount_gv);
        waitFor(() -> top.getCount() == 10);
        // The tenth cell (position 9) is 全部, after nine category cells.
        assertEquals("全部", text(top.getAdapter().getView(9, null, top), R.id.recommend_discount_gv_item_tv));
        assertEquals("美食", text(top.getAdapter().getView(0, null, top), R.id.recommend_discount_gv_item_tv));
        // Once the banners load, the pager is shown and the image view is hidden.
        waitFor(() -> view(main, R.id.fragment_recomment_discount_vp).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(main, R.id.fragment_recomment_discount_iv).getVisibility());

        PullToRefreshScrollView scroll = (PullToRefreshScrollView) view(main, R.id.recommend_discount_scroll_fresh);
        assertEquals(10, hotList().getCount());
        // Scrolling to the bottom and dragging up loads the next page, taking the list from 10 to
        // 11 rows; a second pull still leaves 11, so nothing further is added.
        scroll.getRefreshableView().scrollTo(0, 100000);
        drag(scroll, 10, 400, 10, 50);
        waitFor(() -> hotList().getCount() == 11);
        run(500);
        drag(scroll, 10, 400, 10, 50);
        run(500);
        assertEquals(11, hotList().getCount());
        scroll.getRefreshableView().scrollTo(0, 0);
        // Dragging down from the top refreshes, and the list goes back to the first page of 10
        // rows.
        drag(scroll, 10, 50, 10, 400);
        waitFor(() -> hotList().getCount() == 10);

        String banner = "https://shake-api.example/page/coupon/";
        ViewPager banners = (ViewPager) view(main, R.id.fragment_recomment_discount_vp);
        banners.getChildAt(0).performClick();
        Intent open = nextStarted();
        // The first banner child may open either of two coupon pages; both are accepted.
        assertTrue(open.getDataString().equals(banner + "1") || open.getDataString().equals(banner + "7"));

        // The 全部 cell switches the main pager to index 2.
        item(main, R.id.fragment_recomment_discount_gv, 9);
        assertEquals(2, ((ViewPager) view(main, R.id.discount_main_activity_vp)).getCurrentItem());
        int shown = banners.getCurrentItem();
        // The banners advance on their own: 3.1 s later the page is one further on, and after the
        // screen is destroyed the same wait leaves it there, so the timer stops with the activity.
        run(3100);
        assertEquals(shown + 1, banners.getCurrentItem());
        controller.pause().stop().destroy();
        run(3100);
        assertEquals(shown + 1, banners.getCurrentItem());
    }

    @Test
    public void theSearchBoxOpensTheKeywordList() {
        home();
        click(main, R.id.recommend_discount_query_iv);
        // With the box empty, the search icon only toasts the prompt.
        assertEquals("请输入关键字", toast());
        EditText search = (EditText) view(main, R.id.recommend_discount_query_edit);
        search.setText("火 锅");
        // The space is dropped from the query, so "火 锅" reaches the list screen as KEY_WORD "火锅",
        // with POSITION 3.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = nextStarted();
        assertEquals(CategoryListAndQueryActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("POSITION", 0));
        assertEquals("火锅", list.getStringExtra("KEY_WORD"));
    }
}
