/*
 * Shows a photo grid, which the base class builds from the AvatarBean list and type passed in the
 * intent, and uploads the grid's pictures. UpdateImagesRun copies the grid's paths on the main
 * thread and posts them with the user id from a worker thread. MyHandler handles the reply on the
 * main thread: on success it returns result 1 and finishes, otherwise it shows a toast.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends BaseAlbumPhotoGridActivity {

    public static final int RELEASE_SUCCESS = 35;


    private List<AvatarBean> avatar;
    private MyHandler handler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album);
        BackButtonListener();
        Intent intent = getIntent();


        // The extra must be a serializable List of AvatarBean; type is stored in a field declared
        // by the base class.
        avatar = (List<AvatarBean>) intent.getSerializableExtra("avatar");
        type = intent.getStringExtra("type");
        initView(avatar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }


    private void doneClick() {
        progress.show();
        Thread thread = new Thread(new UpdateImagesRun(thumbPictures));
        thread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity hides the soft keyboard if a view has focus, then
        // passes on unchanged.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before pausing so it is not left showing when the screen leaves the
        // foreground.
        hideKeyboard();
        super.onPause();
    }

    /**
     * Declared static and holds the activity only through a WeakReference, so a pending upload
     * result does not keep a finished activity alive; what 1 carries a BaseResponse, and what 5
     * means none was obtained.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumActivity activity = (AlbumActivity) reference.get();
            if (activity == null) {
                return;
            }

            progress.dismiss();
            switch (msg.what) {
                case 1:
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response.isSuccess()) {
                        activity.hideKeyboard();
                        // Success hands result code 1 back to the caller; the intent only names
                        // LifeShowActivity and carries no extras.
                        activity.setResult(1, new Intent(activity, LifeShowActivity.class));
                        activity.finish();
                    } else {
                        activity.showErrorToast(response.getMessage());
                    }
                    break;

                case 5:
                default:
                    // What 5 and any unknown code show the same fixed failure text.
                    activity.showErrorToast("\u53d1\u5e03\u5931\u8d25");
                    break;
            }
        }
    }

    private class UpdateImagesRun implements Runnable {
        private ArrayList<String> thumbPictures = new ArrayList<>();

        /**
         * The grid list contains PICTURE_UPDATE_ICON, as a string, for its add-picture slot, and
         * it is filtered out here so only real picture paths are uploaded. Copying in the
         * constructor also means the upload works on a snapshot taken when the thread was created.
         */
        public UpdateImagesRun(ArrayList<String> list) {

            // 跳过"添加图片"占位项
            for (String string : list) {
                if (!string.equals(PICTURE_UPDATE_ICON + "")) {
                    thumbPictures.add(string);
                }

            }

        }

        @Override
        public void run() {
            BaseResponse baseResponse = null;
            try {

                HashMap<String, String> params = new HashMap<>();

                params.put("userid", getUserID());


                String ret;


                ret = HttpUtil.upload(params, thumbPictures, "http://app.studio.example/api/user/uploadPhotos?XDEBUG_SESSION_START=1");


                baseResponse = JsonParse.getBaseResponse(ret);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null response covers an exception during the call or the parse, and the handler
            // then shows the failure toast.
            if (baseResponse != null) {
                handler.sendMessage(handler.obtainMessage(1, baseResponse));
            } else {
                handler.sendEmptyMessage(5);
            }
        }


    }
}
