/*
 * Walks the forgotten-password dialog opened from the login screen. It covers the phone check
 * before an image code is requested, the image and SMS codes read back from StubServer, the resend
 * countdown and the password length check. A successful reset ends with the user logged in, and
 * the final two logins show that the new password replaced PASS on the server.
 */
package com.jalvemex.wohui;

import android.app.Dialog;

import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;
import stubserver.StubServer;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** FindPassDialog, from the log-in screen. */
@RunWith(HostRunner.class)
public class FindPassTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void aNewPasswordReplacesTheOld() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_activity_find_pass_tv);
        Dialog find = dialog();
        assertTrue(find.isShowing());
        type(find, R.id.find_pass_dialog_layout_phone_edit, "12345");
        // A five-digit number fails the phone check locally, so no image code is requested.
        click(find, R.id.find_pass_dialog_layout_img_get_tv);
        assertEquals("请先输入正确的手机号码", toast());
        type(find, R.id.find_pass_dialog_layout_phone_edit, USER);
        click(find, R.id.find_pass_dialog_layout_img_get_tv);
        // The image code is issued by a request, so the test waits until the server holds one for
        // USER before typing it.
        waitFor(() -> StubServer.imgCode(USER) != null);
        type(find, R.id.find_pass_dialog_layout_img_code_edit, StubServer.imgCode(USER));
        click(find, R.id.find_pass_dialog_layout_send_tv);
        waitForToast("验证码已发送");
        // One second after sending, the send button shows a countdown of 5 and one more digit
        // (such as 59s) and is not clickable.
        run(1000);
        assertTrue(text(find, R.id.find_pass_dialog_layout_send_tv).matches("5\\ds"));
        assertFalse(view(find, R.id.find_pass_dialog_layout_send_tv).isClickable());

        type(find, R.id.find_pass_dialog_layout_pass_edit, "12345");
        click(find, R.id.find_pass_dialog_layout_sure_tv);
        // The length check comes before the confirmation and the SMS code, which are still empty
        // here.
        assertEquals("请输入6-16位密码", toast());
        type(find, R.id.find_pass_dialog_layout_pass_edit, "newpass1");
        type(find, R.id.find_pass_dialog_layout_repass_edit, "newpass1");
        type(find, R.id.find_pass_dialog_layout_code_edit, StubServer.smsCode(USER));
        click(find, R.id.find_pass_dialog_layout_sure_tv);
        // On success the login screen finishes, the main screen starts and a token is saved, so no
        // separate login is needed.
        waitFor(login::isFinishing);
        assertFalse(find.isShowing());
        assertEquals(DiscountMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs().getString("com.callshow.wohui_access_token", "").isEmpty());

        assertFalse(logIn(USER, PASS));
        assertTrue(logIn(USER, "newpass1"));
    }
}
