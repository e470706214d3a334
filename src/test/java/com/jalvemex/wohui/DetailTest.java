package com.jalvemex.wohui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.dialog.GetDiscountDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** Job 11: GetDiscountDialog, the coupon detail and claim. */
@RunWith(HostRunner.class)
public class DetailTest {

    private GetDiscountDialog detail;
    private Dialog shown;

    @Before
    public void setUp() {
        freshProcess();
        detail = new GetDiscountDialog(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    private void show(String coupon, String merchant) {
        detail.showDialog(coupon, merchant);
        shown = waitForDialog(R.id.dialog_get_discount_gv);
    }

    @Test
    public void theDetailItsRelatedCardsAndItsWebsite() {
        show("1", "1");
        assertEquals("火锅全单8折(蜀香火锅)", text(shown, R.id.get_discount_dialog_shop_name_tv));
        assertEquals("领券立打", text(shown, R.id.get_discount_dialog_hint_tv1));
        assertEquals("8", text(shown, R.id.get_discount_dialog_num_tv));
        assertEquals("折", text(shown, R.id.get_discount_dialog_hint_tv2));
        assertEquals("联系电话：0311-86001001", text(shown, R.id.get_discount_dialog_shop_phone_tv));
        assertEquals("失效时间：2099-12-31", text(shown, R.id.dialog_get_discount_end_time_tv));
        GridView related = (GridView) view(shown, R.id.dialog_get_discount_gv);
        assertEquals(4, related.getCount());

        click(shown, R.id.dialog_get_discount_web_tv);
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shake-api.example/page/coupon/1", web.getDataString());

        related.performItemClick(null, 0, 0);
        waitFor(() -> text(shown, R.id.get_discount_dialog_shop_name_tv).startsWith("火锅满100减20"));
        assertEquals("领券立省", text(shown, R.id.get_discount_dialog_hint_tv1));
        assertEquals("20", text(shown, R.id.get_discount_dialog_num_tv));
        assertEquals("元", text(shown, R.id.get_discount_dialog_hint_tv2));
    }

    @Test
    public void claimingAsksToLogInThenTakesTheCouponOnce() {
        show("4", "2");
        click(shown, R.id.dialog_get_discount_get_tv);
        assertEquals("您还没有登录，是否立即登录？", text(dialog(), R.id.ask_call_dialog_layout_text));
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        assertFalse(shown.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        show("4", "2");
        click(shown, R.id.dialog_get_discount_get_tv);
        waitForToast("领取成功");
        assertFalse(shown.isShowing());
        show("4", "2");
        click(shown, R.id.dialog_get_discount_get_tv);
        waitForToast("您已领取过该优惠券");
    }
}
