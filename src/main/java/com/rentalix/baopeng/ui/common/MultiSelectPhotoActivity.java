package com.rentalix.baopeng.ui.common;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.SelectPictureActivity;
import com.rentalix.baopeng.layout.PhotoPopupWindow;

import java.io.File;
import java.util.List;

/**
 * 选图基类: showWindowSelectList 弹出拍照/相册, 选好(需要时剪切)后回调 requestImage
 */
public class MultiSelectPhotoActivity extends BaseActivity implements PhotoPopupWindow.SelectPhotoListener {

	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_GALLERY = 102;
	private static final int REQUEST_CROP = 103;

	private boolean cropSingleImage;// 相册单张剪切
	private boolean singleImage;// 相册只选一张
	private boolean cropTaskPhoto;// 拍照后剪切
	private String cameraPath;
	private String cropPath;

	public void setCropSingleImage(boolean cropSingleImage) {
		this.cropSingleImage = cropSingleImage;
	}

	public void setSingleImage(boolean singleImage) {
		this.singleImage = singleImage;
	}

	public void setCropTaskPhoto(boolean cropTaskPhoto) {
		this.cropTaskPhoto = cropTaskPhoto;
	}

	public void showWindowSelectList(View v) {
		hideKeyboard();
		PhotoPopupWindow window = new PhotoPopupWindow(this,
				(LinearLayout) getLayoutInflater().inflate(R.layout.bottom_photo_select_popupwindow, null));
		window.setOnSelectPhotoListener(this);
		window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onCamera(View v) {
		cameraPath = newPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	public void onGallery(View v) {
		if (singleImage) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_GALLERY);
		} else {
			startActivityForResult(new Intent(this, SelectPictureActivity.class), REQUEST_GALLERY);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
		outState.putString("cropPath", cropPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraPath = savedInstanceState.getString("cameraPath");
		cropPath = savedInstanceState.getString("cropPath");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			picked(cameraPath, cropTaskPhoto);
		} else if (requestCode == REQUEST_GALLERY && singleImage) {
			picked(path(data.getData()), cropSingleImage);
		} else if (requestCode == REQUEST_GALLERY) {
			List<String> paths = (List<String>) data.getSerializableExtra("intent_selected_picture");
			requestImage(paths.toArray(new String[paths.size()]));
		} else if (requestCode == REQUEST_CROP) {
			requestImage(new String[] { cropPath });
		}
	}

	// 需要剪切且有剪切页时先剪切(1:1), 否则直接返回
	private void picked(String path, boolean crop) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		if (!crop || intent.resolveActivity(getPackageManager()) == null) {
			requestImage(new String[] { path });
			return;
		}
		cropPath = newPath();
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
		startActivityForResult(intent, REQUEST_CROP);
	}

	private String path(Uri uri) {
		String path = uri.getPath();
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	private String newPath() {
		return new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getPath();
	}

	/**
	 * 选好的图片路径
	 */
	protected void requestImage(String[] paths) {
	}
}
