package com.jalvemex.wohui;

import android.app.Activity;

import com.jalvemex.wohui.activity.ChooseCityActivity;
import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.utils.UIPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;
import stubhost.ProcessEnd;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** Job 19: every screen subscribes to UIPublisher, and exit finishes them all. */
@RunWith(HostRunner.class)
public class ExitTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void exitFinishesEveryOpenScreenAndEndsTheProcess() {
        Activity[] open = {
                Robolectric.buildActivity(DiscountMainActivity.class).setup().get(),
                Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(ChooseCityActivity.class).setup().get()};
        Robolectric.buildActivity(LoginActivity.class).setup().destroy();
        assertEquals(3, UIPublisher.getInstance().list.size());

        UIPublisher.getInstance().exit();
        for (Activity activity : open) {
            assertTrue(activity.isFinishing());
        }
        assertTrue(UIPublisher.getInstance().list.isEmpty());
        assertEquals(Integer.valueOf(0), ProcessEnd.status());
    }
}
