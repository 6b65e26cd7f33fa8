/*
 * Covers both password flows end to end. Recovery goes through FindPwdVERActivity and
 * FindPwdSetActivity, using the captcha read back from the backend. Change goes through
 * ChangePwdActivity, which signs the agent out. Each flow is proven by signing in through the
 * service with the new password. The last part shows that a token made stale by a later sign-in
 * sends the user to login with a message.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telnelia.lifetk.activity.ChangePwdActivity;
import com.telnelia.lifetk.activity.FindPwdSetActivity;
import com.telnelia.lifetk.activity.FindPwdVERActivity;
import com.telnelia.lifetk.activity.LoginActivity;
import com.telnelia.lifetk.application.APP;

import org.junit.Test;

public class PasswordTest extends Screens {

    @Test
    public void findPasswordWithTheCaptchaThenSignInWithTheNewOne() throws Exception {
        String number = register("王五");
        // The mobile comes from the sign-in answer, so the captcha is requested for the number the
        // agent registered with.
        String mobile = signIn(number, "123456").userMobile;
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_find_pwd);
        FindPwdVERActivity ver = next(login, FindPwdVERActivity.class);
        // An unknown number is refused before any captcha is sent.
        type(ver, R.id.et_mobile, "13900009999");
        click(ver, R.id.tv_get_code);
        toast("该手机号未注册");

        type(ver, R.id.et_mobile, mobile);
        click(ver, R.id.tv_get_code);
        toast("获取验证码成功");
        String code = backend.captcha(mobile);
        // Picks a code that surely differs from the real one: if the real code is 000000 the test
        // types 111111, otherwise 000000.
        type(ver, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        click(ver, R.id.btn_submit);
        toast("验证码错误，请重新输入");

        // The code is good only for the number it was sent to.
        type(ver, R.id.et_mobile, "13900009999");
        type(ver, R.id.et_verification_code, code);
        click(ver, R.id.btn_submit);
        // No toast is awaited here, so the only check is that the flow does not move on.
        assertNull(shadowOf(ver).getNextStartedActivity());

        type(ver, R.id.et_mobile, mobile);
        // The right code is still in its field, so only the mobile has to be restored.
        click(ver, R.id.btn_submit);
        FindPwdSetActivity set = next(ver, FindPwdSetActivity.class);
        type(set, R.id.et_pwd, "777777");
        type(set, R.id.et_pwd_confirm, "777777");
        click(set, R.id.btn_submit);
        toast("密码已重置");
        // Signing in with the new password returns the same agent, which shows the reset was
        // stored.
        assertEquals(number, signIn(number, "777777").agentID);
    }

    @Test
    public void changePasswordLogsOutAndAStaleTokenIsSentToLogin() throws Exception {
        String number = register("赵六");
        signIn(number, "123456");
        // MainActivity is started first so the test can see that the change closes it.
        MainActivity main = start(MainActivity.class);
        ChangePwdActivity activity = start(ChangePwdActivity.class);
        type(activity, R.id.et_old_pwd, "000000");
        type(activity, R.id.et_new_pwd, "888888");
        type(activity, R.id.et_new_pwd_confirm, "888888");
        click(activity, R.id.btn_submit);
        toast("原密码错误");

        type(activity, R.id.et_old_pwd, "123456");
        click(activity, R.id.btn_submit);
        // A successful change opens login, finishes the main screen and clears APP.user.
        next(activity, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(APP.user);
        signIn(number, "888888");

        // A second sign-in elsewhere makes this token stale.
        String stale = APP.user.token;
        signIn(number, "888888");
        // The newer token is overwritten with the older one, so the next request carries the stale
        // token.
        APP.user.token = stale;
        ChangePwdActivity old = start(ChangePwdActivity.class);
        type(old, R.id.et_old_pwd, "888888");
        type(old, R.id.et_new_pwd, "999999");
        type(old, R.id.et_new_pwd_confirm, "999999");
        click(old, R.id.btn_submit);
        next(old, LoginActivity.class);
        // The toast is read directly, without waiting, because next has already waited for login
        // to open.
        assertEquals("您的帐号已经在另一台设备登录，请重新登录帐号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
