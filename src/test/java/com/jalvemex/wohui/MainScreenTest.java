/*
 * Checks the main screen's tab bar. Tabs change by tapping the bar, not by swiping the pager; the
 * chosen tab's label turns yellow and the others grey; and the centre and coupon tabs ask for a
 * login while logged out. A second case recreates the activity before logging in, to show that the
 * new instance still loads the coupon tab's list.
 */
package com.jalvemex.wohui;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static stubhost.Start.drag;
import static org.junit.Assert.*;

/** The main screen's four tabs, switched only through the tab bar. */
@RunWith(HostRunner.class)
public class MainScreenTest {

    private DiscountMainActivity main;

    @Before
    public void setUp() {
        freshProcess();
    }

    private int colour(int id) {
        return ((TextView) view(main, id)).getCurrentTextColor();
    }

    @Test
    public void theTabsSwitchAndTheAccountTabsAskToLogIn() {
        main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        ViewPager pager = (ViewPager) view(main, R.id.discount_main_activity_vp);
        int yellow = main.getResources().getColor(R.color.text_yellow);
        int grey = main.getResources().getColor(R.color.text_new_title);
        assertEquals(yellow, colour(R.id.discount_recommend_san_tv));
        // A leftward swipe leaves the pager on page 0, so swiping does not move between tabs.
        drag(pager, 300, 200, 10, 200);
        run(500);
        assertEquals(0, pager.getCurrentItem());

        // The category tab is pager index 2; the coupon tab, reached after login, is index 1.
        click(main, R.id.discount_type_bottom_lay);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(yellow, colour(R.id.discount_type_san_tv));
        assertEquals(grey, colour(R.id.discount_recommend_san_tv));

        // Logged out, the centre tab shows a login prompt instead of switching; no closes the
        // prompt.
        click(main, R.id.discount_center_bottom_lay);
        assertTrue(dialog().isShowing());
        assertEquals("您还没有登录，是否立即登录？", text(dialog(), R.id.ask_call_dialog_layout_text));
        click(dialog(), R.id.ask_call_dialog_layout_no);
        assertFalse(dialog().isShowing());
        click(main, R.id.discount_get_bottom_lay);
        // Yes starts LoginActivity, while the pager stays on the category tab and still ignores
        // swipes.
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, pager.getCurrentItem());
        drag(pager, 10, 200, 300, 200);
        run(500);
        assertEquals(2, pager.getCurrentItem());

        // logIn() goes through a separate LoginActivity; afterwards the main screen built earlier
        // lets the coupon tab open.
        logIn();
        click(main, R.id.discount_get_bottom_lay);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(yellow, colour(R.id.discount_get_san_tv));
        assertEquals(grey, colour(R.id.discount_type_san_tv));
    }

    @Test
    public void aRecreatedScreenLoadsTheTabItShows() {
        ActivityController<DiscountMainActivity> controller = Robolectric.buildActivity(DiscountMainActivity.class).setup();
        // The looper runs for a while before the recreate, and the rebuilt instance must still
        // load the seeded user's one unused coupon.
        run(100);
        main = controller.recreate().get();
        logIn();
        click(main, R.id.discount_get_bottom_lay);
        ListView coupons = (ListView) view(main, R.id.fragment_get_discount_lv);
        waitFor(() -> coupons.getCount() == 1);
    }
}
