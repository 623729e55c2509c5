/*
 * Collects a cover image, a music file and lyric text for a work, then uploads them in one
 * request; the other metadata (song, singer, composer and so on) arrives as intent extras from the
 * previous screen. A tap on the cover area or the music selector first asks for permissions, and
 * permissionSuccess then routes request code 1, 2 or 3 to the work picker, the system file chooser
 * or the photo popup. Picks land in url and imgPath through onActivityResult and
 * onPhotoSelectSuccess. Submit checks both of them and the lyric before UploadWearhourRun posts
 * everything from a worker thread. MyHandler brings the outcome back to the main thread, where
 * success closes this screen and the earlier screens of the flow and opens the workshop.
 */
package com.rentalix.baopeng.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.MyPopupWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AddWordNextActivity extends BasePhotoActivity implements View.OnClickListener {
    private EditText add_content;
    private EditText content_et;
    private ImageView head_img;
    private TextView music_name;

    /**
     * Music source chosen by the user: either the value returned by the work picker or a local
     * .mp3 path. It stays empty until a pick succeeds, and submit refuses to proceed while it is
     * empty.
     */
    private String url = "";
    /**
     * Local path of the chosen cover image, set by onPhotoSelectSuccess; while it is empty, submit
     * stops at the cover prompt.
     */
    private String imgPath = "";
    /**
     * Lyric text captured on the main thread at submit time, so the upload thread reads a fixed
     * value and never touches the EditText.
     */
    private String content;
    /**
     * Holds this activity only through a WeakReference, so a pending upload result does not keep a
     * finished screen alive; what 1 carries a BaseResponse, and what 5 means no response was
     * obtained.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Metadata copied from the launching intent in onCreate and sent unchanged as upload
     * parameters; any extra that is missing stays null.
     */
    private String song;
    private String singer;
    private String composer;
    private String lyricser;
    private String arrangement;
    private String harmony;
    private String mixer;
    private String recordroom;
    private String play;
    private String creattime;
    private String mixing;
    private String maker;
    private String channel;

    /**
     * Permissions requested before either music source is opened (request codes 1 and 2).
     */
    private static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Permissions requested before the cover photo popup is shown (request code 3).
     */
    private static String[] picPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nextaddword);


        BackButtonListener();

        Intent intent = getIntent();

        song = intent.getStringExtra("song");
        singer = intent.getStringExtra("singer");
        composer = intent.getStringExtra("composer");
        lyricser = intent.getStringExtra("lyricser");
        arrangement = intent.getStringExtra("arrangement");
        harmony = intent.getStringExtra("harmony");
        mixer = intent.getStringExtra("mixer");
        recordroom = intent.getStringExtra("recordroom");
        play = intent.getStringExtra("play");
        creattime = intent.getStringExtra("creattime");
        mixing = intent.getStringExtra("mixing");
        maker = intent.getStringExtra("maker");


        Button submit_btn = (Button) findViewById(R.id.submit_btn);

        music_name = (TextView) findViewById(R.id.music_name);
        add_content = (EditText) findViewById(R.id.add_content);
        LinearLayout music_select = (LinearLayout) findViewById(R.id.music_select);

        RelativeLayout head_btn = (RelativeLayout) findViewById(R.id.head_btn);
        head_btn.setOnClickListener(this);
        music_select.setOnClickListener(this);

        submit_btn.setOnClickListener(this);

        head_img = (ImageView) findViewById(R.id.head_img);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    @SuppressLint({"InflateParams", "WrongConstant"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The keyboard is hidden first so it is not left over the photo popup; the popup
            // itself opens only after permissionSuccess receives code 3.
            case R.id.head_btn:
                hideKeyboard();
                requestPermission(picPermissions, 3);
                break;

            case R.id.music_select:

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View mMenuView = inflater.inflate(R.layout.bottom_musicfile_select_popupwindow, null);

                final MyPopupWindow menuWindow = new MyPopupWindow(this, mMenuView);

                // Dims the whole window to half opacity while the sheet is open.
                // poponDismissListener restores full opacity on every way the sheet closes: the
                // cancel button, an outside tap, or either option.
                backgroundAlpha(0.5f);
                menuWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

                menuWindow.setSoftInputMode(
                        PopupWindow.INPUT_METHOD_NEEDED);
                menuWindow.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                int[] location = new int[2];
                v.getLocationOnScreen(location);
                menuWindow.setOnDismissListener(new poponDismissListener());

                // 点击弹窗内容以上的区域时关闭
                mMenuView.setOnTouchListener((v12, event) -> {
                    // The top edge of pop_layout is the boundary, and a finger lifted above it
                    // closes the sheet. For example, with the top at 900 px, releasing at y 400
                    // dismisses the sheet while y 1000 does not. Returning true consumes every
                    // touch that reaches the root view itself.
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            menuWindow.dismiss();
                        }
                    }
                    return true;
                });
                //取消按键
                mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> menuWindow.dismiss());
                //选择作品
                mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(v13 -> {
                    // Request code 1 leads to SelectWorkActivity once permissions are granted, and
                    // its result comes back to onActivityResult case 1. The sheet is dismissed
                    // right after the request, whatever the permission outcome.
                    requestPermission(permissions, 1);
                    menuWindow.dismiss();
                });
                //选择本地文件
                mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(v14 -> {
                    // Request code 2 leads to showFileChooser, and the pick returns through
                    // onActivityResult case 2.
                    requestPermission(permissions, 2);
                    menuWindow.dismiss();
                });
                menuWindow.setSoftInputMode(
                        PopupWindow.INPUT_METHOD_NEEDED);
                menuWindow.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The anchor view only supplies the window token, so gravity with offsets of 0
                // places the sheet flush at the bottom centre of the window.
                menuWindow.showAtLocation(findViewById(R.id.music_select),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;

            case R.id.submit_btn:
                // Checks run in a fixed order (cover, then music, then lyric) and stop at the
                // first missing item, so each tap shows at most one prompt.
                if (imgPath.equals("")) {
                    AppToast.makeText(this, "请选择封面", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (url.equals("")) {
                    AppToast.makeText(this, "请选择音乐", Toast.LENGTH_SHORT).show();
                    return;
                }
                content = add_content.getText().toString();
                if (content.equals("")) {
                    AppToast.makeText(this, "请填写歌词", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is shown before the thread starts, and MyHandler dismisses it when a
                // result message arrives.
                initProgressDialog();
                progress.show();
                Thread thread = new Thread(new UploadWearhourRun());
                thread.start();

                break;
            default:
                break;
        }
    }

    /**
     * Changes the alpha in this activity's window attributes: 0.5 dims the screen behind the popup
     * and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Opens the system chooser for any openable content under request code 2; if no app can handle
     * it, a toast is shown and no result follows. The type filter accepts every file, so the .mp3
     * check happens only when the result comes back.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    2);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result carries no data and leaves url and the label untouched.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The work picker returns both the value for url and a display name for the label.
                url = data.getStringExtra("url");
                String name = data.getStringExtra("name");
                music_name.setText(name);
                break;

            case 2:
                Uri uri = data.getData();
                // getPath from the base class turns the content uri into a file path. Only a path
                // ending in .mp3 replaces url, and the check is case-sensitive, so a file named
                // song.MP3 is rejected.
                String path = getPath(this, uri);
                if (path.endsWith(".mp3")) {
                    url = path;
                } else {
                    Toast.makeText(this, "请选择mp3文件", Toast.LENGTH_SHORT).show();
                }
                // Runs for both outcomes, so after a rejected pick the label shows whatever url
                // held before, or nothing if no music was chosen yet.
                music_name.setText(url);
                break;
            default:
                break;
        }


    }

    public String getPaths(final Context context, final Uri uri) {

        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {

            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }


    @Override
    public void onPhotoSelectSuccess(String photoPath, ImageView iv_showHeadImage) {
        imgPath = photoPath;
        ImageLoader.getInstance().displayImage("file://" + imgPath, head_img, getITopicApplication().getOtherManage().getRectDisplayImageOptions());

    }

    /**
     * Runs off the main thread and builds the form fields from the intent extras, the user id and
     * the lyric. It sends them with the cover image and the music source in one upload call and
     * parses the reply. It touches no views and reports back only through handler.
     */
    private class UploadWearhourRun implements Runnable {


        public UploadWearhourRun() {


        }

        @Override
        public void run() {
            BaseResponse baseResponse = null;
            try {

                HashMap<String, String> params = new HashMap<>();


                params.put("userid", getUserID());
                params.put("song", song);
                params.put("singer", singer);
                params.put("maker", maker);
                params.put("composer", composer);
                params.put("lyricser", lyricser);
                params.put("arrangement", arrangement);
                params.put("harmony", harmony);
                params.put("mixer", mixer);
                params.put("recordroom", recordroom);
                params.put("play", play);
                // The server key is spelled createtime, while the extra and field read in onCreate
                // are spelled creattime.
                params.put("createtime", creattime);
                params.put("mixing", mixing);
                params.put("lyric", content);

                String ret = HttpUtil.uploadWearhour(params, imgPath, url, "http://app.studio.example/api/workshow/uploadWearhour");
                baseResponse = JsonParse.getBaseResponse(ret);

            } catch (Exception e) {
                progress.dismiss();
                e.printStackTrace();
            }
            // A null response covers both a thrown exception and a null result from the parser;
            // either way, what 5 is sent.
            if (baseResponse != null) {
                handler.sendMessage(handler.obtainMessage(1, baseResponse));
            } else {
                handler.sendEmptyMessage(5);
            }
        }


    }

    /**
     * Declared static so it holds no implicit reference to the activity. The WeakReference is
     * checked on each message, and the message is dropped if the activity has been collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            AddWordNextActivity activity = (AddWordNextActivity) reference.get();
            if (activity == null) {
                return;
            }

            // The progress dialog is closed before branching, so both success and failure clear
            // it.
            progress.dismiss();
            switch (msg.what) {
                case 1:
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response.isSuccess()) {
                        activity.hideKeyboard();
                        // On success the workshop screen opens and this activity finishes. The
                        // earlier screens of the flow are reached through static fields and
                        // finished as well, and those fields are cleared so the finished
                        // activities are not held.
                        activity.startActivity(new Intent(activity, WorkShopMainActivity.class));
                        activity.finish();
                        if (UploadWorkActivity.uploadWorkActivity != null) {
                            UploadWorkActivity.uploadWorkActivity.finish();
                            UploadWorkActivity.uploadWorkActivity = null;
                        }
                        if (AddWordActivity.addWordActivity != null) {
                            AddWordActivity.addWordActivity.finish();
                            AddWordActivity.addWordActivity = null;
                        }
                        activity.showErrorToast("\u4e0a\u4f20\u6210\u529f");   //上传成功
                    } else {
                        // A failed response shows the server's own message; a missing response
                        // falls to case 5 below.
                        activity.showErrorToast(response.getMessage());
                    }
                    break;

                case 5:
                default:
                    // What 5 and any unknown code show the same fixed upload-failure text.
                    activity.showErrorToast("\u4e0a\u4f20\u5931\u8d25");    //上传失败
                    break;
            }
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        // The request codes match those used in onClick: 1 opens the work picker, 2 the file
        // chooser and 3 the photo popup for head_img. The base implementation is still called
        // afterwards.
        if (requestCode == 1) {
            startActivityForResult(new Intent(this, SelectWorkActivity.class), 1);
        } else if (requestCode == 2) {
            showFileChooser();
        } else if (requestCode == 3) {
            showBottomPopupWin(head_img, "");
        }

        super.permissionSuccess(requestCode);
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
    }
}
