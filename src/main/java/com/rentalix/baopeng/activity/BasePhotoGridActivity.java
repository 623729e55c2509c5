/*
 * Base screen for a grid of local photos to publish. thumbPictures holds file paths followed by
 * one marker entry: the add icon's resource id as a string. Tapping the marker opens the
 * camera/gallery popup, and tapping a photo opens the full-screen gallery at that index. Camera
 * shots are inserted before the marker, while a gallery pick replaces the list with the returned
 * selection and re-appends the marker. Subclasses call initView after setting a layout with a
 * gridView.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.layout.PhotoPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.view.UnScrollGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布用的本地图片九宫格：末尾为添加按钮，选好的图片由子类上传
 */
public class BasePhotoGridActivity extends BaseActivity implements PhotoPopupWindow.SelectPhotoListener {
	private static final int REQUEST_PICK = 0;
	private static final int REQUEST_CAMERA = 23;
	public static final int PICTURE_UPDATE_ICON = R.drawable.show_fabuzp_tianjia;

	/** 本地图片路径，最后一项为添加按钮 */
	protected ArrayList<String> thumbPictures = new ArrayList<String>();
	private PhotoGridAdapter adapter;
	private String camera_pic_path;

	/**
	 * Resets the list to just the marker, so calling this again drops any chosen photos.
	 */
	protected void initView() {
		thumbPictures.clear();
		thumbPictures.add(PICTURE_UPDATE_ICON + "");
		UnScrollGridView gridView = (UnScrollGridView) findViewById(R.id.gridView);
		adapter = new PhotoGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (thumbPictures.get(position).equals(PICTURE_UPDATE_ICON + "")) {
					showBottomPopupWin();
				} else {
					Intent intent = new Intent(BasePhotoGridActivity.this, GalleryActivity.class);
					intent.putExtra("image_urls", pictures());
					// The marker sits last, so a photo's position matches its index in the
					// marker-free list passed along.
					intent.putExtra("image_index", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Returns a copy without the marker. remove(Object) drops the first equal entry, which is the
	 * single marker.
	 */
	private ArrayList<String> pictures() {
		ArrayList<String> list = new ArrayList<String>(thumbPictures);
		list.remove(PICTURE_UPDATE_ICON + "");
		return list;
	}

	public void showBottomPopupWin() {
		hideKeyboard();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_photo_select_popupwindow, null);
		PhotoPopupWindow window = new PhotoPopupWindow(this, layout);
		window.setAnimationStyle(R.style.BottomPopupAnimation);
		window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		window.setOnSelectPhotoListener(this);
	}

	@Override
	public void onGallery(View v) {
		Intent gallery = new Intent(this, SelectPictureActivity.class);
		// The current photos go to the picker as its starting selection, and its result later
		// replaces this list.
		gallery.putExtra("intent_selected_picture", pictures());
		startActivityForResult(gallery, REQUEST_PICK);
	}

	@Override
	public void onCamera(View v) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showErrorToast("请插入sd卡");
			return;
		}
		new File(BasePhotoActivity.SAVEPATH).mkdirs();
		camera_pic_path = BasePhotoActivity.SAVEPATH + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camera_pic_path)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_pic_path", camera_pic_path);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		camera_pic_path = savedInstanceState.getString("camera_pic_path");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			// size()-1 is the marker's index, so inserting there keeps the marker last. For
			// example, with [a, marker] the shot lands at 1, giving [a, shot, marker].
			thumbPictures.add(thumbPictures.size() - 1, camera_pic_path);
		} else if (requestCode == REQUEST_PICK && data != null) {
			// The returned list already contains the earlier photos, so the list is cleared and
			// rebuilt rather than appended to.
			ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
			thumbPictures.clear();
			thumbPictures.addAll(list);
			thumbPictures.add(PICTURE_UPDATE_ICON + "");
		}
		adapter.notifyDataSetChanged();
	}

	private class PhotoGridAdapter extends BaseAdapter {
		/**
		 * With nine photos the list has ten entries, and only the first nine are drawn. So the add
		 * tile drops out once the grid is full.
		 */
		@Override
		public int getCount() {
			// 最多显示九张
			return Math.min(thumbPictures.size(), 9);
		}

		@Override
		public Object getItem(int position) {
			return thumbPictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(BasePhotoGridActivity.this).inflate(R.layout.griditem_picture_delete, parent, false);
			}
			ImageView imageView = (ImageView) v.findViewById(R.id.imageview);
			View delete_btn = v.findViewById(R.id.delete_btn);
			String path = thumbPictures.get(position);
			boolean add = path.equals(PICTURE_UPDATE_ICON + "");
			delete_btn.setVisibility(add ? View.GONE : View.VISIBLE);
			// A new listener per bind captures this row's position, so deleting removes exactly
			// the tapped entry. The marker row hides the button and cannot be removed.
			delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					thumbPictures.remove(position);
					notifyDataSetChanged();
				}
			});
			ImageLoader.getInstance().displayImage((add ? "drawable://" : "file://") + path, imageView,
					getITopicApplication().getOtherManage().getRectDisplayImageOptions());
			return v;
		}
	}
}
