/*
 * Exercises the profile screen of a logged-in user: nickname editing through ChangeActivity, the
 * sex dialog, the address links, the avatar from the camera or the gallery through a crop, and
 * logging out. Results of started activities are fed back with ShadowActivity.receiveResult. The
 * camera test writes a real PNG where the camera would, so the screen has a file to read. Each
 * change is checked on the screen, in SPUtil's preferences and on the test server's account.
 */
package com.garmetor.huikebao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.ChangeActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MyAddressActivity;
import com.garmetor.huikebao.activity.MyTakeoutAddressActivity;
import com.garmetor.huikebao.activity.UpdateInfoActivity;
import com.garmetor.huikebao.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The profile (UpdateInfoActivity): avatar, nickname (ChangeActivity), sex, the address pages and
 * log out.
 */
public class UpdateInfoTest extends AccountTestBase {

    @Test
    public void changeTheNicknameAndTheSexAndOpenTheAddressPages() throws Exception {
        loginAs(PHONE, PASSWORD);
        // The controller is kept so the screen can be paused and resumed after the nickname
        // changes; that resume brings the new name onto the screen.
        ActivityController<UpdateInfoActivity> controller = Robolectric.buildActivity(UpdateInfoActivity.class).setup();
        UpdateInfoActivity info = controller.get();
        // The seeded profile's nickname, sex and phone show in order.
        assertTrue(texts(info.findViewById(R.id.ll_update_info)).contains("昵称 | 小惠 | 性别 | 男 | 手机号 | " + PHONE));
        // J17
        info.findViewById(R.id.rl_user_name).performClick();
        ChangeActivity change = start(ChangeActivity.class, nextStarted(info));
        assertEquals("小惠", ((TextView) change.findViewById(R.id.et_nickname)).getText().toString());
        // A nickname of a single space is refused with the enter-nickname hint.
        type(change, R.id.et_nickname, " ");
        change.findViewById(R.id.txt_right).performClick();
        assertEquals(change.getString(R.string.enter_nickname), ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_nickname, "大惠");
        change.findViewById(R.id.txt_right).performClick();
        waitFor(change::isFinishing);
        controller.pause().resume();
        assertEquals("大惠", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());

        // J18: the dialog sends the change as soon as a sex is checked
        info.findViewById(R.id.rl_user_sex).performClick();
        // Checking a radio in the sex dialog closes it and sends the change, with no confirm
        // button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.rb_sex_woman).performClick();
        assertFalse(dialog.isShowing());
        // The label changes only after the server replies, hence the wait.
        waitFor(() -> "女".equals(((TextView) info.findViewById(R.id.tv_user_sex)).getText().toString()));
        assertEquals("女", SPUtil.getSPUser(info).getString(SPUtil.sex, ""));
        assertEquals("女", server.account(PHONE).get("sex").getAsString());

        // J19, J20
        info.findViewById(R.id.rl_user_address).performClick();
        assertEquals(MyAddressActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        info.findViewById(R.id.rl_user_takeout_address).performClick();
        assertEquals(MyTakeoutAddressActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void changeTheAvatarFromTheCameraOrTheGallery() throws Exception {
        loginAs(PHONE, PASSWORD);
        UpdateInfoActivity info = start(UpdateInfoActivity.class);
        ShadowActivity shadow = shadowOf(info);
        // J16: the camera writes temp.png, the crop returns the bitmap, the app uploads it
        info.findViewById(R.id.rl_user_avator).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is pointed at temp.png under external storage, passed as the FileProvider
        // content URI of that file.
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.png");
        assertEquals(UpdateInfoActivity.PHOTOHRAPH, camera.requestCode);
        assertEquals("content://com.garmetor.huikebao.fileprovider/photo/temp.png",
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Writing the file plays the camera's part: a 400x400 PNG, larger than the 256-pixel crop
        // output.
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera's result carries no data, so the screen must read the file and start the crop
        // with it.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UpdateInfoActivity.PHOTORESOULT, crop.requestCode);
        assertEquals("content://com.garmetor.huikebao.fileprovider/photo/temp.png", crop.intent.getData().toString());
        // The crop gets read permission on the content URI, which it needs to open a FileProvider
        // file.
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(256, crop.intent.getIntExtra("outputX", 0));
        // The crop answers with a 256x256 bitmap in the data extra, and the screen uploads it.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 256, 256, false)));
        waitForToast("头像上传成功");
        String avatar = SPUtil.getSPUser(info).getString(SPUtil.user_img, "");
        // The avatar URL returned by the server is saved in preferences and matches the account on
        // the server.
        assertTrue(avatar.contains("/img/head_"));
        assertEquals(avatar, server.account(PHONE).get("user_img").getAsString());

        // the gallery's pick goes to the same crop
        info.findViewById(R.id.rl_user_avator).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(UpdateInfoActivity.PHOTOZOOM, gallery.requestCode);
        // The gallery's answer is only a content URI, and the next activity started for result
        // must be the crop fed with that same URI.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadow.getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void logOutReturnsToTheLoginWithThePhone() throws Exception {
        loginAs(PHONE, PASSWORD);
        start(MainActivity.class);
        UpdateInfoActivity info = start(UpdateInfoActivity.class);
        // J21
        info.findViewById(R.id.rl_exist).performClick();
        // buttonRight confirms the log-out dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonRight).performClick();
        Intent next = started(info);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen receives the phone in the username extra.
        assertEquals(PHONE, next.getStringExtra(SPUtil.username));
        assertTrue(info.isFinishing());
        // isLogin is read with a default of true, so only a stored false passes.
        assertFalse(SPUtil.getSPUser(info).getBoolean(SPUtil.isLogin, true));
        String token = SPUtil.getSPUser(info).getString(SPUtil.token, "");
        String id = SPUtil.getSPUser(info).getString(SPUtil.id, "");
        // The id and token are still in preferences, and a profile change sent with them now
        // answers success 2.
        assertEquals(2, post("action=4010&sex=1&user_id=" + id + "&token=" + token).getInt("success"));
    }
}
