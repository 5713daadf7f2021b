/*
 * Drives the phone-change flow against the test server from the base class. A logged-in user
 * proves the registered birthday on the first screen, and the Intent that screen launches carries
 * that birthday into the second screen. There, an SMS code read back from the server confirms the
 * new number. The refusals are checked first, then that the saved username and the server's
 * accounts move from the old number to the new one.
 */
package com.garmetor.huikebao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.ChangePhoneOneActivity;
import com.garmetor.huikebao.activity.ChangePhoneTwoActivity;
import com.garmetor.huikebao.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Change the phone: prove the birthday (ChangePhoneOneActivity), then verify and set the new number
 * (ChangePhoneTwoActivity).
 */
public class ChangePhoneTest extends AccountTestBase {

    /**
     * The number the account moves to; the server is asked for its SMS code and for its account by
     * this key.
     */
    private static final String NEW_PHONE = "13700137000";

    @Test
    public void proveTheBirthdayThenChangeToAVerifiedNumber() throws Exception {
        loginAs(PHONE, PASSWORD);
        ChangePhoneOneActivity one = start(ChangePhoneOneActivity.class);
        // J8: no date yet, then the right date under the wrong calendar type, then the registered one
        one.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入您的生日", ShadowToast.getTextOfLatestToast());
        pickBirthday(one, R.id.btn_type_2);
        one.findViewById(R.id.btn_next).performClick();
        assertEquals("您输入的生日与注册时输入的生日不相符", ShadowToast.getTextOfLatestToast());
        // A mismatched birthday keeps the user on the first screen, because no next screen is
        // started.
        assertNull(nextStarted(one));
        pickBirthday(one, R.id.btn_type_1);
        one.findViewById(R.id.btn_next).performClick();
        Intent next = nextStarted(one);
        assertEquals(ChangePhoneTwoActivity.class.getName(), next.getComponent().getClassName());
        // The proven birthday reaches the second screen in the SPUtil.birthday extra as
        // year-month-day.
        assertEquals("1990-01-01", next.getStringExtra(SPUtil.birthday));

        // J9, J10
        ChangePhoneTwoActivity two = start(ChangePhoneTwoActivity.class, next);
        type(two, R.id.et_phone, NEW_PHONE);
        final Button get = (Button) two.findViewById(R.id.btn_get_verification);
        get.performClick();
        // The button is disabled while it counts down, so this wait puts the SMS lookup after the
        // send.
        waitFor(() -> !get.isEnabled());
        type(two, R.id.et_verification, server.lastSmsCode(NEW_PHONE));
        two.findViewById(R.id.btn_next).performClick();
        // Finishing marks the change as accepted. The asserts after it check the toast, the stored
        // username, and that the server keys the account under the new number and no longer under
        // the old one.
        waitFor(two::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, SPUtil.getSPUser(two).getString(SPUtil.username, ""));
        assertNotNull(server.account(NEW_PHONE));
        assertNull(server.account(PHONE));
    }

    /** Picks the calendar type, then takes the date the wheels open on (1990-01-01). */
    private static void pickBirthday(ChangePhoneOneActivity one, int typeButton) {
        one.findViewById(R.id.ll_birthday).performClick();
        // The type chosen here opens the date picker as a new popup, so latestPopup is read again
        // below instead of reused.
        latestPopup().getContentView().findViewById(typeButton).performClick();
        View picker = latestPopup().getContentView();
        // No wheel is moved, so OK confirms the opening date under the chosen calendar type.
        picker.findViewById(R.id.btn_ok).performClick();
    }
}
