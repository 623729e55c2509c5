/*
 * Lists work-show items under three header tabs: followed users, and two community tabs told apart
 * by workshow_type. The header also shows the user's avatar and background. List loading, paging,
 * adapter, list and tab state live in BaseWorkShowActivity. This class builds the header, switches
 * the filter fields on a tab press, restarts loading, and applies edits reported back from child
 * screens through onActivityResult. The background image is stored on the user as a JSON string.
 * onPhotoUploadSuccess writes it and initHeadImage reads its "origin" entry.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Avatar;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.util.JsonUtil;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkShowActivity extends BaseWorkShowActivity {
    private static Tencent mTencent;
    /**
     * Static and public, so its value is shared by all instances. getApi hands it to the base
     * class.
     */
    public static String targetApi;
    public PullToRefreshPagedListView pullToRefreshView;
    private String currentSelectId;
    private ImageView imageView1;
    private ImageView imageView2;
    private View mEmptyLayout;
    private TextView fcsq_btn;
    private View pullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifeshow);
        BackButtonListener();
        ((TextView) findViewById(R.id.title)).setText("作品秀");

        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    protected void initView() {
        // The base setup runs first. The header lookups below then assign fields such as gz_btn
        // and sq_btn that the base declares.
        super.initView();


        initProgressDialog();
        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        ImageView add_shx = (ImageView) findViewById(R.id.add_shx);
        // Needs listView to be assigned first, because it adds the header to that list.
        initHeadImage();
        // Shows the indicator before refresh starts loading. The refresh method only starts the
        // thread.
        pullToRefreshView.setRefreshing();
        refresh();
        add_shx.setOnClickListener(this);
    }

    protected void initListener() {
        super.initListener();
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                refresh();
            }

            @Override
            public void onPullUpToRefresh() {
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Result codes from child screens: 1 deletes the returned item, 2 copies its counters and like
     * state onto the matching entry, 3 reloads everything. Results carrying no data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        WorkShowBean workShow = (WorkShowBean) data.getSerializableExtra("workshow");
        switch (resultCode) {
            case 1:
                if (workShow == null) {
                    return;
                }
                // Matches on wid and removes the entry in place, then redraws.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getWid().equals(workShow.getWid())) {
                        list.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 2:
                if (workShow == null) {
                    return;
                }
                // Only like, comment and forward counts and the like flag are copied. Other fields
                // of the local entry stay as they were.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getWid().equals(workShow.getWid())) {
                        WorkShowBean liveShowBean = list.get(i);
                        liveShowBean.setLikecount(workShow.getLikecount());
                        liveShowBean.setComentcount(workShow.getComentcount());
                        liveShowBean.setForwardcount(workShow.getForwardcount());
                        liveShowBean.setIslike(workShow.getIslike());
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 3:
                // Code 3 is answered by the release screen, started with request 3 from add_shx.
                pullToRefreshView.setRefreshing();
                refresh();
                break;
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onNetWorkFinish(Message msg) {
        // Stops the pull-to-refresh indicator whenever a network round ends.
        pullToRefreshView.onRefreshComplete();

    }


    @Override
    public void onRefreshNetWorkSuccess(List<WorkShowBean> list1) {

        // Shows the empty placeholder only when the refreshed list has no items.
        pullToRefreshView.setEmptyView(list1.isEmpty() ? mEmptyLayout : null);
    }

    @Override
    protected String getApi() {
        return targetApi;
    }

    @Override
    protected void refresh() {
        // Only starts the base class's load runnable. Callers that want the indicator call
        // setRefreshing themselves.
        new Thread(run).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The followed tab needs a login. It sets ismyfollow to "1" and leaves workshow_type
            // unchanged.
            case R.id.gz_btn:
                if (checkLogined()) {
                    gz_btn.setTextColor(this.getResources().getColor(R.color.blue_dark_press_color));
                    sq_btn.setTextColor(this.getResources().getColor(R.color.white_color));
                    fcsq_btn.setTextColor(this.getResources().getColor(R.color.white_color));
                    ismyfollow = "1";
                    pullToRefreshView.setRefreshing();
                    refresh();
                }
                break;
            // Each community tab clears the follow filter and sets workshow_type: "2" here and "1"
            // for sq_btn. Each highlights its own tab before reloading.
            case R.id.fcsq_btn:
                sq_btn.setTextColor(this.getResources().getColor(R.color.white_color));
                gz_btn.setTextColor(this.getResources().getColor(R.color.white_color));
                fcsq_btn.setTextColor(this.getResources().getColor(R.color.blue_dark_press_color));
                ismyfollow = "0";
                workshow_type = "2";
                pullToRefreshView.setRefreshing();
                refresh();
                break;
            case R.id.sq_btn:
                sq_btn.setTextColor(this.getResources().getColor(R.color.blue_dark_press_color));
                gz_btn.setTextColor(this.getResources().getColor(R.color.white_color));
                fcsq_btn.setTextColor(this.getResources().getColor(R.color.white_color));
                ismyfollow = "0";
                workshow_type = "1";
                pullToRefreshView.setRefreshing();
                refresh();
                break;
            // Opens the release screen with request 3, whose result triggers a reload.
            case R.id.add_shx:
                if (checkLogined()) {
                    Intent addIntent = new Intent();
                    addIntent.setClass(WorkShowActivity.this, WorkReleaseActivity.class);
                    startActivityForResult(addIntent, 3);
                }
                break;
            case R.id.imageView2:
                if (checkLogined()) {
                    Intent mainIntent = new Intent(this, MyShowMainActivity.class);
                    mainIntent.putExtra("uid", getUserID());
                    startActivity(mainIntent);
                }
                break;
            case R.id.imageView1:
                if (checkLogined()) {
                    // Lets a logged-in user replace the header background through the
                    // "user/changePoster" upload path.
                    showBottomPopupWin(imageView1, "user/changePoster");
                }
                break;
        }
    }

    public void initHeadImage() {

        // Removes any earlier header before inflating a new one, so calling this again does not
        // stack headers.
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(pullView);
        }
        pullView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.workshow_headlayout, null);
        gz_btn = (TextView) pullView.findViewById(R.id.gz_btn);
        sq_btn = (TextView) pullView.findViewById(R.id.sq_btn);
        fcsq_btn = (TextView) pullView.findViewById(R.id.fcsq_btn);
        imageView2 = (ImageView) pullView.findViewById(R.id.imageView2);
        imageView1 = (ImageView) pullView.findViewById(R.id.imageView1);
        TextView name = (TextView) pullView.findViewById(R.id.name);

        // With no stored user, only a login prompt is shown. Avatar and background are not loaded.
        User user = getUser_2();
        if (user == null) {
            name.setText("请登录");
        } else {
            name.setText(user.getName());
            ImageLoader.getInstance().displayImage(user.getAvatar().getSmall(), imageView2, getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
            // The background string is parsed as a JSON map, and its "origin" entry is the image
            // shown. An empty or null string falls back to the bundled default.
            if (user.getBackgrounp() != null && !user.getBackgrounp().equals("")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = JsonUtil.getObject(user.getBackgrounp(), HashMap.class);
                ImageLoader.getInstance().displayImage(map.get("origin").toString(), imageView1, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
            } else {
                imageView1.setImageResource(R.drawable.personal_center_bg);
            }
        }
        gz_btn.setOnClickListener(this);
        sq_btn.setOnClickListener(this);
        fcsq_btn.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        listView.addHeaderView(pullView);
    }


    @Override
    public void onPhotoSelectSuccess(String paths, ImageView imgView) {
        ImageLoader.getInstance().displayImage("file://" + paths, imageView1, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
    }

    @Override
    public void onPhotoUploadSuccess(AvatarBean avatarBean, String paths, ImageView imgView) {
        super.onPhotoUploadSuccess(avatarBean, paths, imgView);
        if (avatarBean != null) {
            User user = getUser_2();
            Avatar avatar = new Avatar();
            avatar.setOrigin(avatarBean.getOriginal());
            avatar.setSmall(avatarBean.getSmall());
            // Stores the uploaded image as JSON of an Avatar with origin and small URLs, the same
            // string initHeadImage parses. The user is then saved so later screens see the new
            // background.
            user.setBackgrounp(JsonUtil.getJson(avatar));

            getITopicApplication().getMyUserBeanManager().storeUserInfo(user);
        }
    }


}
