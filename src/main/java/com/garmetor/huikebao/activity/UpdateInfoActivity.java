/*
 * Profile screen that shows the signed-in user's avatar, nickname, sex and phone from the user
 * preferences and lets each one be changed. The preferences are re-read in onResume, so edits
 * saved elsewhere show when the user returns. Sex changes and logout go out through getData with
 * action codes 4010 and 4025. The matching cases in handleMsg apply the replies: one saves the new
 * sex, the other clears the login flag and moves to LoginActivity. A new avatar goes through the
 * picture dialog and a crop step, then savePic writes the cropped bitmap to a file and commitHead
 * uploads that file and stores the returned image URL.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.utils.CommonUtil;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.UploadingPictureUtils;
import com.garmetor.huikebao.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新个人信息界面
 * 
 */
public class UpdateInfoActivity extends BaseActivity {
	private TextView tv_user_name, tv_user_sex, tv_user_phone, tv_date;
	/**
	 * Request codes for the picture flow. NONE is compared against resultCode in onActivityResult,
	 * where 0 is the cancelled result; the other three are matched against requestCode.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	private CircleImageView civ_avator;
	/**
	 * Copies of stored user values, refreshed on every onResume; commitHead sends the userid and
	 * token held here.
	 */
	private String nickname, sex, userid, token, user_img;
	/**
	 * Last cropped avatar written by savePic; commitHead uploads whatever this points to, so
	 * savePic must run before it.
	 */
	private File tempFile;
	private Bitmap photo;
	/**
	 * Sex picker dialog, kept as a field so its own check listener can dismiss it.
	 */
	private AlertDialog dialog;
	private File picture;
	/**
	 * Logout confirmation dialog, held so both button listeners can dismiss it.
	 */
	private AlertDialog dialog1;
	// 拍照权限
	private String[] PERMISSIONS = { Manifest.permission.CAMERA };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_info);
		setTitle();
		findId();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate means a nickname changed in ChangeActivity, or an
		// avatar URL stored by commitHead, appears when the user comes back.
		userid = SPUtil.getSPUser(this).getString(SPUtil.id, "");
		user_img = SPUtil.getSPUser(this).getString(SPUtil.user_img, "1111");
		// A missing and an empty stored image both become 1111, so the image loader never receives
		// an empty path; e.g. a stored "" is replaced by 1111.
		user_img = user_img.isEmpty() ? "1111" : user_img;
		nickname = SPUtil.getSPUser(this).getString(SPUtil.nickname, "");
		sex = SPUtil.getSPUser(this).getString(SPUtil.sex, "");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "");
		String phone = SPUtil.getSPUser(this).getString(SPUtil.username, "");
		tv_user_name.setText(nickname);
		tv_user_sex.setText(sex);
		tv_user_phone.setText(phone);
		PicasooUtil.setpicBackground(this, user_img, R.drawable.default_avatar,
				civ_avator);
	}

	@Override
	protected void findId() {
		civ_avator = (CircleImageView) findViewById(R.id.civ_avator);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("我的资料");
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

	/**
	 * 处理消息
	 */
	@Override
	public void handleMsg(Message msg) {
		// Every other code is treated as a server reply, carried as a JSON string in msg.obj.
		if (msg.what != 101) { // 101 为链接超时，不处理
			String data = (String) msg.obj;
			try {
				JSONObject jsonObject = null;
				int success;
				String message = "";
				switch (msg.what) {
				// Logout reply: the local session ends without reading the reply body, and the
				// saved username is passed on to LoginActivity.
				case 4025:
					HomePage1Frag.isFirstResume = true;
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra(
							SPUtil.username,
							SPUtil.getSPUser(this).getString(SPUtil.username,
									""));
					// 关闭MainActivity
					MainActivity.mainActivity.onDestroy();
					// 将登录状态修改为假，表现出注销状态
					SPUtil.getSPUser(UpdateInfoActivity.this).edit()
							.putBoolean(SPUtil.isLogin, false).apply();
					startActivity(intent);
					finish();
					break;
				case 4010:
					// Sex update reply: msg is always toasted. Success 1 stores and shows the sex
					// returned in data, success 2 opens LoginActivity without closing this screen,
					// and any other value only toasts.
					jsonObject = new JSONObject(data);
					// 提交结果
					success = jsonObject.getInt("success");
					message = jsonObject.getString("msg");
					showToast(message);
					if (success == 1) {
						JSONObject obj = jsonObject.getJSONObject("data");
						String sex = obj.getString(SPUtil.sex);
						SharedPreferences.Editor editor = SPUtil.getSPUser(this).edit();
						editor.putString(SPUtil.sex, sex);
						tv_user_sex.setText(sex);
						editor.apply();
					} else if (success == 2) {
						Intent intent1 = new Intent(this, LoginActivity.class);
						startActivity(intent1);
					}

					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// Only malformed JSON is caught; the screen then stays as it was.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches taps on the profile rows by view id; unknown ids do nothing.
	 */
	public void setOnclick(View view) {
		switch (view.getId()) {
		case R.id.rl_user_avator: // 头像
			// 权限检查
			checkPermissions(PERMISSIONS);
			// The camera permission is requested before the picture dialog opens.
			UploadingPictureUtils.UpPictureDialog(this, R.id.ll_update_info);
			break;
		case R.id.rl_user_name: // 昵称
			Intent intent = new Intent(this, ChangeActivity.class);
			// The nickname is taken from the label, which onResume filled from the preferences.
			intent.putExtra(SPUtil.nickname, tv_user_name.getText().toString()
					.trim());
			startActivity(intent);
			break;
		case R.id.rl_user_sex: // 性别
			// The trimmed label text decides which radio button starts checked.
			showUpdateSexDialog(tv_user_sex.getText().toString().trim());
			break;
		case R.id.rl_user_address:
			Intent intent1 = new Intent(this, MyAddressActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_user_takeout_address:
			Intent intent2 = new Intent(this, MyTakeoutAddressActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_exist:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改性别
	 */
	private void showUpdateSexDialog(String sex) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_update_sex, null);
		RadioGroup rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
		// Any value other than 男 or 女 leaves no button checked. The preselection happens before
		// the listener is attached, so it sends no request.
		if (sex.equals("男")) {
			((RadioButton) rg_sex.getChildAt(0)).setChecked(true);
		} else if (sex.equals("女")) {
			((RadioButton) rg_sex.getChildAt(2)).setChecked(true);

		}

		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			/**
			 * checkedId:表示改变后的按钮id
			 */
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Falls back to the current value if the checked id is neither radio button.
				String sexStr = sex;
				switch (checkedId) {
				case R.id.rb_sex_man:
					sexStr = "男";
					break;
				case R.id.rb_sex_woman:
					sexStr = "女";
					break;
				default:
					break;
				}

				// Id and token are read fresh from the preferences, with 1111 when absent, instead
				// of using the fields set in onResume.
				String id = SPUtil.getSPUser(UpdateInfoActivity.this)
						.getString(SPUtil.id, "1111");
				String token = SPUtil.getSPUser(UpdateInfoActivity.this)
						.getString(SPUtil.token, "1111");

				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "4010");
				map.put("user_id", id);
				map.put("sex", CommonUtil.convertSex(sexStr));
				map.put("company_id", "1");
				map.put("token", token);
				// The reply is handled under case 4010 in handleMsg.
				getData(4010, map, mProgressDialog);
				// Closing right after sending makes one tap both the choice and the submit. The
				// label only changes when the reply reports success.
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);// 从到上下左右，边距为0
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled step (result code 0) ends the flow with nothing saved or uploaded.
		if (resultCode == NONE) {
			return;
		}
		// Camera result: the shot is read from temp.png at the external storage root. It is handed
		// to the crop step with the same arguments as the gallery case.
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.png");
			UploadingPictureUtils.startPhotoZoom(this, Uri.fromFile(picture),
					1, 1, 256, 256);
		}
		if (requestCode == PHOTOZOOM) {
			// 直接压缩
			UploadingPictureUtils.startPhotoZoom(this, data.getData(), 1, 1,
					256, 256);
		}
		// Crop result: the bitmap under the data extra is written to a file by savePic and only
		// then uploaded, since commitHead sends tempFile. With no extras, nothing happens.
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				savePic(photo);
				commitHead(); // 提交新的头像
			}

		}

	}

	// 上传新的头像到服务器
	private void commitHead() {
		// Multipart POST of user_id, token and the saved file under the field uploadFile, named
		// head.png. The progress dialog is shown in onBefore and dismissed on both response and
		// error.
		OkHttpUtils.post().addParams("user_id", userid)
				.addParams("token", token)
				// 这句采用的addFile，可以把文件直接传存在指定的网址
				.addFile("uploadFile", "head.png", tempFile)
				.url(Constant.UPDATE_HEAD_IMG_URL).build()
				.execute(new StringCallback() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						mProgressDialog.show();
					}

					@Override
					public void onResponse(String response) {
						mProgressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							int success = jsonObject.getInt("success");
							String message = jsonObject.getString("msg");
							showToast(message);
							// On success the returned URL is stored, so later onResume calls load
							// the same image, and it is shown at once with Picasso. Success 2
							// opens LoginActivity, and any other value only toasts.
							if (success == 1) {
								JSONObject obj = jsonObject.getJSONObject("data");
								String user_img = obj.getString(SPUtil.user_img);
								SPUtil.getSPUser(UpdateInfoActivity.this).edit()
								.putString(SPUtil.user_img, user_img).apply();
								Picasso.with(UpdateInfoActivity.this).load(user_img)
								.placeholder(R.drawable.default_avatar)
								.into(civ_avator);
							}else if (success == 2) {
								Intent intent = new Intent(UpdateInfoActivity.this, LoginActivity.class);
								startActivity(intent);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						mProgressDialog.dismiss();
					}

				});
	}

	/**
	 * Encodes the bitmap as PNG, where the 100 quality value has no effect because PNG is
	 * lossless. It then writes the bytes to a new timestamped file under HkbPhoto and records that
	 * file in tempFile.
	 */
	public void savePic(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		try {
			// 创建文件存储的路径
			createFile();
			tempFile = new File(Environment.getExternalStorageDirectory()
					+ "/HkbPhoto/", getPhotoFileName());
			FileOutputStream fos = new FileOutputStream(tempFile);
			fos.write(byteArray);
			fos.close();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在外部存储根目录下创建一个专门来存放图片的文件夹
	 */
	public void createFile() {
		// Only the HkbPhoto folder itself is created; an existing folder is left as it is.
		String path = Environment.getExternalStorageDirectory()
				+ "/HkbPhoto/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdir();
		}
	}

	/**
	 * 给上传的图片取名字
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted PNG is literal text, giving names of the form PNG_yyyyMMdd_HH_mm_ss.png. Two
		// saves in the same second produce the same name, and the later write replaces the earlier
		// file.
		SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HH_mm_ss");
		return sdf.format(date) + ".png";
	}

	/**
	 * 退出登录
	 */
	private void showDialog() {
		// Reuses the dialog_delete layout as a logout confirmation: the title is hidden, so only
		// the orange message and the two buttons show.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_delete, null); // 引入我们自己定义的layout
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		title.setText("提示");
		title.setVisibility(View.GONE);
		message.setTextSize(20);
		message.setText("退出当前账号");
		message.setTextColor(getResources().getColor(R.color.orange));
		Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
		Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
		buttonLeft.setTextColor(getResources().getColor(R.color.black));
		buttonRight.setTextColor(getResources().getColor(R.color.black));
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		buttonRight.setText("确定");
		// Confirm starts the logout request and closes the dialog without waiting for the reply;
		// cancel only closes it.
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出登录服务器通信退出登录
				exitLogin();
				dialog1.dismiss();
			}
		});
		// dialog1 is assigned before show, so it is set by the time either button can be tapped.
		dialog1 = builder.create();
		dialog1.setView(view, 0, 0, 0, 0);
		dialog1.show();

	}

	/** 退出登录 */
	private void exitLogin() {
		// Same 1111 fallback as the sex update. The reply is handled under case 4025 in handleMsg,
		// which logs out locally.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "4025");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		getData(4025, map, mProgressDialog);
	}

}
