package com.jalvemex.wohui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvemex.wohui.activity.DaoHangActivity;
import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.dialog.GetDiscountDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** Jobs 12 and 13: GetDiscountFragment (my coupons) and DaoHangActivity (navigate). */
@RunWith(HostRunner.class)
public class MyCouponsTest {

    private DiscountMainActivity main;
    private ListView list;

    /** Logs in, claims a coupon of 蜀香火锅 and a nationwide one, and opens the coupon tab. */
    @Before
    public void setUp() {
        freshProcess();
        logIn();
        GetDiscountDialog detail = new GetDiscountDialog(Robolectric.buildActivity(LoginActivity.class).setup().get());
        for (String[] coupon : new String[][]{{"1", "1"}, {"13", "5"}}) {
            detail.showDialog(coupon[0], coupon[1]);
            click(waitForDialog(R.id.dialog_get_discount_get_tv), R.id.dialog_get_discount_get_tv);
            waitForToast("领取成功");
            run(100);
        }
        main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        click(main, R.id.discount_get_bottom_lay);
        list = (ListView) view(main, R.id.fragment_get_discount_lv);
        waitFor(() -> list.getCount() == 2);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void unusedCouponsAreUsedOnceAndTheExpiredOnesShowApart() {
        assertEquals("火锅全单8折", text(row(0), R.id.get_discount_item_name_tv));
        assertEquals("8折", text(row(0), R.id.get_discount_item_num_tv));
        row(1).findViewById(R.id.get_discount_item_phone_tv).performClick();
        assertEquals("您是否要拨打400-800-1005?", text(dialog(), R.id.ask_call_dialog_layout_text));
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1005", call.getDataString());

        row(0).findViewById(R.id.get_discount_item_use_discount_tv).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("使用成功", toast());
        assertEquals("全国门店饮品9折", text(row(0), R.id.get_discount_item_name_tv));

        click(main, R.id.fragment_get_discount_used_tv);
        waitFor(() -> list.getCount() == 1);
        assertEquals("火锅全单8折", text(row(0), R.id.get_discount_item_name_tv));
        click(main, R.id.fragment_get_discount_past_tv);
        waitFor(() -> list.getCount() == 1);
        assertEquals("冬日火锅8折", text(row(0), R.id.get_discount_item_name_tv));
        assertEquals("有效期至：2026-01-31", text(row(0), R.id.get_discount_item_rq_tv));
    }

    @Test
    public void anAddressHandsTheMerchantToTheMapApp() {
        row(1).findViewById(R.id.get_discount_item_adress_tv).performClick();
        assertNull(nextStarted());
        row(0).findViewById(R.id.get_discount_item_adress_tv).performClick();
        Intent navigate = nextStarted();
        assertEquals(DaoHangActivity.class.getName(), navigate.getComponent().getClassName());
        assertEquals(114.52, navigate.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(38.047, navigate.getDoubleExtra("lat", 0), 1e-9);

        DaoHangActivity dao = Robolectric.buildActivity(DaoHangActivity.class, navigate).setup().get();
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:38.047,114.52?q=38.047,114.52", map.getDataString());
        assertTrue(dao.isFinishing());
    }
}
