package com.garmetor.huikebao.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.garmetor.huikebao.AppTestBase;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.VerificationActivity;

import org.junit.Test;

/**
 * BaseActivity.getData when the backend cannot be reached: the screen gets what 101 with a String
 * reason, and the progress dialog goes away.
 */
public class GetDataTest extends AppTestBase {

    @Test
    public void anUnreachableBackendReachesTheScreenAs101() throws Exception {
        server.stop();
        final LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("网络请求失败");
        assertFalse(login.mProgressDialog.isShowing());
        assertNull(nextStarted(login));

        // a screen that parses every reply as JSON must not crash on the failure
        final VerificationActivity register = start(VerificationActivity.class);
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000000");
        register.findViewById(R.id.btn_get_verification).performClick();
        waitFor(() -> !register.mProgressDialog.isShowing());
        assertFalse(register.isFinishing());
    }
}
