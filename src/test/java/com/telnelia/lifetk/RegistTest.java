/*
 * Walks registration in RegistActivity through a captcha request, a wrong code, the right code
 * with a different mobile, and finally the right pair. After that the new agent signs in, and the
 * same mobile is refused another captcha.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnelia.lifetk.activity.LoginActivity;
import com.telnelia.lifetk.activity.RegistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistTest extends Screens {

    @Test
    public void registerWithTheCaptchaThenSignIn() throws Exception {
        String[] agent = newNumbers();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_regist);
        RegistActivity activity = next(login, RegistActivity.class);
        type(activity, R.id.et_name, "李四");
        type(activity, R.id.et_number, agent[0]);
        type(activity, R.id.et_mobile, agent[1]);
        type(activity, R.id.et_pwd, "654321");
        type(activity, R.id.et_pwd_confirm, "654321");
        click(activity, R.id.tv_get_code);
        toast("获取验证码成功");
        // Right after the code is sent, the button shows a 60-second countdown.
        assertEquals("60s", text(activity, R.id.tv_get_code));

        String code = backend.captcha(agent[1]);
        type(activity, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        click(activity, R.id.btn_submit);
        toast("验证码错误，请重新输入");
        // Sign-in gives result code 2 after the failed submit, which shows that no agent was
        // created.
        assertEquals("2", service.login(cn.finalteam.toolsfinal.coder.MD5Coder.getMD5Code("654321"), agent[0]).execute().body().resultCode);

        // The code is good only for the mobile it was sent to.
        ShadowToast.reset();
        type(activity, R.id.et_mobile, newNumbers()[1]);
        type(activity, R.id.et_verification_code, code);
        click(activity, R.id.btn_submit);
        toast("验证码错误，请重新输入");

        type(activity, R.id.et_mobile, agent[1]);
        click(activity, R.id.btn_submit);
        toast("注册成功");
        assertTrue(activity.isFinishing());
        // The name typed at registration comes back from sign-in.
        assertEquals("李四", signIn(agent[0], "654321").userName);

        // The same mobile can't get a registration captcha again.
        click(activity, R.id.tv_get_code);
        toast("该手机号已注册");
    }
}
