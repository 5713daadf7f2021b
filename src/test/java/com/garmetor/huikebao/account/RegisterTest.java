/*
 * Covers registration against the test server. One long test walks the three screens, each started
 * from the Intent the previous one launched. The verification screen packs phone and invitation
 * code into a RegisterInfoBean extra, the info screen adds name, sex and a birthday picked on
 * wheel popups, and the register screen submits with a password. Direct posts in the middle show
 * that the final submit depends on the phone being verified on the backend. A second test checks
 * the verification screen's refusals.
 */
package com.garmetor.huikebao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.CompleteInfoActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.RegisterActivity;
import com.garmetor.huikebao.activity.VerificationActivity;
import com.garmetor.huikebao.date.WheelView;
import com.garmetor.huikebao.model.RegisterInfoBean;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.WholeUrlUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Register: the SMS code (VerificationActivity), real name, sex and birthday (CompleteInfoActivity),
 * the password and the agreements (RegisterActivity).
 */
public class RegisterTest extends AccountTestBase {

    /**
     * A number the server has no account for at the start, so its registration can succeed; the
     * refusal test uses PHONE as the taken one.
     */
    private static final String NEW_PHONE = "13900139000";

    @Test
    public void registerANewPhoneFromTheSmsCodeToTheMainScreen() throws Exception {
        VerificationActivity verification = start(VerificationActivity.class);
        // J3: the invitation row opens the field
        verification.findViewById(R.id.ll_invite_open).performClick();
        assertEquals(View.VISIBLE, verification.findViewById(R.id.ll_invite_code).getVisibility());
        type(verification, R.id.et_invite_code, "HKB001");
        // J1: the code is sent and the button counts down
        type(verification, R.id.et_phone, NEW_PHONE);
        final Button get = (Button) verification.findViewById(R.id.btn_get_verification);
        get.performClick();
        // The button is disabled while it counts down, so this wait puts the code lookup after the
        // send; its label ends with the resend text.
        waitFor(() -> !get.isEnabled());
        assertTrue(get.getText().toString().endsWith(")重新发送"));
        // J2
        type(verification, R.id.et_verification, server.lastSmsCode(NEW_PHONE));
        verification.findViewById(R.id.btn_next).performClick();
        Intent next = started(verification);
        // The bean travels in the registerinfo extra and carries the invitation code typed before
        // the phone.
        RegisterInfoBean bean = (RegisterInfoBean) next.getSerializableExtra("registerinfo");
        assertEquals(NEW_PHONE, bean.getPhone());
        assertEquals("HKB001", bean.getInvitation_code());

        // J4: name, sex, then the calendar type and a date picked on the wheels
        CompleteInfoActivity info = start(CompleteInfoActivity.class, next);
        info.findViewById(R.id.btn_next).performClick();
        // With both fields empty, the real-name check fires first, so the name is validated before
        // the birthday.
        assertEquals(info.getString(R.string.enter_real_name), ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_name, "张三");
        info.findViewById(R.id.rb_sex_woman).performClick();
        // a name and no birthday yet
        info.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入您的生日", ShadowToast.getTextOfLatestToast());
        // A missing birthday starts no next screen.
        assertNull(nextStarted(info));
        info.findViewById(R.id.ll_birthday).performClick();
        // The calendar type popup is followed by a separate wheel popup, so latestPopup is read
        // again for the wheels.
        latestPopup().getContentView().findViewById(R.id.btn_type_2).performClick();
        View picker = latestPopup().getContentView();
        // Starting from the opening 1990-01-01, three steps on the year wheel give 1993.
        drag(picker.findViewById(R.id.year), 3);
        // the day wheel wraps to 31; February then has 28 days, so the day moves to the 28th
        drag(picker.findViewById(R.id.day), -1);
        drag(picker.findViewById(R.id.month), 1);
        // The year wheel's first item is 1950, so 1993 sits at index 1993 - 1950 = 43.
        assertEquals(1993 - 1950, ((WheelView) picker.findViewById(R.id.year)).getCurrentItem());
        assertEquals("农历 1993-02-28", ((TextView) picker.findViewById(R.id.tv_date)).getText().toString());
        picker.findViewById(R.id.btn_ok).performClick();
        // OK copies the calendar type label and the date, space-separated, into the form field.
        assertEquals("农历 1993-02-28", ((TextView) info.findViewById(R.id.et_birthday)).getText().toString());
        info.findViewById(R.id.btn_next).performClick();
        next = nextStarted(info);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        // J6, J7: the two agreement links
        WholeUrlUtil.getSpEditor(RuntimeEnvironment.getApplication()).edit()
                .putString(WholeUrlUtil.register_agreement_url, "http://127.0.0.1/page/register")
                .putString(WholeUrlUtil.stored_value_agreement_url, "http://127.0.0.1/page/stored").commit();
        // The agreement URLs are written to preferences before this screen starts, and each link
        // must open one of them.
        RegisterActivity register = start(RegisterActivity.class, next);
        TextView protocol = (TextView) register.findViewById(R.id.tv_protecol);
        Spanned text = (Spanned) protocol.getText();
        // Each clickable span in the agreement text is fired directly, and each must open
        // HtmlShowActivity with its URL in the HTML_URL extra.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(protocol);
            Intent page = nextStarted(register);
            assertEquals(HtmlShowActivity.class.getName(), page.getComponent().getClassName());
            // The span starting at character 19 must open the register agreement; any other span
            // must open the stored-value one.
            assertEquals(text.getSpanStart(link) == 19 ? "http://127.0.0.1/page/register" : "http://127.0.0.1/page/stored",
                    page.getStringExtra("HTML_URL"));
        }

