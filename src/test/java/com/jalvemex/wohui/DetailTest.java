/*
 * Opens the coupon detail dialog from a row of the home hot list and checks what it shows, where
 * its links lead and how claiming behaves with and without a login. setUp waits until the fallback
 * city's hot list holds 10 rows, so row positions are fixed; open() then taps a row and waits for
 * the dialog that holds the related grid. The claim test carries its login state from step to
 * step, so the order of its steps matters.
 */
package com.jalvemex.wohui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** GetDiscountDialog, the coupon detail and claim, from a row of the home hot list. */
@RunWith(HostRunner.class)
public class DetailTest {

    private DiscountMainActivity main;
    private Dialog shown;

    @Before
    public void setUp() {
        freshProcess();
        main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        // Rows exist only after the list has loaded; a tap before that would hit an empty adapter.
        waitFor(() -> ((ListView) view(main, R.id.fragment_recomment_discount_lv)).getCount() == 10);
    }

    /** Row 3 of the home hot list: coupon 4 of merchant 2. */
    private void open() {
        item(main, R.id.fragment_recomment_discount_lv, 3);
        // A dialog counts only once it is showing and contains the grid, so a login prompt or an
        // earlier dialog is not taken instead.
        shown = waitForDialog(R.id.dialog_get_discount_gv);
    }

    @Test
    public void theDetailItsRelatedCardsAndItsWebsite() {
        open();
        // The fields are filled by a later load, so the test waits for the merchant name before it
        // checks the rest.
        waitFor(() -> text(shown, R.id.get_discount_dialog_shop_name_tv).equals("烤串9折(老街烧烤)"));
        assertEquals("领券立打", text(shown, R.id.get_discount_dialog_hint_tv1));
        // A rate coupon shows its number with 折; the cash coupon further down shows its amount
        // with 元 and a different hint.
        assertEquals("9", text(shown, R.id.get_discount_dialog_num_tv));
        assertEquals("折", text(shown, R.id.get_discount_dialog_hint_tv2));
        assertEquals("联系电话：0311-86001002", text(shown, R.id.get_discount_dialog_shop_phone_tv));
        assertEquals("失效时间：2099-12-31", text(shown, R.id.dialog_get_discount_end_time_tv));
        GridView related = (GridView) view(shown, R.id.dialog_get_discount_gv);
        assertEquals(3, related.getCount());

        click(shown, R.id.dialog_get_discount_web_tv);
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shake-api.example/page/coupon/4", web.getDataString());

        // Tapping cell 1 of the related grid reloads this same dialog with that coupon instead of
        // opening a new one.
        related.performItemClick(null, 1, 1);
        waitFor(() -> text(shown, R.id.get_discount_dialog_shop_name_tv).startsWith("烧烤满200减50"));
        assertEquals("领券立省", text(shown, R.id.get_discount_dialog_hint_tv1));
        assertEquals("50", text(shown, R.id.get_discount_dialog_num_tv));
        assertEquals("元", text(shown, R.id.get_discount_dialog_hint_tv2));
    }

    @Test
    public void claimingAsksToLogInThenTakesTheCouponOnce() {
        open();
        // Without a login the claim only raises a yes/no prompt; yes closes the detail and starts
        // LoginActivity.
        click(shown, R.id.dialog_get_discount_get_tv);
        assertEquals("您还没有登录，是否立即登录？", text(dialog(), R.id.ask_call_dialog_layout_text));
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        assertFalse(shown.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        open();
        click(shown, R.id.dialog_get_discount_get_tv);
        waitForToast("领取成功");
        assertFalse(shown.isShowing());
        // A second claim of the same coupon by the same user is refused with a toast.
        open();
        click(shown, R.id.dialog_get_discount_get_tv);
        waitForToast("您已领取过该优惠券");
    }
}
