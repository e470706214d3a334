package com.jalvemex.wohui;

import android.content.Intent;

import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.utils.PublicStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;
import stubhost.ProcessEnd;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** Job 14: the personal centre tab. */
@RunWith(HostRunner.class)
public class CenterTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void theCentreShowsThePhoneDialsTheServiceAndLogsOut() {
        logIn();
        DiscountMainActivity main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        click(main, R.id.discount_center_bottom_lay);
        waitFor(() -> USER.equals(text(main, R.id.fragment_my_layout_name_tv)));

        click(main, R.id.fragment_my_layout_call_lay);
        assertEquals("确定拨打客服电话？", text(dialog(), R.id.ask_call_dialog_layout_text));
        assertNull(nextStarted());
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());

        click(main, R.id.fragment_my_layout_exit_lay);
        assertEquals("您是否要退出该账号", text(dialog(), R.id.ask_call_dialog_layout_text));
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        assertEquals("", prefs().getString("com.callshow.wohui_access_token", null));
        assertEquals("", PublicStaticData.id);
        assertTrue(main.isFinishing());
        assertEquals(Integer.valueOf(0), ProcessEnd.status());
    }
}
