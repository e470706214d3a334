/*
 * Exercises the change-password screen in three stages. Local checks raise toasts without any
 * request; a wrong current password passes them and is refused by the server; a correct change
 * replaces both the access token and the stored password. The second case resets StubServer after
 * login, after which the change must send the user back to the login screen.
 */
package com.jalvemex.wohui;

import com.jalvemex.wohui.activity.EditPassActivity;
import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.utils.PublicStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;
import stubserver.StubServer;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** EditPassActivity. */
@RunWith(HostRunner.class)
public class EditPassTest {

    private EditPassActivity edit;

    @Before
    public void setUp() {
        freshProcess();
    }

    private void submit(String current, String fresh, String affirm) {
        type(edit, R.id.edit_pass_layout_current_pass_edit, current);
        type(edit, R.id.edit_pass_layout_new_pass_edit, fresh);
        type(edit, R.id.edit_pass_layout_affirm_pass_edit, affirm);
        click(edit, R.id.edit_pass_layout_sure_tv);
    }

    @Test
    public void theChecksThenTheNewPasswordAndToken() {
        logIn();
        String old = PublicStaticData.id;
        edit = Robolectric.buildActivity(EditPassActivity.class).setup().get();
        // The checks run in order and stop at the first failure: empty current password, new
        // password too short (5 chars), confirmation too long (17 chars), then a mismatch. No
        // request is made, so each toast is read at once.
        submit("", "", "");
        assertEquals("请输入当前密码", toast());
        submit(PASS, "abc12", "");
        assertEquals("请输入正确格式的新密码", toast());
        submit(PASS, "abc123", "abc12345678901234");
        assertEquals("请输入正确格式的确认密码", toast());
        submit(PASS, "abc123", "abc124");
        assertEquals("两次输入的密码不一致", toast());
        // The wrong current password passes the local checks, so the refusal comes back from the
        // server and the screen stays open.
        submit("wrong1", "abc123", "abc123");
        waitForToast("当前密码错误");
        assertFalse(edit.isFinishing());

        submit(PASS, "abc123", "abc123");
        waitFor(edit::isFinishing);
        assertEquals("密码修改成功", toast());
        // Success issues a new token, held both in PublicStaticData.id and in preferences, and the
        // new password then works for a fresh login.
        assertNotEquals(old, PublicStaticData.id);
        assertEquals(PublicStaticData.id, prefs().getString("com.callshow.wohui_access_token", ""));
        assertEquals("abc123", prefs().getString("com.callshow.wohui_user_pass", ""));
        assertTrue(logIn(USER, "abc123"));
    }

    @Test
    public void aRefusedTokenSendsTheUserToLogIn() throws Exception {
        logIn();
        // After the reset the server refuses the token from the earlier login, so the change is
        // answered as an expired session.
        StubServer.reset();
        edit = Robolectric.buildActivity(EditPassActivity.class).setup().get();
        submit(PASS, "abc123", "abc123");
        waitFor(edit::isFinishing);
        assertEquals("登录状态失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
