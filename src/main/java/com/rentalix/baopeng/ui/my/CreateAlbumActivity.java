/*
 * Creates a new album or edits an existing one, depending on whether the type extra is "1" or "2".
 * In edit mode the AlbumsInfo passed as data prefills the name, intro, release toggle and poster,
 * and its id is sent with the update. Tapping the poster area opens a single-image picker with
 * cropping, whose result arrives in requestImage as a local path. Submit uploads the text fields
 * and that poster on a background thread, and the handler reports result code 1 and closes the
 * screen on success.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AlbumsInfo;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.MultiSelectPhotoActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CreateAlbumActivity extends MultiSelectPhotoActivity implements View.OnClickListener{

	private EditText et_album_name,et_album_intro;
	private String path = null;
	/**
	 * Release flag, sent as the string "1" or "0" and kept in step with the toggle by its
	 * listener.
	 */
	private String is_release = "0";
	private String url;
	private String type;
	private ImageView iv_album_poster;
	private AlbumsInfo data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_album);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		TextView title = (TextView) findViewById(R.id.title);
		// Any type other than "1" is treated as edit mode and reads the data extra, while initUI
		// and SubmitRun test for "2" explicitly.
		if(type.equals("1")) {
			title.setText("创建专辑");
			url = "Album/createAlbum";
		}else {
			data = (AlbumsInfo) intent.getSerializableExtra("data");
			url = "Album/edit_Album";
			title.setText("编辑专辑");
		}
		BackButtonListener();

		initUI();
	}

	private void initUI() {
		iv_album_poster = (ImageView)findViewById(R.id.iv_album_poster);
		et_album_name = (EditText)findViewById(R.id.et_album_name);
		et_album_intro = (EditText)findViewById(R.id.et_album_intro);
		RelativeLayout rl_album_poster = (RelativeLayout) findViewById(R.id.rl_album_poster);
		Button submit_btn = (Button) findViewById(R.id.submit_btn);

		ToggleButton mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					is_release = "1";
				}else{
					is_release = "0";
				}
			}
		});

		if(type.equals("2")){
			et_album_name.setText(data.getAlbumName());
			et_album_intro.setText(data.getAlbumIntro());
			is_release = data.getIsRelease();
			// If this changes the toggle's state, the listener runs and sets is_release to "1" or
			// "0" again.
			mTogBtn.setChecked(data.getIsRelease().equals("1"));
			if (data.getAlbumPoster() != null)
				Glide.with(this).load(data.getAlbumPoster().getSmall()).into(iv_album_poster);

		}
		rl_album_poster.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_album_poster:
				// These three flags set up MultiSelectPhotoActivity for one cropped image before
				// the picker is shown; the result comes back through requestImage.
				setCropSingleImage(true);//设置单独剪切
				setSingleImage(true);//设置单张图片选择
				setCropTaskPhoto(true);
				showWindowSelectList(v);
				break;
			case R.id.submit_btn:
				initProgressDialog();
				progress.show();
				progress.setMessage("正在创建专辑...");
				new Thread(new SubmitRun()).start();
				break;
		}

	}

	/**
	 * 剪切图片返回的方法
	 */
	@Override
	protected void requestImage(String[] urls) {
		// Only the first path is used, since the picker was set to a single image.
		this.path = urls[0];
		Glide.with(this).load(new File(path)).into(iv_album_poster);
		Log.e("Log","url--------"+path);
	}

	private MyHandler handler = new MyHandler(this);
	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();
			switch (msg.what) {
				case 1:
					BaseResponse response = (BaseResponse) msg.obj;
					if (response.isSuccess()) {
						Intent intent = new Intent();
						// Result code 1 is returned to the launching activity before the screen
						// closes.
						setResult(1, intent);
						finish();
						showErrorToast(response.getMessage());
					} else
						showErrorToast(response.getMessage());
					break;
				default:
					showErrorToast();
					break;
			}
		}
	}

	private class SubmitRun implements Runnable {
		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> params = new HashMap<>();
				params.put("userid", getUserID());
				params.put("album_name", et_album_name.getText().toString().trim());
				params.put("album_intro", et_album_intro.getText().toString().trim());
				params.put("is_release", is_release);
				if(type.equals("2")){
					params.put("album_id", data.getAlbumId());
				}
				// The poster path, which stays null until an image has been picked, is passed as
				// the album_poster file part along with the text fields.
				String result = HttpUtil.uploadImage(params,path, "album_poster","http://app.server.example/api2/"
						+ url);
				response = JsonParse.getBaseResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null)
				handler.sendMessage(handler.obtainMessage(1, response));
			else
				handler.sendEmptyMessage(5);
		}
	}
}
