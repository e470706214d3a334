/*
 * Tests LoadingActivity's routing: each start must show the version text, start one next activity
 * and finish itself. On first use it goes to the guide, whose start button clears the first-use
 * flag and opens the main screen. Later starts refresh a saved token, or clear one the server
 * refuses.
 */
package com.jalvemex.wohui;

import android.content.Intent;

import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoadingActivity;
import com.jalvemex.wohui.activity.WelcomeActivity;
import com.jalvemex.wohui.utils.PublicStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** LoadingActivity asks /api/check and routes on. */
@RunWith(HostRunner.class)
public class StartTest {

    private static final String TOKEN = "com.callshow.wohui_access_token";

    @Before
    public void setUp() {
        freshProcess();
    }

    private static String startAndRoute() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("当前版本：1.0", text(loading, R.id.ll_tv_app_version_name));
        Intent next = waitForStarted();
        assertTrue(loading.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void firstUseShowsTheGuideWhoseButtonEndsFirstUse() {
        assertEquals(WelcomeActivity.class.getName(), startAndRoute());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.welcome_activity_start_tv);
        assertFalse(prefs().getBoolean("com.callshow.wohui_is_first_use", true));
        assertEquals(DiscountMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // With the flag cleared, a second start skips the guide.
        assertEquals(DiscountMainActivity.class.getName(), startAndRoute());
    }

    @Test
    public void aSavedTokenIsRefreshedAndARefusedOneCleared() {
        prefs().edit().putBoolean("com.callshow.wohui_is_first_use", false).commit();
        logIn();
        String old = prefs().getString(TOKEN, "");
        // The test relies on preferences outliving freshProcess, since the saved token is read
        // back afterwards.
        freshProcess();
        assertEquals(DiscountMainActivity.class.getName(), startAndRoute());
        String fresh = prefs().getString(TOKEN, "");
        assertFalse(fresh.isEmpty() || fresh.equals(old));
        assertEquals(fresh, PublicStaticData.id);

        // Restores the token that the refresh replaced, which the server must now refuse.
        prefs().edit().putString(TOKEN, old).commit();
        assertEquals(DiscountMainActivity.class.getName(), startAndRoute());
        // A null default means the empty string proves the key was written empty, not removed.
        assertEquals("", prefs().getString(TOKEN, null));
        assertEquals("", PublicStaticData.id);
    }
}
