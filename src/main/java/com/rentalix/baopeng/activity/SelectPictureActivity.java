/*
 * Lets the user tick images from the device's media store, newest first, starting from the
 * selection passed in "intent_selected_picture". Taps toggle a path in or out of the selection,
 * capped at MAX_NUM. The title button returns the whole selection as the result, including paths
 * that came in with the request.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.ArrayList;

/**
 * 选择本机图片: 传入已选列表(intent_selected_picture), 勾选后连同原列表一并返回
 */
public class SelectPictureActivity extends BaseActivity {
	private static final int MAX_NUM = 9;// 宫格最多9张

	private ArrayList<String> selected;
	private ArrayList<String> pictures = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		BackButtonListener();
		selected = new ArrayList<String>();
		// A missing extra leaves the selection empty rather than null.
		ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("intent_selected_picture");
		if (list != null) {
			selected.addAll(list);
		}
		// Only the file path column is read, sorted by date added descending. A null cursor leaves
		// the grid empty.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				pictures.add(c.getString(0));
			}
			c.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gridView);
		adapter = new PictureAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pictures.get(position);
				// A selected path is removed without the limit check, so deselecting still works
				// at the cap. For example, with nine selected a tenth pick is refused, but tapping
				// a ticked tile frees a slot.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (count() >= MAX_NUM) {
					showErrorToast("最多选择" + MAX_NUM + "张图片");
					return;
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result holds the full selection, so the caller can replace its list with it.
				setResult(RESULT_OK, new Intent().putExtra("intent_selected_picture", selected));
				finish();
			}
		});
	}

	// 已选张数, 不算添加按钮
	private int count() {
		// Entries equal to the add-tile marker string are skipped, so a marker passed in with the
		// selection does not use up one of the nine slots.
		int n = 0;
		for (String s : selected) {
			if (!s.equals(BaseAlbumPhotoGridActivity.PICTURE_UPDATE_ICON + "")) {
				n++;
			}
		}
		return n;
	}

	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public String getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				FrameLayout f = new FrameLayout(SelectPictureActivity.this);
				// Each tile is a third of the grid's width tall. It falls back to 200 pixels when
				// the parent reports zero width because it has not been measured yet.
				int size = parent.getWidth() / 3;
				f.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 200));
				ImageView iv = new ImageView(SelectPictureActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				f.addView(iv, new FrameLayout.LayoutParams(-1, -1));
				CheckBox cb = new CheckBox(SelectPictureActivity.this);
				// With clicks and focus off, taps reach the grid's item listener. The tick is
				// reset from the selection on every bind.
				cb.setClickable(false);
				cb.setFocusable(false);
				f.addView(cb, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.END));
				v = f;
			}
			FrameLayout f = (FrameLayout) v;
			String path = pictures.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) f.getChildAt(0),
					getITopicApplication().getOtherManage().getRectDisplayImageOptions());
			((CheckBox) f.getChildAt(1)).setChecked(selected.contains(path));
			return v;
		}
	}
}
