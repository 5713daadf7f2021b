/*
 * Walks a password reset across four screens. The phone typed on the login screen goes with the
 * forgot link into the verification screen in reset mode. The code read back from the test server
 * opens the new-password screen. That screen hands the phone back to a fresh login screen, where
 * the new password reaches the main screen. Each step starts the next activity from the Intent the
 * previous one launched.
 */
package com.garmetor.huikebao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.ForgetPasswordActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.VerificationActivity;
import com.garmetor.huikebao.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Reset a forgotten login password: LoginActivity → VerificationActivity (forget mode) →
 * ForgetPasswordActivity → LoginActivity with the new password.
 */
public class ForgetPasswordTest extends AccountTestBase {

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        login.findViewById(R.id.tv_forget).performClick();
        VerificationActivity verification = start(VerificationActivity.class, nextStarted(login));
        // The title tells the reset mode apart from registration, which opens the same screen
        // without this extra.
        assertEquals("重置登录密码 1/2", ((TextView) verification.findViewById(R.id.txt_title)).getText().toString());
        final Button get = (Button) verification.findViewById(R.id.btn_get_verification);
        get.performClick();
        waitFor(() -> !get.isEnabled());
        // The disabled button shows the send happened, so the server already holds a code for the
        // phone.
        type(verification, R.id.et_verification, server.lastSmsCode(PHONE));
        verification.findViewById(R.id.btn_next).performClick();
        Intent next = started(verification);
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, next);
        // Five characters gets the too-short hint from the app, while six passes below.
        type(forget, R.id.et_password, "new12");
        forget.findViewById(R.id.btn_next).performClick();
        assertEquals(forget.getString(R.string.hint_password_less), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_password, "new123");
        forget.findViewById(R.id.btn_next).performClick();
        next = started(forget);
        // The reset screen closes itself and passes the phone on in the username extra, so the
        // login screen below needs only the password typed.
        assertTrue(forget.isFinishing());
        assertEquals(PHONE, next.getStringExtra(SPUtil.username));

        login = start(LoginActivity.class, next);
        type(login, R.id.et_password, "new123");
        login.findViewById(R.id.btn_login).performClick();
        next = started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
