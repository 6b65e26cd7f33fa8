/*
 * Robolectric tests of the login screen. Local input checks each show their message without
 * opening a dialog or another activity. A real sign-in first rejects a wrong password, then opens
 * main with the user filled in. With auto login ticked, a later start of the login screen fills in
 * the number and signs in on its own, receiving a different token.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.telnelia.lifetk.activity.LoginActivity;
import com.telnelia.lifetk.application.APP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends Screens {

    @Test
    public void inputChecksShowTheirMessageAndSendNothing() {
        LoginActivity activity = start(LoginActivity.class);
        // Each row holds a number, a password and the expected toast. The third number has 13
        // characters, one short of the required 14.
        String[][] cases = {{"", "123456", "工号不能为空"}, {"GS000000000001", "", "密码不能为空"}, {"GS00000000001", "123456", "请输入14位的工号"}};
        for (String[] input : cases) {
            type(activity, R.id.et_number, input[0]);
            type(activity, R.id.et_pwd, input[1]);
            click(activity, R.id.btn_login);
            toast(input[2]);
        }
        // None of the cases got as far as a dialog or a new screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInOpensMainWithTheUserAndToken() throws Exception {
        String number = register("张三");
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.et_number, number);
        type(activity, R.id.et_pwd, "wrong1");
        click(activity, R.id.btn_login);
        toast("工号或密码错误");

        type(activity, R.id.et_pwd, "123456");
        click(activity, R.id.cb_auto_login);
        click(activity, R.id.btn_login);
        next(activity, MainActivity.class);
        assertEquals(number, APP.user.agentID);
        assertEquals("张三", APP.user.userName);
        String token = APP.user.token;

        // Auto login (which also remembers) signs in at once on the next start, with a new token.
        APP.user = null;
        LoginActivity again = start(LoginActivity.class);
        assertEquals(number, text(again, R.id.et_number));
        next(again, MainActivity.class);
        assertEquals(number, APP.user.agentID);
        assertEquals(false, token.equals(APP.user.token));
    }
}
