/*
 * Collects the fields of a new song-writing service and submits them, together with the chosen
 * images, in one upload call. Music style and category are picked in separate activities started
 * for result. onActivityResult copies their returned values into the form and into wmct_type and
 * wmct_id. The create button validates the form, shows a progress dialog, gathers the image paths
 * and runs the upload on a new thread. That thread posts the parsed reply to a static handler,
 * which holds the activity only weakly, dismisses the dialog and finishes the activity on success.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.BasePhotoGridActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建词曲
 *
 */
public class CreateSongWritingActivity extends BasePhotoGridActivity implements View.OnClickListener {
    private EditText tv_wmc_name;
    private TextView tv_music_style;
    private EditText tv_wmct_price;
    private TextView tv_classificationName;
    private EditText tv_wmc_intro;
    private EditText tv_team_artists;
    private EditText tv_delivery_cycle;
    private EditText tv_other_remark;
    //分类id
    private String wmct_id;
    /**
     * Set together with wmct_id, and only from the category picker's result. Both must be
     * non-empty before the create button submits anything.
     */
    private String wmct_type;
    private String classificationName;
    private MyHandler handler = new MyHandler(this);
    /**
     * Image paths for the upload. The list is rebuilt on each create click from thumbPictures,
     * leaving out the add-tile placeholder.
     */
    private List<String> imgs;
    //图片上传线程
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread started from the create click, never on the main thread.
            BaseResponse br = null;
            try {
                // Keys are the server's form field names. Values come from the form views and from
                // the fields that onActivityResult sets.
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                map.put("wmct_type", wmct_type);
                map.put("wmc_name", tv_wmc_name.getText().toString());
                map.put("wmct_id", wmct_id);
                map.put("wmct_price", tv_wmct_price.getText().toString());
                map.put("music_style", tv_music_style.getText().toString());
                map.put("team_artists", tv_team_artists.getText().toString());
                map.put("delivery_cycle", tv_delivery_cycle.getText().toString());
                map.put("other_remark", tv_other_remark.getText().toString());
                // The city is a fixed value, not read from the form.
                map.put("wmct_city", "深圳市");
                map.put("wmc_intro", tv_wmc_intro.getText().toString());
                // Sends the map plus every path in imgs under the wmc_poster key in one blocking
                // call. An empty imgs still submits the text fields.
                String res = HttpUtil.uploadImages(map, imgs, "wmc_poster", "http://app.music-service.example/api2/Wmc/createService");
                br = JsonParse.getBaseResponse(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null means the upload or the parse failed, so what 5 is sent and the handler shows a
            // generic error. Any parsed reply, success or not, goes as what 1.
            if (br != null) {
                handler.sendMessage(handler.obtainMessage(1, br));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_song_writing);
        BackButtonListener();
        initView();
        getIntent();
        initUI();
    }


    private void initUI() {
        tv_classificationName = (TextView) findViewById(R.id.tv_classificationName);
        tv_wmc_name = (EditText) findViewById(R.id.tv_wmc_name);
        tv_wmct_price = (EditText) findViewById(R.id.tv_wmct_price);
        tv_wmc_intro = (EditText) findViewById(R.id.tv_wmc_intro);
        tv_team_artists = (EditText) findViewById(R.id.tv_team_artists);
        tv_delivery_cycle = (EditText) findViewById(R.id.tv_delivery_cycle);
        tv_other_remark = (EditText) findViewById(R.id.tv_other_remark);
        tv_music_style = (TextView) findViewById(R.id.tv_music_style);
        RelativeLayout rl_music_style = (RelativeLayout) findViewById(R.id.rl_music_style);
        Button create_btn = (Button) findViewById(R.id.b_create);
        RelativeLayout l_classificationName = (RelativeLayout) findViewById(R.id.l_classificationName);
        rl_music_style.setOnClickListener(this);
        l_classificationName.setOnClickListener(this);
        create_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_music_style: //音乐风格
                // Request code 1. onActivityResult branches on resultCode instead, so this picker
                // must return result code 1.
                startActivityForResult(new Intent(CreateSongWritingActivity.this, MusicStyleActivity.class), 1);
                break;
            case R.id.l_classificationName: //分类
                // Request code 2. The category picker must likewise return result code 2.
                startActivityForResult(new Intent(CreateSongWritingActivity.this,
                        SelectSongWritingActivity.class), 2);
                break;
            case R.id.b_create:
            	// Checks run in order and stop at the first failure, so only one toast shows.
            	// Intro, team, style and remarks may be left empty.
            	if (TextUtils.isEmpty(tv_wmc_name.getText().toString())) {
					showErrorToast("标题不能为空");
					return;
				}
            	if (TextUtils.isEmpty(tv_wmct_price.getText().toString())) {
					showErrorToast("价格不能为空");
					return;
				}
            	if (TextUtils.isEmpty(wmct_type) || TextUtils.isEmpty(wmct_id)) {
					showErrorToast("分类不能为空");
					return;
				}
            	if (TextUtils.isEmpty(tv_delivery_cycle.getText().toString())) {
					showErrorToast("交付周期不能为空");
					return;
				}
            	// The handler dismisses this dialog on every reply, including failures.
            	initProgressDialog();
                progress.show();
                progress.setMessage("正在提交...");
                imgs = new ArrayList<String>();
                if (thumbPictures != null) {
                    for (String str : thumbPictures) {
                        // Skips the placeholder tile, whose entry is the add drawable's resource
                        // id turned into a string. For example, two photos plus the add tile yield
                        // two paths.
                        if (!str.equals(R.drawable.add + "")) {
                            imgs.add(str);
                        }
                    }
                }
                new Thread(run).start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without data leaves the form unchanged.
        if (data == null) {
            return;
        }
        String name;
        // Result code 1 carries a music style name. Result code 2 carries the category type, id
        // and display name.
        switch (resultCode) {
            case 1:
                //获取返回的内容更新到页面上
                name = data.getStringExtra("name");
                tv_music_style.setText(name);
                break;
            case 2:
                wmct_type = data.getStringExtra("wmct_type");
                wmct_id = data.getStringExtra("wmct_id");
                classificationName = data.getStringExtra("classificationName");
                tv_classificationName.setText(classificationName);
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateSongWritingActivity activity = (CreateSongWritingActivity) reference.get();
            // If the activity is already gone when the upload ends, the message is ignored.
            if (activity == null) return;
            progress.dismiss();
            switch (msg.what) {
                case 1:
                    BaseResponse br = (BaseResponse) msg.obj;
                    // Finishes on success, but the server message is shown as a toast in both
                    // cases.
                    if (br.isSuccess()) {
                        activity.finish();
                    }
                    activity.showErrorToast(br.getMessage());
                    break;
                // Reached by what 5 from the upload thread.
                default:
                    activity.showErrorToast();
                    break;
            }
        }
    }
}
