/*
 * Checks the my-coupons tab and the navigation screen it leads to. setUp logs in, claims the
 * coupon of hot-list row 3 through its detail dialog and opens the tab. The unused list then holds
 * two rows: the seeded nationwide coupon at 0 and the claimed one at 1. The tests use a coupon,
 * switch between the unused, used and expired lists, call a merchant, and pass a merchant's
 * coordinates through DaoHangActivity to a map app.
 */
package com.jalvemex.wohui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvemex.wohui.activity.DaoHangActivity;
import com.jalvemex.wohui.activity.DiscountMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubhost.DeviceLifecycle;
import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GetDiscountFragment (my coupons) and DaoHangActivity (navigate). */
@RunWith(HostRunner.class)
public class MyCouponsTest {

    private DiscountMainActivity main;
    private ListView list;

    /**
     * Logs in (the seeded user holds a nationwide coupon and an expired one), claims 烤串9折 from
     * the home hot list, and opens the coupon tab.
     */
    @Before
    public void setUp() {
        freshProcess();
        logIn();
        main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        // The hot list must be loaded before a row can be tapped.
        waitFor(() -> ((ListView) view(main, R.id.fragment_recomment_discount_lv)).getCount() == 10);
        claim(3);
        click(main, R.id.discount_get_bottom_lay);
        list = (ListView) view(main, R.id.fragment_get_discount_lv);
        waitFor(() -> list.getCount() == 2);
    }

    /** Claims the coupon of a row of the home hot list. */
    private void claim(int row) {
        // The toast count is taken before the tap, so the wait ends on this claim's toast and not
        // on an earlier one with the same text.
        int toasts = ShadowToast.shownToastCount();
        item(main, R.id.fragment_recomment_discount_lv, row);
        click(waitForDialog(R.id.dialog_get_discount_get_tv), R.id.dialog_get_discount_get_tv);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("领取成功", toast());
    }

    private View row(int position) {
        // Builds a new row view from the adapter for that position, whatever the ListView has laid
        // out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void unusedCouponsAreUsedOnceAndTheExpiredOnesShowApart() {
        assertEquals("烤串9折", text(row(1), R.id.get_discount_item_name_tv));
        assertEquals("9折", text(row(1), R.id.get_discount_item_num_tv));
        // Row 0's phone asks for confirmation showing the number, and yes places the call.
        row(0).findViewById(R.id.get_discount_item_phone_tv).performClick();
        assertEquals("您是否要拨打400-800-1005?", text(dialog(), R.id.ask_call_dialog_layout_text));
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1005", call.getDataString());

        // Using row 1 removes it from the unused list, which leaves the nationwide coupon.
        row(1).findViewById(R.id.get_discount_item_use_discount_tv).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("使用成功", toast());
        assertEquals("全国门店饮品9折", text(row(0), R.id.get_discount_item_name_tv));

        // The used list then shows the coupon just used, and the expired list shows the seeded
        // expired coupon with its end date.
        click(main, R.id.fragment_get_discount_used_tv);
        waitFor(() -> list.getCount() == 1);
        assertEquals("烤串9折", text(row(0), R.id.get_discount_item_name_tv));
        click(main, R.id.fragment_get_discount_past_tv);
        waitFor(() -> list.getCount() == 1);
        assertEquals("冬日火锅8折", text(row(0), R.id.get_discount_item_name_tv));
        assertEquals("有效期至：2020-12-31", text(row(0), R.id.get_discount_item_rq_tv));
    }

    @Test
    public void anAddressHandsTheMerchantToTheMapApp() {
        // Tapping the nationwide coupon's address starts nothing; the claimed coupon's address
        // starts DaoHangActivity with the merchant's lng and lat.
        row(0).findViewById(R.id.get_discount_item_adress_tv).performClick();
        assertNull(nextStarted());
        row(1).findViewById(R.id.get_discount_item_adress_tv).performClick();
        Intent navigate = nextStarted();
        assertEquals(DaoHangActivity.class.getName(), navigate.getComponent().getClassName());
        assertEquals(114.48, navigate.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(38.032, navigate.getDoubleExtra("lat", 0), 1e-9);

        // DaoHangActivity passes the coordinates on as a geo URI, latitude first, and then
        // finishes.
        DaoHangActivity dao = Robolectric.buildActivity(DaoHangActivity.class, navigate).setup().get();
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:38.032,114.48?q=38.032,114.48", map.getDataString());
        assertTrue(dao.isFinishing());

        // With the DeviceLifecycle.MAPS package removed, the screen toasts, finishes and starts
        // nothing.
        shadowOf(dao.getPackageManager()).removePackage(DeviceLifecycle.MAPS);
        assertTrue(Robolectric.buildActivity(DaoHangActivity.class, navigate).setup().get().isFinishing());
        assertEquals("未找到地图应用", toast());
        assertNull(nextStarted());

        // Five more claims (rows 0, 1, 2, 4 and 5; row 3 is already held) bring the unused list to
        // seven rows.
        for (int row : new int[]{0, 1, 2, 4, 5}) {
            claim(row);
        }
        click(main, R.id.fragment_get_discount_unuse_tv);
        waitFor(() -> list.getCount() == 7);
        run(100);
        // Scrolling down and back up makes the ListView reuse row views; the top row must still
        // show the nationwide address and still start nothing when tapped.
        list.scrollListBy(3000);
        run(100);
        list.scrollListBy(-3000);
        run(100);
        assertEquals("地址：全国门店可用", text(list.getChildAt(0), R.id.get_discount_item_adress_tv));
        list.getChildAt(0).findViewById(R.id.get_discount_item_adress_tv).performClick();
        assertNull(nextStarted());
    }
}
