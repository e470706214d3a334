/*
 * Walks registration from the log-in screen's register link through the form, tripping each check
 * (phone, image code, password match, SMS code) before supplying the right value. The codes are
 * read back from StubServer for the phone used. Success must store the token, open the main screen
 * and leave a working log-in.
 */
package com.jalvemex.wohui;

import android.content.Intent;
import android.view.View;

import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.activity.RegisterActivity;
import com.jalvemex.wohui.utils.PublicStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;
import stubserver.StubServer;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** RegisterActivity, from the log-in screen's register link. */
@RunWith(HostRunner.class)
public class RegisterTest {

    private static final String PHONE = "13900000009";

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void aNewAccountIsMadeWithTheCodesAndCanLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_activity_register_tv);
        Intent opened = nextStarted();
        assertEquals(RegisterActivity.class.getName(), opened.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, opened).setup().get();
        click(register, R.id.register_activity_img_get_tv);
        assertEquals("请先输入正确的手机号码", toast());
        type(register, R.id.register_activity_phone_edit, PHONE);
        click(register, R.id.register_activity_img_get_tv);
        assertEquals(View.VISIBLE, view(register, R.id.register_activity_img_iv).getVisibility());
        // The image code is issued asynchronously, so the test waits until StubServer holds one
        // for this phone before using it.
        waitFor(() -> StubServer.imgCode(PHONE) != null);
        click(register, R.id.register_activity_send_tv);
        assertEquals("请输入图片验证码", toast());
        type(register, R.id.register_activity_img_code_edit, StubServer.imgCode(PHONE));
        click(register, R.id.register_activity_send_tv);
        waitForToast("验证码已发送");
        run(1000);
        // One second into the resend countdown, the button must read 50 to 59 seconds, for example
        // 59s.
        assertTrue(text(register, R.id.register_activity_send_tv).matches("5\\ds"));

        // The password carries a space, yet the final log-in uses abc123, so the space must not
        // count.
        type(register, R.id.register_activity_pass_edit, "abc 123");
        type(register, R.id.register_activity_repass_edit, "abc124");
        click(register, R.id.register_activity_sure_tv);
        assertEquals("两次输入的密码不一致", toast());
        type(register, R.id.register_activity_repass_edit, "abc 123");
        click(register, R.id.register_activity_sure_tv);
        assertEquals("请输入验证码", toast());
        type(register, R.id.register_activity_code_edit, StubServer.smsCode(PHONE));
        click(register, R.id.register_activity_sure_tv);
        waitFor(register::isFinishing);
        assertEquals(DiscountMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The token saved under this key must equal the in-memory id, and that id must not be
        // empty.
        assertEquals(PublicStaticData.id, prefs().getString("com.callshow.wohui_access_token", ""));
        assertFalse(PublicStaticData.id.isEmpty());
        // Hands the form's result code back to the log-in screen, as a returning
        // startActivityForResult would; the log-in screen must then finish too.
        shadowOf(login).receiveResult(opened, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());

        assertTrue(logIn(PHONE, "abc123"));
    }
}
