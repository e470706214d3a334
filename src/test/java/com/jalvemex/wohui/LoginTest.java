/*
 * Checks the login screen's empty-field checks, a refused password, and a successful login that
 * stores the token and remembers the account. The last step builds a second login screen to show
 * that the name and password saved on success are filled back in.
 */
package com.jalvemex.wohui;

import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.utils.PublicStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** LoginActivity. */
@RunWith(HostRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void logInChecksTheFieldsAndKeepsTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The name is checked before the password, each with its own toast and without a request.
        click(login, R.id.login_activity_login_tv);
        assertEquals("请输入账号/手机号码", toast());
        type(login, R.id.login_activity_use_name_edit, USER);
        click(login, R.id.login_activity_login_tv);
        assertEquals("请输入密码", toast());
        type(login, R.id.login_activity_use_pass_edit, "654321");
        click(login, R.id.login_activity_login_tv);
        // The wrong password reaches the server, so the test waits for the refusal; the screen
        // stays open for another try.
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.login_activity_use_pass_edit, PASS);
        click(login, R.id.login_activity_login_tv);
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(DiscountMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The token is held in PublicStaticData.id and under the access-token preference, and the
        // two must match.
        assertFalse(PublicStaticData.id.isEmpty());
        assertEquals(PublicStaticData.id, prefs().getString("com.callshow.wohui_access_token", ""));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(USER, text(again, R.id.login_activity_use_name_edit));
        assertEquals(PASS, text(again, R.id.login_activity_use_pass_edit));
    }
}
