/*
 * Checks that logging out from the centre tab does four things: it clears the token in memory and
 * in preferences, finishes every activity still open, empties UIPublisher's list and ends the
 * process with status 0. A third picker is created and destroyed first, so the exit must also cope
 * with a screen that is already gone.
 */
package com.jalvemex.wohui;

import android.app.Activity;

import com.jalvemex.wohui.activity.ChooseCityActivity;
import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.UIPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;
import stubhost.ProcessEnd;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** 退出登录 in the centre clears the token, and exit finishes every open screen. */
@RunWith(HostRunner.class)
public class ExitTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void loggingOutFinishesEveryOpenScreenAndEndsTheProcess() {
        logIn();
        DiscountMainActivity main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        Activity[] open = {main, Robolectric.buildActivity(ChooseCityActivity.class).setup().get()};
        Robolectric.buildActivity(ChooseCityActivity.class).setup().destroy();
        click(main, R.id.discount_center_bottom_lay);
        click(main, R.id.fragment_my_layout_exit_lay);
        assertEquals("您是否要退出该账号", text(dialog(), R.id.ask_call_dialog_layout_text));
        click(dialog(), R.id.ask_call_dialog_layout_yes);

        // The preference is read with a null default, so getting "" shows the token was written as
        // empty rather than removed.
        assertEquals("", prefs().getString("com.callshow.wohui_access_token", null));
        assertEquals("", PublicStaticData.id);
        for (Activity activity : open) {
            assertTrue(activity.isFinishing());
        }
        assertTrue(UIPublisher.getInstance().list.isEmpty());
        // ProcessEnd.status() holds the exit status the app asked for; 0 means a normal exit.
        assertEquals(Integer.valueOf(0), ProcessEnd.status());
    }
}
