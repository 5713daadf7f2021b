/*
 * Lets the user take a photo or pick one from the gallery through a bottom popup, then crops it.
 * Every result returns to the calling activity under UpdateInfoActivity's request codes. The photo
 * is written to temp.png for the caller to read, and the crop result comes back as a Bitmap in the
 * "data" extra.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.UpdateInfoActivity;

import java.io.File;

/**
 * 上传图片：选择拍照或相册，再裁剪(结果的"data"为Bitmap)；请求码与UpdateInfoActivity的一致
 */
public class UploadingPictureUtils {

	/**
	 * 在rootViewId的页面底部弹出拍照/相册/取消
	 */
	public static void UpPictureDialog(final Activity activity, int rootViewId) {
		View view = LayoutInflater.from(activity).inflate(R.layout.uploading_picture_pop, null);
		// Full width and focusable. The background lets outside touches and back close it.
		final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍下的照片存到外部存储根目录的temp.png，由调用页面读取；相机经本应用的FileProvider写入
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The authority is the package name plus ".fileprovider". It must match a provider
				// declared for this app whose paths include the external storage root, or
				// getUriForFile throws IllegalArgumentException.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
						activity.getPackageName() + ".fileprovider",
						new File(Environment.getExternalStorageDirectory(), "temp.png")));
				// Without write permission on the content Uri, the camera app couldn't save the
				// photo.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				activity.startActivityForResult(intent, UpdateInfoActivity.PHOTOHRAPH);
				// Dismissed after the launch, so the result arrives with the popup already gone.
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// Restricts the picker to images in external media storage. The chosen image's Uri
				// comes back in the result's data.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, UpdateInfoActivity.PHOTOZOOM);
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The root view only anchors the popup; Gravity.BOTTOM places it at the bottom of the
		// window.
		popupWindow.showAtLocation((View) activity.findViewById(rootViewId), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 裁剪图片，按aspectX:aspectY的比例输出outputX×outputY，结果以Bitmap放在"data"中返回
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		if ("file".equals(uri.getScheme())) {
			// Android 7起不能把file://交给别的应用：换成本应用FileProvider的Uri
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop app needs to read the source and may write back through the same Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// Asks for the cropped image as a Bitmap in the result extras, which is why the output
		// size should stay small. For example, 1:1 with 200x200 gives a square 200px image.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, UpdateInfoActivity.PHOTORESOULT);
	}
}
