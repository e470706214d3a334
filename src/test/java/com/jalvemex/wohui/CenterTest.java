/*
 * Checks that, once logged in, the centre tab shows the user's phone as the account name, and that
 * the customer-service row asks for confirmation before any call intent is started. freshProcess
 * runs first, so no login state from an earlier test carries over.
 */
package com.jalvemex.wohui;

import android.content.Intent;

import com.jalvemex.wohui.activity.DiscountMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** The personal centre tab (its log-out is ExitTest's). */
@RunWith(HostRunner.class)
public class CenterTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void theCentreShowsThePhoneAndDialsTheService() {
        logIn();
        DiscountMainActivity main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        click(main, R.id.discount_center_bottom_lay);
        // The name is filled in after the tab switch, so the looper runs until the view equals
        // USER rather than asserting at once.
        waitFor(() -> USER.equals(text(main, R.id.fragment_my_layout_name_tv)));

        click(main, R.id.fragment_my_layout_call_lay);
        assertEquals("确定拨打客服电话？", text(dialog(), R.id.ask_call_dialog_layout_text));
        // Nothing may be started while the dialog is open; the call intent comes only from the yes
        // tap.
        assertNull(nextStarted());
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());
    }
}
