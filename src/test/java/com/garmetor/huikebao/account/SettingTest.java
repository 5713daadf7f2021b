/*
 * Tests the settings list and the pages it opens. The row helper reaches RecyclerView items by
 * adapter position: 0 is the version, 1 the update check, and 2 to 4 the login-password,
 * pay-password and phone pages. The update tests depend on the version seeded on the test server
 * and on the installed versionName, which one test rewrites through Robolectric's package manager
 * shadow. The last two tests change passwords and check the result on the server.
 */
package com.garmetor.huikebao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.ChangeLoginPasswordActivity;
import com.garmetor.huikebao.activity.ChangePhoneOneActivity;
import com.garmetor.huikebao.activity.PayPasswordActivity;
import com.garmetor.huikebao.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: the version row, the update check, and the password and phone pages it opens.
 */
public class SettingTest extends AccountTestBase {

    @Test
    public void settingsShowTheVersionAndOpenEachPage() throws Exception {
        loginAs(PHONE, PASSWORD);
        SettingActivity setting = start(SettingActivity.class);
        // J11: only the version row shows the version
        assertEquals("版本信息 | v1.0", texts(row(setting, 0)));
        assertEquals("版本更新", texts(row(setting, 1)));
        // J13, J14, J15
        Class<?>[] pages = {ChangeLoginPasswordActivity.class, PayPasswordActivity.class, ChangePhoneOneActivity.class};
        // Rows 2 to 4 must open the three pages in this order; a reordered list fails on the class
        // name.
        for (int i = 0; i < pages.length; i++) {
            row(setting, i + 2).performClick();
            assertEquals(pages[i].getName(), nextStarted(setting).getComponent().getClassName());
        }
    }

    @Test
    public void updateCheckShowsThePromptForANewerVersionAndAToastOtherwise() throws Exception {
        // No login happens here, so the update check runs for a logged-out user.
        SettingActivity setting = start(SettingActivity.class);
        // J12, J150: the backend has 1.1.0, the app is 1.0
        row(setting, 1).performClick();
        // The prompt appears only after the server replies, hence the wait for a popup.
        waitFor(() -> latestPopup() != null);
        PopupWindow prompt = latestPopup();
        assertEquals("1.新增幸运转盘\n2.修复已知问题", ((TextView) prompt.getContentView().findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.VISIBLE, prompt.getContentView().findViewById(R.id.update_close).getVisibility());
        prompt.getContentView().findViewById(R.id.btn_sure).performClick();
        // Confirming opens the download page through ACTION_VIEW and closes the prompt.
        Intent download = nextStarted(setting);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/page/download"));
        assertFalse(prompt.isShowing());

        // Raising the installed versionName to the server's 1.1.0 makes the same check report that
        // no update exists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(setting.getPackageName()).versionName = "1.1.0";
        row(setting, 1).performClick();
        waitForToast("已是最新版本");
        // No new popup was shown: the latest one is still the closed prompt.
        assertTrue(prompt == latestPopup());
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndComesBack() throws Exception {
        // The seeded version gets force set to "1" before the screen starts, turning the prompt
        // into a forced update.
        seed().getAsJsonObject("version").addProperty("force", "1");
        SettingActivity setting = start(SettingActivity.class);
        row(setting, 1).performClick();
        waitFor(() -> latestPopup() != null);
        PopupWindow prompt = latestPopup();
        // The forced prompt hides its close control.
        assertEquals(View.GONE, prompt.getContentView().findViewById(R.id.update_close).getVisibility());
        prompt.getContentView().findViewById(R.id.btn_sure).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(setting).getAction());
        assertFalse(prompt.isShowing());
        // After the download starts, a new prompt replaces the closed one, so the user cannot get
        // past it.
        assertTrue(latestPopup() != prompt && latestPopup().isShowing());
    }

    @Test
    public void changeTheLoginPasswordAfterTheOldOneIsChecked() throws Exception {
        loginAs(PHONE, PASSWORD);
        ChangeLoginPasswordActivity change = start(ChangeLoginPasswordActivity.class);
        type(change, R.id.et_old_password, "654321");
        type(change, R.id.et_password, "abc12");
        // A wrong old password paired with a too-short new one gets the length hint, so the length
        // is checked locally before the old password goes to the server.
        change.findViewById(R.id.btn_sure).performClick();
        assertEquals(change.getString(R.string.hint_password_less), ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_password, "abc123");
        change.findViewById(R.id.btn_sure).performClick();
        waitForToast("原密码错误");
        // The server's refusal of the old password keeps the screen open.
        assertFalse(change.isFinishing());

        type(change, R.id.et_old_password, PASSWORD);
        change.findViewById(R.id.btn_sure).performClick();
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A direct post with the phone and the new password answers success 1, so the server holds
        // the new password.
        assertEquals(1, post("action=4004&phone=" + PHONE + "&pwd=abc123").getInt("success"));
    }

    @Test
    public void setThePayPasswordWithTheLoginPasswordAsProof() throws Exception {
        // A fresh account is registered, so pay_password_set starts false.
        registerOnServer("13600136000", "abc123");
        loginAs("13600136000", "abc123");
        PayPasswordActivity pay = start(PayPasswordActivity.class);
        type(pay, R.id.et_password, "abc123");
        type(pay, R.id.pet_pwd, "12345");
        pay.findViewById(R.id.btn_sure).performClick();
        // A five-digit pay password is refused locally with the enter-pay-password hint.
        assertEquals(pay.getString(R.string.enter_pay_password), ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_password, "abc999");
        type(pay, R.id.pet_pwd, "135790");
        pay.findViewById(R.id.btn_sure).performClick();
        waitForToast("登录密码错误");
        // A wrong login password leaves the server's flag unset.
        assertFalse(server.account("13600136000").get("pay_password_set").getAsBoolean());

        // The pay password field still holds 135790, so only the login password is retyped.
        type(pay, R.id.et_password, "abc123");
        pay.findViewById(R.id.btn_sure).performClick();
        waitFor(pay::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.account("13600136000").get("pay_password_set").getAsBoolean());
    }

    private static View row(SettingActivity setting, int position) {
        RecyclerView list = (RecyclerView) setting.findViewById(R.id.mRecyclerView);
        // findViewHolderForAdapterPosition returns null for a position not laid out, and the
        // itemView access would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
