/*
 * Checks the coupon list screen in three modes chosen by its extras: a parent category with a grid
 * of sub-categories, a single category, and a keyword search. Every test starts with a city chosen
 * through ChooseCityActivity, and the expected row counts depend on that city. Rows are counted
 * without the pull header and footer, so the counts are cards only.
 */
package com.jalvemex.wohui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvemex.wohui.activity.CategoryListAndQueryActivity;
import com.jalvemex.wohui.activity.ChooseCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;
import stubserver.StubServer;

import static com.jalvemex.wohui.Host.*;
import static stubhost.Start.drag;
import static org.junit.Assert.*;

/** CategoryListAndQueryActivity by category, by parent with its sub-categories, by keyword. */
@RunWith(HostRunner.class)
public class CategoryListTest {

    private CategoryListAndQueryActivity activity;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        freshProcess();
        city(2);
    }

    /** Picks the province's first city in ChooseCityActivity by its label: 北京市 (0), 石家庄市 (2). */
    private void city(int province) {
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        item(choose, R.id.gv_bottom, province);
        click(choose, R.id.tv_act_choo_city);
    }

    /**
     * TYPE_NAME is always 美食, so any other title on screen comes from elsewhere, as with the
     * keyword title.
     */
    private void open(int position, String extra, String value) {
        Intent intent = new Intent().putExtra("POSITION", position).putExtra(extra, value).putExtra("TYPE_NAME", "美食");
        activity = Robolectric.buildActivity(CategoryListAndQueryActivity.class, intent).setup().get();
        list = (PullToRefreshListView) view(activity, R.id.category_query_activity_lv);
    }

    /** Cards on the list, without its pull header and footer. */
    private int rows() {
        ListView rows = list.getRefreshableView();
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The pull-up indicator, the list's last row. */
    private View footer() {
        ListView rows = list.getRefreshableView();
        return ((HeaderViewListAdapter) rows.getAdapter()).getView(rows.getCount() - 1, null, rows);
    }

    /**
     * Takes an adapter position, which counts the header rows that rows() leaves out.
     */
    private String title(int row) {
        return text(list.getRefreshableView().getAdapter().getView(row, null, list), R.id.discount_item_layout_name_tv);
    }

    @Test
    public void aParentListsItsSubCategoriesPagesAndACellNarrowsTheCards() throws Exception {
        open(2, "TYPE_ID", "1");
        assertEquals("美食", text(activity, R.id.category_and_query_title_tv));
        GridView sub = (GridView) view(activity, R.id.category_and_query_type_gv);
        waitFor(() -> sub.getCount() == 14 && rows() == 20);
        assertEquals(View.VISIBLE, sub.getVisibility());
        // Scrolling to the end first puts the list where a pull up loads the next page.
        for (int i = 0; i < 40; i++) {
            list.getRefreshableView().scrollListBy(100);
        }
        run(100);
        // With the server stopped, the pull up shows the footer, then hides it and keeps the 20
        // cards.
        StubServer.stop();
        drag(list, 10, 400, 10, 50);
        assertEquals(View.VISIBLE, footer().getVisibility());
        waitFor(() -> footer().getVisibility() == View.GONE);
        assertEquals(20, rows());
        StubServer.start();
        drag(list, 10, 400, 10, 50);
        waitFor(() -> rows() == 21);
        // 21 stays after another pull, so the second page held one card and no further pull adds
        // any.
        run(600);
        drag(list, 10, 400, 10, 50);
        run(600);
        assertEquals(21, rows());

        // The first sub-category cell narrows the list to that sub-category's 2 cards.
        item(activity, R.id.category_and_query_type_gv, 0);
        waitFor(() -> rows() == 2);
        assertEquals("火锅全单8折", title(1));

        list.getRefreshableView().performItemClick(null, 1, 1);
        // The dialog's shop line joins the coupon name and the merchant in brackets: 火锅全单8折 plus
        // 蜀香火锅.
        assertEquals("火锅全单8折(蜀香火锅)", text(waitForDialog(R.id.get_discount_dialog_shop_name_tv),
                R.id.get_discount_dialog_shop_name_tv));
    }

    @Test
    public void aCategoryOrAKeywordListsItsCardsAndThePullsReload() {
        open(1, "TYPE_ID", "102");
        assertEquals(View.VISIBLE, view(activity, R.id.category_and_query_type_lay).getVisibility());
        waitFor(() -> rows() == 3);

        open(3, "KEY_WORD", "火锅");
        assertEquals("火锅", text(activity, R.id.category_and_query_title_tv));
        waitFor(() -> rows() == 4);
        // Switching to 北京市 after the list opened, then pulling down from the top, reloads with the
        // new city: 4 cards become 1.
        city(0);
        list.getRefreshableView().setSelection(0);
        run(100);
        drag(list, 10, 50, 10, 400);
        waitFor(() -> rows() == 1);
        assertEquals("涮肉满150减30", title(1));
    }
}
