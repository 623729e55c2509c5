/*
 * Lets the user publish a post in one of two modes chosen by the "start" extra: "0" hides the
 * photo grid and requires non-empty text, and any other value shows the grid and requires
 * pictures. Tapping the title-bar button checks login and validation, then shows the progress
 * dialog and starts a background thread that uploads the text and picture paths. The thread
 * reports back through a handler that holds the activity only weakly. On success the handler
 * closes the screen with result code 3; otherwise it shows the server message or a generic failure
 * toast.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowReleaseActivity extends BasePhotoGridActivity {
    public static final int RELEASE_SUCCESS = 35;

    private final int maxlength = 300;

    private TextView showlength_tv;
    private EditText content_et;
    private ImageView face_btn;
    private String channel;
    /**
     * Holds the activity through a WeakReference, so a message still queued after the activity is
     * gone is dropped instead of keeping it alive.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releaseshow);
        BackButtonListener();
        // The caller must supply "start"; initView and doneClick call channel.equals, which throws
        // if the extra is absent.
        channel = getIntent().getStringExtra("start");
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();

        LinearLayout grid_Layout = (LinearLayout) findViewById(R.id.grid_layout);

        content_et = (EditText) findViewById(R.id.content_et);

        if (channel.equals("0")) {
            grid_Layout.setVisibility(View.GONE);
        } else {
            grid_Layout.setVisibility(View.VISIBLE);
        }

    }

    private void initListener() {
        findViewById(R.id.title_right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkLogined()) {
                            doneClick();
                        }
                    }
                });
    }

    private void doneClick() {
        if (channel.equals("0")) {
            if (content_et.getText().toString().trim().equals("")) {
                showErrorToast("内容不能为空");
                return;
            }
        } else {
            // Requires at least two entries in thumbPictures. The list can hold the
            // PICTURE_UPDATE_ICON entry, which UpdateImagesRun removes before uploading.
            if (thumbPictures.size() < 2) {
                showErrorToast("图片不能为空");
                return;
            }
        }

        progress.show();
        // The constructor runs here on the UI thread and copies the list, so changes to the grid
        // after this tap do not alter what is uploaded.
        new Thread(new UpdateImagesRun(thumbPictures)).start();
    }

    /**
     * 上传图片
     */
    private class UpdateImagesRun implements Runnable {
        private ArrayList<String> thumbPictures = new ArrayList<String>();

        public UpdateImagesRun(ArrayList<String> files) {
            for (String filepath : files) {
                // Concatenating with an empty string turns the icon constant into a String, so it
                // can be compared with each path.
                if (!filepath.equals(PICTURE_UPDATE_ICON + "")) {
                    this.thumbPictures.add(filepath);
                }
            }
        }

        @Override
        public void run() {
            BaseResponse base = null;
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid", getUserID());
                params.put("content", content_et.getText().toString().trim());
                String response = HttpUtil
                        .upload(params,
                                thumbPictures,
                                "http://service.example/api/lifeshow/release?XDEBUG_SESSION_START=1");
                // base stays null if the upload or parsing throws, which routes the result to
                // message 5 below.
                base = JsonParse.getBaseResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (base != null) {
                // Message 1 carries the parsed response; every other code falls into the handler's
                // default branch with a generic failure toast.
                handler.sendMessage(handler.obtainMessage(1, base));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }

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
            ShowReleaseActivity frg = (ShowReleaseActivity) reference.get();
            if (frg == null) {
                return;
            }
            // Dismissed before the switch, so the dialog closes on success and on failure alike.
            progress.dismiss();
            switch (msg.what) {
                case 1:
                    BaseResponse base = (BaseResponse) msg.obj;
                    if (base.isSuccess()) {
                        frg.hideKeyboard();
                        // Result code 3 tells the launching screen that a post was published.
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
     * 非编辑内容区隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view consumed, so a tap
        // outside the edit field hides the keyboard.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before pausing so it does not stay open after leaving the screen.
        hideKeyboard();
        super.onPause();
    }

}
