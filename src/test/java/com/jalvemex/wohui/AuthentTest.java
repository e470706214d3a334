/*
 * Checks the authentication form: each empty field stops submission with its own toast, a licence
 * number of the wrong length is refused, and an 18-character number is accepted and closes the
 * screen.
 */
package com.jalvemex.wohui;

import com.jalvemex.wohui.activity.InfoAuthentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** InfoAuthentActivity. */
@RunWith(HostRunner.class)
public class AuthentTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void everyFieldIsNeededAndTheStandInDecides() {
        InfoAuthentActivity authent = Robolectric.buildActivity(InfoAuthentActivity.class).setup().get();
        int[] fields = {R.id.info_authentication_activity_name_edit, R.id.info_authentication_activity_phone_edit,
                R.id.info_authentication_activity_address_edit, R.id.info_authentication_activity_user_edit,
                R.id.info_authentication_activity_user_phone_edit, R.id.info_authentication_activity_code_edit};
        String[] toasts = {"请输入展示名称", "请输入电话/手机", "请输入详细地址", "请输入联系人名称", "请输入联系人电话",
                "请输入企业营业执照号码"};
        String[] values = {"蜀香火锅", "0311-86001001", "中山东路12号", "王经理", "13800000002", "12345"};
        // Each round submits with only the earlier fields filled, so the toast must name the first
        // empty one; the order of fields, toasts and values has to follow the screen's check
        // order.
        for (int i = 0; i < fields.length; i++) {
            click(authent, R.id.info_authentication_activity_sure_tv);
            assertEquals(toasts[i], toast());
            type(authent, fields[i], values[i]);
        }
        click(authent, R.id.info_authentication_activity_sure_tv);
        // The five-character 12345 passes the empty checks but not the length one, and this answer
        // is waited for rather than read at once.
        waitForToast("营业执照号码应为15位或18位");
        assertFalse(authent.isFinishing());

        type(authent, R.id.info_authentication_activity_code_edit, "91130100MA0000000X");
        click(authent, R.id.info_authentication_activity_sure_tv);
        waitFor(authent::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
    }
}
