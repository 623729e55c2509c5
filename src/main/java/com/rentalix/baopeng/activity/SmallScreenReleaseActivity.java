/*
 * Lets the user review and publish a recorded video. onCreate reads the video path, type and
 * optional bbs_id, takes one frame with MediaMetadataRetriever and saves it as a JPEG poster at a
 * fixed path. Tapping the play area opens VideoActivity. Tapping the title-bar button shows the
 * progress dialog and uploads the poster, the video and the text on a background thread. Type "1"
 * sends the tz_ fields and bbs_id to the forum endpoint; any other type sends userid and content
 * to the life-show endpoint. A weakly referenced handler then closes the screen with result code 3
 * on success, or shows the server message or a generic failure toast.
 */
package com.rentalix.baopeng.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.PermissionsActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SmallScreenReleaseActivity extends BaseActivity implements View.OnClickListener {


    private TextView text;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private VideoView videoView1;
    private EditText content_et;
    private String channel;
    private TextView title_right;
    private File f;
    private String file;
    private String type;
    private String bbs_id;

    private static final int REQUEST_CODE = 0; // 请求码
    static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smallscreen_release);


        Intent intent = getIntent();
        file = intent.getStringExtra("text");
        type = intent.getStringExtra("type");
        // type must be present; a missing extra makes this equals call throw.
        if (type.equals("1")) {
            bbs_id = intent.getStringExtra("bbs_id");
        }

        TextView back = (TextView) findViewById(R.id.back);
        RelativeLayout play_layout = (RelativeLayout) findViewById(R.id.play_layout);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever(); // 解析视频
        try {
            // setDataSource throws a RuntimeException when the file cannot be read as media, for
            // example after a recording made without permissions.
            mmr.setDataSource(file);
            Bitmap b = mmr.getFrameAtTime(); // 取得视频帧
            // A null frame makes bitmap.compress throw a NullPointerException, which the catch
            // below also handles by showing the permission toast.
            saveBitmap(b);
        } catch (RuntimeException ex) {
            showErrorToast("请前往设置开启录音和视频录制权限,重新录制视频");
        } finally {
            try {
                // Releases the retriever whether or not extraction succeeded; its own exceptions
                // are only logged.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        init();
        play_layout.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    /***
     * 开启权限Activity
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    /***
     * 初始化
     */
    private void init() {
        initProgressDialog(false, null);
        videoView1 = (VideoView) findViewById(R.id.videoView1);
        title_right = (TextView) findViewById(R.id.title_right);
        content_et = (EditText) findViewById(R.id.content_et);

        videoView1.setVideoPath(file);

        title_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.play_layout:
                Intent intent = new Intent(this, VideoActivity.class);
                intent.putExtra("url", file);
                startActivity(intent);
                break;
            case R.id.title_right:
                progress.show();
                // The runnable reads type, bbs_id and file from the activity when it runs, so
                // nothing is copied at the time of the tap.
                new Thread(new UpdateImagesRun()).start();
                break;
        }
    }

    /**
     * 上传视频
     */
    private class UpdateImagesRun implements Runnable {

        /**
         * These three fields are chosen inside run from type: the endpoint, and the multipart
         * field names for the poster and the video.
         */
        private String url;
        private String imgName;
        private String fileName;

        public UpdateImagesRun() {

        }

        @Override
        public void run() {
            BaseResponse base = null;
            try {
                HashMap<String, String> params = new HashMap<String, String>();

                if (type.equals("1")) {
                    params.put("tz_userid", getUserID());
                    params.put("tz_content", content_et.getText().toString().trim());
                    params.put("bbs_id", bbs_id);
                    // Type "1" uses the forum field names, which differ from the life-show ones
                    // below in case ("vedioposter" against "vedioPoster") and in the video field
                    // name.
                    imgName = "vedioposter";
                    fileName = "vediopath";
                    url = "http://service.example/api2/BBS/tiezi_post";
                } else {
                    params.put("userid", getUserID());
                    params.put("content", content_et.getText().toString().trim());
                    imgName = "vedioPoster";
                    fileName = "vedio";
                    url = "http://service.example/api/lifeshow/release";
                }
                String response = HttpUtil
                        .uploadImageScreen(params, "/sdcard/videoImage.jpg", imgName, file, fileName,
                                url);
                base = JsonParse.getBaseResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // base is null when the upload or parsing throws, which leads to message 5 and the
            // generic failure toast.
            if (base != null) {
                handler.sendMessage(handler.obtainMessage(1, base));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Created during construction with the activity itself; the weak reference means a late reply
     * cannot keep a finished activity alive.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * 弱引用
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SmallScreenReleaseActivity frg = (SmallScreenReleaseActivity) reference.get();
            if (frg == null) {
                return;
            }
            // Dismissed before checking the result, so the dialog closes on every outcome.
            progress.dismiss();
            switch (msg.what) {
                case 1:
                    BaseResponse base = (BaseResponse) msg.obj;
                    if (base.isSuccess()) {
                        frg.hideKeyboard();
                        // Result code 3 matches what ShowReleaseActivity returns. Because
                        // SmallScreenActivity launched this screen with
                        // FLAG_ACTIVITY_FORWARD_RESULT, it reaches the list that opened the
                        // recorder.
                        frg.setResult(3, new Intent(
                                frg, LifeShowActivity.class));
                        frg.finish();
                    } else {
                        frg.showErrorToast(base.getMessage());
                    }
                    break;
                default:
                    frg.showErrorToast("发布失败");
                    break;
            }
        }
    }

    /**
     * 保存视频帧图片
     */
    public void saveBitmap(Bitmap bitmap) {

        // Uses a fixed path, so each new poster replaces the previous one. The upload in
        // UpdateImagesRun reads from this same path.
        f = new File("/sdcard/videoImage.jpg");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Quality 100 asks for the least JPEG compression; the whole bitmap is written before
            // the flush and close below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