        // J5: a too-short password is refused by the app, a good one registers
        type(register, R.id.et_password, "abc12");
        register.findViewById(R.id.btn_next).performClick();
        // The length check is local: the toast is read at once, with no wait for the server.
        assertEquals(register.getString(R.string.hint_password_less), ShadowToast.getTextOfLatestToast());
        // a new code asked for meanwhile: the server refuses, and its message shows
        post("action=4001&send_type=register&phone=" + NEW_PHONE);
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.btn_next).performClick();
        // This refusal comes back in the server's reply, so the toast is waited for rather than
        // read at once.
        waitForToast("请先验证手机号");
        assertNull(nextStarted(register));
        // Posting the newest code for the phone straight to the server lets the same submit go
        // through.
        post("action=4002&phone=" + NEW_PHONE + "&verifiy_code=" + server.lastSmsCode(NEW_PHONE));
        register.findViewById(R.id.btn_next).performClick();
        next = started(register);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("giftCoupon"));
        assertEquals(NEW_PHONE, SPUtil.getSPUser(register).getString(SPUtil.username, ""));
        assertEquals("女", SPUtil.getSPUser(register).getString(SPUtil.sex, ""));
        // The calendar type label and the date are stored under separate keys, the date without
        // its label.
        assertEquals("农历", SPUtil.getSPUser(register).getString(SPUtil.birthday_type, ""));
        assertEquals("1993-02-28", SPUtil.getSPUser(register).getString(SPUtil.birthday, ""));
        // The real name typed on the info screen becomes the account's nickname on the server.
        assertEquals("张三", server.account(NEW_PHONE).get("nickname").getAsString());
    }

    /**
     * Three refusals in order: a seven-digit number is refused locally, a taken number by the
     * server, and a wrong code by the server.
     */
    @Test
    public void verificationShowsTheMessageForABadPhoneATakenPhoneAndAWrongCode() throws Exception {
        VerificationActivity verification = start(VerificationActivity.class);
        type(verification, R.id.et_phone, "1380013");
        verification.findViewById(R.id.btn_get_verification).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        type(verification, R.id.et_phone, PHONE);
        verification.findViewById(R.id.btn_get_verification).performClick();
        waitForToast("该手机号已注册");
        // The taken number gets no SMS code at all.
        assertNull(server.lastSmsCode(PHONE));

        type(verification, R.id.et_phone, NEW_PHONE);
        final Button get = (Button) verification.findViewById(R.id.btn_get_verification);
        get.performClick();
        waitFor(() -> !get.isEnabled());
        String code = server.lastSmsCode(NEW_PHONE);
        // Only the first digit changes (9 becomes 0, any other digit becomes 9), so the code is
        // wrong in exactly one place.
        type(verification, R.id.et_verification, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        verification.findViewById(R.id.btn_next).performClick();
        waitForToast("验证码错误");
        assertNull(nextStarted(verification));
        // A wrong code leaves the user on the verification screen.
        assertFalse(verification.isFinishing());
    }
}
