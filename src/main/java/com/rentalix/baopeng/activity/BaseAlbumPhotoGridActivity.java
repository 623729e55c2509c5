/*
 * Shows an editable grid of a user's album photos, adds new ones from the gallery or camera, and
 * uploads or deletes them on background threads. initView fills the shared static thumbPictures
 * list and binds PhotoReleaseGridAdapter to it. The popup's gallery and camera callbacks start
 * activities, and onActivityResult passes their picks to UpdateImagesRun. UpdateImagesRun and
 * DeleteRun post their parsed server replies to MyHandler, which edits thumbPictures on the main
 * thread and refreshes the grid. The static type string decides whether the add tile and delete
 * buttons appear, and onDestroy resets the shared list to only the add tile.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.ImgResponse;
import com.rentalix.baopeng.layout.PhotoPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.BitmapUtil;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.ImageCompress;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.UnScrollGridView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BaseAlbumPhotoGridActivity extends BaseActivity implements PhotoPopupWindow.SelectPhotoListener {
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_CAMERA = 23;
    public static final int PICTURE_UPDATE_ICON = R.drawable.show_fabuzp_tianjia;
    /**
     * Static, so the selection and the grid list below are shared by every instance of this
     * activity and outlive any single one; onDestroy resets thumbPictures through
     * clearCurreantThumbList.
     */
    private static ArrayList<String> selectedPicture = new ArrayList<String>();
    public static ArrayList<String> thumbPictures = new ArrayList<String>();

    /**
     * Compared with "1" in initView and "0" in getView: "1" hides the add tile, and only "0" shows
     * delete buttons.
     */
    public static String type = "";

    private UnScrollGridView gridView;
    private PhotoReleaseGridAdapter adapter;

    private String camera_pic_path;

    private static int deletePosition;// 要删除图片跟位置
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity weakly, so a reply that arrives after the activity has been collected is
     * dropped instead of keeping it in memory.
     */
    private static class MyHandler extends Handler {// 持有弱引用，防止内存溢出
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseAlbumPhotoGridActivity activity = (BaseAlbumPhotoGridActivity) reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Reply from DeleteRun: the server-confirmed path is removed from thumbPictures by
                // value, not by position, so it stays right even if the list shifted while the
                // request was in flight.
                case 1:
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response.isSuccess()) {
                        thumbPictures.remove(msg.getData().getString("origin"));
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.showErrorToast(response.getMessage());
                        progress.dismiss();
                    }
                    break;
                // Reply from UpdateImagesRun: each returned original is inserted at index 0, so
                // the batch lands in front of older photos in reverse order; returned [a, b] turns
                // [x, icon] into [b, a, x, icon].
                case 2:
                    progress.dismiss();
                    ImgResponse imgResponse = (ImgResponse) msg.obj;
                    if (imgResponse.isSuccess()) {

                        selectedPicture.clear();
                        List<AvatarBean> avatar = imgResponse.getData().getItems();
                        for (int i = 0; i < avatar.size(); i++) {
                            thumbPictures.add(0, avatar.get(i).getOriginal());
                        }
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.showErrorToast(imgResponse.getMessage());
                        progress.dismiss();
                    }
                    break;
                // Any other code lands here, including the 5 that both runnables send when the
                // request threw or gave no parseable reply.
                default:
                    activity.showErrorToast();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog(false, null);
        // Restores the camera output path, so a result delivered after the activity was recreated
        // can still be found.
        if (savedInstanceState != null) {
            camera_pic_path = savedInstanceState.getString("camera_pic_path");
        }
    }

    /**
     * 更新图片方法
     * 
     * @param avaPics 网络图片
     */

    protected void initView(List<AvatarBean> avaPics) {
        // 如果传递图片不为空
        thumbPictures.clear();
        // A null list leaves only the add tile, or an empty grid when type is "1".
        if (avaPics != null) {
            for (int i = 0; i < avaPics.size(); i++) {
                thumbPictures.add(avaPics.get(i).getOriginal());

            }
        }
        if (!type.equals("1")) {
            // The add tile is stored as the drawable id in string form, and other code finds it by
            // comparing against this same string.
            thumbPictures.add(PICTURE_UPDATE_ICON + "");
        }
        gridView = (UnScrollGridView) findViewById(R.id.gridView);
        adapter = new PhotoReleaseGridAdapter(thumbPictures, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add tile opens the source popup; any other tile opens the viewer on
                // a copy of the full list at the tapped index.
                if (thumbPictures.get(position).equals(String.valueOf(PICTURE_UPDATE_ICON))) {
                    showBottomPopupWin();
                } else {
                    Intent intent = new Intent(BaseAlbumPhotoGridActivity.this, GalleryActivity.class);
                    ArrayList<String> image_urls = new ArrayList<String>();
                    for (String str : thumbPictures) {
                        image_urls.add(str);
                    }
                    intent.putExtra("image_urls", image_urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
    }

    public void showBottomPopupWin() {
        hideKeyboard();

        LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) lay.inflate(R.layout.bottom_photo_select_popupwindow, null);
        PhotoPopupWindow mPhotoPopupWindow = new PhotoPopupWindow(this, layout);
        mPhotoPopupWindow.setAnimationStyle(R.style.BottomPopupAnimation);
        // Anchored to the decor view, so the popup sits at the bottom of the whole window; this
        // activity is set as its listener so onGallery and onCamera are called back here.
        mPhotoPopupWindow.showAtLocation(BaseAlbumPhotoGridActivity.this.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        mPhotoPopupWindow.setOnSelectPhotoListener(this);
    }

    private void pickPhotoFromCamera() {
        // The capture target is on external storage, so without mounted media the camera is not
        // started.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showErrorToast("请插入sd卡");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File f = new File(BasePhotoActivity.SAVEPATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Saved in a field, and across recreation by onSaveInstanceState, because the camera
        // result does not return the path it wrote to.
        camera_pic_path = BasePhotoActivity.SAVEPATH + "/" + fileName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camera_pic_path)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onGallery(View v) {
        Intent gallery = new Intent(this, SelectPictureActivity.class);
        // Passes the current list, add tile included, so the picker can start from what is already
        // shown.
        gallery.putExtra("intent_selected_picture", thumbPictures);
        startActivityForResult(gallery, REQUEST_PICK);
    }

    @Override
    public void onCamera(View v) {
        pickPhotoFromCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so a cancelled pick uploads nothing stale; on a gallery result the whole
        // list is then replaced by the returned one.
        selectedPicture.clear();
        if (resultCode == RESULT_OK) {
            // Any request code other than REQUEST_CAMERA is treated as a gallery result.
            if (requestCode != REQUEST_CAMERA) {
                selectedPicture = (ArrayList<String>) data
                        .getSerializableExtra("intent_selected_picture");
            } else {
                selectedPicture.add(camera_pic_path);
            }
            progress.show();
            // The upload runs off the main thread; the progress dialog shown just above is
            // dismissed in MyHandler or by the runnable.
            new Thread(new BaseAlbumPhotoGridActivity.UpdateImagesRun(selectedPicture)).start();
        }

    }

    /**
     * Binds the grid to the list it is given, here always the shared thumbPictures, so edits to
     * that list appear after notifyDataSetChanged or a new adapter.
     */
    public class PhotoReleaseGridAdapter extends BaseAdapter {
        private ArrayList<String> bitmapPathList;
        private LayoutInflater mLayoutInflater;
        private DisplayImageOptions options;

        public PhotoReleaseGridAdapter(ArrayList<String> bitmapPathList, Context context) {
            this.bitmapPathList = bitmapPathList;
            this.mLayoutInflater = LayoutInflater.from(context);
            options = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
        }

        @Override
        public int getCount() {
            // Caps the grid at nine tiles; entries after the ninth stay in the list but are not
            // shown.
            if (bitmapPathList.size() > 9) {
                return 9;
            }
            return bitmapPathList.size();
        }

        @Override
        public String getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyGridViewHolder holder;
            View v = convertView;
            String header = "file://";
            if (v == null) {
                holder = new MyGridViewHolder();
                v = mLayoutInflater.inflate(R.layout.griditem_picture_delete, parent, false);
                holder.imageView = (ImageView) v.findViewById(R.id.imageview);
                holder.delete_btn = v.findViewById(R.id.delete_btn);
                v.setTag(holder);
            } else {
                holder = (MyGridViewHolder) v.getTag();
            }

            // The add tile is loaded as a drawable resource by id, other entries as local files.
            if (bitmapPathList.get(position).equals(PICTURE_UPDATE_ICON + "")) {
                header = "drawable://";
            } else {
                header = "file://";
            }

            // Delete is offered only when type is "0", and never on the add tile.
            if (!type.equals("0")) {
                holder.delete_btn.setVisibility(View.GONE);
            } else {
                holder.delete_btn.setVisibility(bitmapPathList.get(position).equals(PICTURE_UPDATE_ICON + "") ? View.GONE
                        : View.VISIBLE);
            }

            // A new listener is set on each bind, so a recycled view deletes the path now at its
            // position, not the one it first showed.
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The handler removes the entry with this path once the server confirms the
                    // delete.
                    deletePosition = position;
                    new Thread(new DeleteRun(bitmapPathList.get(position))).start();
                }
            });

            // The add tile is shown through the drawable scheme with the adapter's options; other
            // entries are passed as stored, such as the server URLs put in by MyHandler.
            if (thumbPictures.get(position).equals(String.valueOf(PICTURE_UPDATE_ICON))) {
                ImageLoader.getInstance().displayImage(header + bitmapPathList.get(position), holder.imageView,
                        options);
            } else {
                ImageLoader.getInstance().displayImage(bitmapPathList.get(position), holder.imageView,
                        getITopicApplication().getOtherManage().getRectDisplayImageOptions());
            }
            return v;
        }
    }

    /**
     * 异步上传图片
     */
    private class UpdateImagesRun implements Runnable {

        /**
         * Shadows the outer static list: only the paths to upload live here.
         */
        private ArrayList<String> thumbPictures = new ArrayList<String>();

        public UpdateImagesRun(ArrayList<String> thumbPictures2) {
            for (String s : thumbPictures2) {
                // Keeps only local paths: the add tile is skipped, and any entry containing "http"
                // is taken out again because it is already on the server.
                if (!s.equals(PICTURE_UPDATE_ICON + "")) {
                    this.thumbPictures.add(s);
                }
                if (s.indexOf("http") >= 0) {
                    this.thumbPictures.remove(s);
                }
            }
        }

        @Override
        public void run() {
            ImgResponse imgResponse = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                // Sends the user id with the kept files as one multipart upload; any exception
                // leaves imgResponse null.
                imgResponse = JsonParse.getNImgResponse(HttpUtil.upload(map, thumbPictures,
                        "https://api.photo-app.example/api/user/uploadPhotos"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imgResponse != null) {
                handler.sendMessage(handler.obtainMessage(2, imgResponse));
            } else {
                // On failure the dialog is closed here, and code 5 makes MyHandler show a generic
                // error.
                progress.dismiss();
                handler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * 异步删除单个图片
     */
    private class DeleteRun implements Runnable {
        private String origin;

        public DeleteRun(String origin) {
            this.origin = origin;
        }

        public void run() {
            BaseResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                map.put("origin", origin);
                // Posts the user id and the photo's path form-encoded; the path is also put on the
                // message so MyHandler knows which entry to remove.
                response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(map),
                        "https://api.photo-app.example/api/user/deletePhotos"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                Message msg = handler.obtainMessage(1, response);
                msg.getData().putString("origin", origin);
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super so the shared static list is reset before the activity is torn down.
        clearCurreantThumbList();
        super.onDestroy();
    }

    /**
     * 异步压缩图片
     */
    private class CompressRun implements Runnable {

        private ArrayList<String> orgPictures;

        public CompressRun(ArrayList<String> orgPictures) {
            this.orgPictures = orgPictures;
        }

        @Override
        public void run() {
            try {
                final ArrayList<String> tempThumbPictures = new ArrayList<String>();
                // Each path is compressed on its own; a file whose bitmap comes back null is
                // skipped, so the result may be shorter than the input.
                for (String string : orgPictures) {
                    ImageCompress imageCompress = new ImageCompress();
                    ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
                    options.filePath = string;
                    Bitmap newBitmap = imageCompress.compressFromUri(BaseAlbumPhotoGridActivity.this, options);
                    if (newBitmap == null) {
                        continue;
                    }
                    // Writes the compressed bitmap, passing 80, and keeps the new file's path for
                    // the grid.
                    String newThumPath = BitmapUtil.saveMyBitmapWithCompress(string, newBitmap, 80);
                    tempThumbPictures.add(newThumPath);
                }

                // The list and grid are touched only on the main thread; the list is reset to the
                // add tile and the thumbnails go in front of it under a fresh adapter.
                BaseAlbumPhotoGridActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        clearCurreantThumbList();
                        thumbPictures.addAll(0, tempThumbPictures);
                        PhotoReleaseGridAdapter adapter = new PhotoReleaseGridAdapter(thumbPictures,
                                BaseAlbumPhotoGridActivity.this);
                        gridView.setAdapter(adapter);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除缓存内图片
     */
    private void clearCurreantThumbList() {
        // deleteOnExit only queues each path for removal when the VM exits; entries that are no
        // files, such as the add tile id or URLs, are left alone.
        for (String string : thumbPictures) {
            File file = new File(string);
            file.deleteOnExit();
        }
        thumbPictures.clear();
        // After clearing, the add tile is put back so the list always ends with it.
        thumbPictures.add(PICTURE_UPDATE_ICON + "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the pending camera path across recreation; onCreate reads it back.
        outState.putString("camera_pic_path", camera_pic_path);
        super.onSaveInstanceState(outState);
    }

    /**
     * Caches a tile's two views on its tag so recycled tiles skip findViewById.
     */
    private static class MyGridViewHolder {
        private ImageView imageView;
        private View delete_btn;
    }

}
