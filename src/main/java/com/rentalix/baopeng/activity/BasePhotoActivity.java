/*
 * Base screen for picking one photo by camera or gallery and optionally uploading it.
 * showBottomPopupWin records the target ImageView and upload path, then the popup calls onCamera
 * or onGallery. onActivityResult resolves a local path and hands it to the onPhotoSelectSuccess
 * hook; when an upload path was given, it also posts the file on a worker thread. The handler then
 * calls onPhotoUploadSuccess with the first returned item, so subclasses override these two hooks.
 */
package com.rentalix.baopeng.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.ImgResponse;
import com.rentalix.baopeng.bean.NameIDBean;
import com.rentalix.baopeng.layout.PhotoPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择单张照片(拍照/相册)，有上传路径时上传到该路径
 */
public class BasePhotoActivity extends BaseActivity implements PhotoPopupWindow.SelectPhotoListener {
	/**
	 * Shared with the photo grid screen, which writes its camera shots into the same folder.
	 */
	public static String SAVEPATH = Environment.getExternalStorageDirectory() + "/baopeng/photo";
	private static final int REQUEST_CAMERA = 1101;
	private static final int REQUEST_GALLERY = 1102;

	private ImageView uploadImg;
	private String uploadPath;
	private String cameraPath;
	private String photoPath;
	private MyHandler handler = new MyHandler(this);

	/**
	 * Passing an empty or null path makes this a pick-only action. A non-empty path is appended to
	 * the fixed API base when uploading.
	 */
	public void showBottomPopupWin(ImageView iv, String path) {
		uploadImg = iv;
		uploadPath = path;
		hideKeyboard();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_photo_select_popupwindow, null);
		PhotoPopupWindow window = new PhotoPopupWindow(this, layout);
		window.setAnimationStyle(R.style.BottomPopupAnimation);
		window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		window.setOnSelectPhotoListener(this);
	}

	@Override
	public void onCamera(View v) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showErrorToast("请插入sd卡");
			return;
		}
		new File(SAVEPATH).mkdirs();
		// Named by the current time in milliseconds so each shot gets its own file. The camera
		// writes to this file, and the path is remembered because the result is read from it.
		cameraPath = SAVEPATH + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	public void onGallery(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity may be recreated while the camera is open. Saving both paths lets
		// onActivityResult still find the shot and the upload target.
		outState.putString("cameraPath", cameraPath);
		outState.putString("uploadPath", uploadPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraPath = savedInstanceState.getString("cameraPath");
		uploadPath = savedInstanceState.getString("uploadPath");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			photoPath = cameraPath;
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			photoPath = getPath(this, data.getData());
		} else {
			return;
		}
		// getPath returns null when the Uri cannot be mapped to a file, so this stops before the
		// hook or the upload runs.
		if (photoPath == null) {
			showErrorToast("无法读取该图片");
			return;
		}
		onPhotoSelectSuccess(photoPath, uploadImg);
		if (!TextUtils.isEmpty(uploadPath)) {
			initProgressDialog();
			progress.show();
			new Thread(new UploadRun(photoPath, uploadPath)).start();
		}
	}

	/** content:// 或 file:// 转成文件路径，取不到时为 null */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Try-with-resources closes the cursor even when the lookup throws. A null cursor, an
		// empty result or an exception all end in a null return.
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 选好照片(本地路径) */
	public void onPhotoSelectSuccess(String path, ImageView imageView) {
	}

	/** 照片已上传 */
	public void onPhotoUploadSuccess(AvatarBean avatar, String path, ImageView imageView) {
		showErrorToast("上传成功");
	}

	/**
	 * A fixed id-to-label list with ids "1", "2" and "3". getSex scans it and returns "" for any
	 * id not in the list.
	 */
	public List<NameIDBean> getSexTypeList() {
		List<NameIDBean> list = new ArrayList<NameIDBean>();
		list.add(new NameIDBean("1", "男"));
		list.add(new NameIDBean("2", "女"));
		list.add(new NameIDBean("3", "保密"));
		return list;
	}

	public String getSex(String id) {
		for (NameIDBean bean : getSexTypeList()) {
			if (bean.getId().equals(id)) {
				return bean.getName();
			}
		}
		return "";
	}

	private class UploadRun implements Runnable {
		private String path, api;

		public UploadRun(String path, String api) {
			this.path = path;
			this.api = api;
		}

		@Override
		public void run() {
			ImgResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				// The image goes as form part "image" along with the user id. A failure or an
				// unparseable reply leaves response null, which becomes message 5.
				response = JsonParse.getNImgResponse(HttpUtil.uploadImage(map, path, "image", "http://app.service.example/api/" + api));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			BasePhotoActivity activity = (BasePhotoActivity) reference.get();
			if (activity == null) {
				return;
			}
			progress.dismiss();
			if (msg.what != 1) {
				activity.showErrorToast();
				return;
			}
			ImgResponse response = (ImgResponse) msg.obj;
			if (response.isSuccess()) {
				// Only the first item of the returned list is passed on, together with the local
				// path and target view recorded before the upload.
				activity.onPhotoUploadSuccess(response.getData().getItems().get(0), activity.photoPath, activity.uploadImg);
			} else {
				activity.showErrorToast(response.getMessage());
			}
		}
	}
}
