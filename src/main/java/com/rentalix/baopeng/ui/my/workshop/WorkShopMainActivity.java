/*
 * Hosts a two-tab pager whose first page is MyWorkShopFragment and second is PayWorkShopFragment,
 * plus one action button whose behaviour depends on the current page. On each resume GetDataTask
 * fetches the user profile in the background and posts it to MyHandler, which stores the user on
 * the main thread. On the second page the button checks the user's certification and payment
 * flags, then chains two selection dialogs. The final selection is put in selectList and sent by
 * the run Runnable on a new thread. The result of that request comes back to the handler, which
 * refreshes the user data and the download page.
 */
package com.rentalix.baopeng.ui.my.workshop;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.UploadWorkActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.PalyedType;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseCompatActivity;
import com.rentalix.baopeng.ui.my.CertificationActivity;
import com.rentalix.baopeng.ui.service.adapter.MyViewPagerAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.WorkShopSelectDg1;
import com.rentalix.baopeng.view.WorkShopSelectDg2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 作品库 主界面 */
public class WorkShopMainActivity extends BaseCompatActivity implements View.OnClickListener{

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView title;
    private LinearLayout mPutOnLl;
    private TextView mUploadTv;

    private MyViewPagerAdapter mViewPagerAdapter;
    private ArrayList<Fragment> mFragments;
    /**
     * Tab entries with only the name set; the adapter gets this list together with mFragments, so
     * both must keep the same index order.
     */
    private ArrayList<PalyedType> mList;

    /**
     * Kept as fields so the handler can call refresh on mPayFragment after a successful purchase.
     */
    private MyWorkShopFragment myFragment;
    private PayWorkShopFragment mPayFragment;
    /**
     * Built during field initialisation, which happens on the main thread, so its messages are
     * handled on the UI thread where views and dialogs may be touched.
     */
    private MyHandler handler = new MyHandler(this);

    private WorkShopSelectDg1 dialog1;
    private WorkShopSelectDg2 dialog2;
    /**
     * Written by the second dialog's callback and read by run on a worker thread; it is assigned
     * before the thread starts, so run sees the new selection.
     */
    private List<WorkShowBean> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_work_shop);
        setTitleValue("作品库");
        BackButtonListener();
        initUI();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
        new GetDataTask().execute();
    }

    private void initUI() {
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager)findViewById(R.id.id_viewpager);

        mPutOnLl = (LinearLayout) findViewById(R.id.id_put_on_ll);
        mUploadTv = (TextView) findViewById(R.id.upload_tv);
        mPutOnLl.setOnClickListener(this);

        // Posted because the tabs do not exist yet: configViews creates them later in onCreate,
        // and the posted reflection runs after that, when the tab strip has one child per tab.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout,50,50);
            }
        });

        // Both dialogs are created once and reused by every purchase flow; each flow supplies
        // fresh data and a listener through setDate.
        dialog1 = new WorkShopSelectDg1(this,this);
        dialog2 = new WorkShopSelectDg2(this,this);
    }

    private void initData(){
        mList = new ArrayList<>();
        PalyedType palyedType1 = new PalyedType();
        palyedType1.setWmctName("我的作品库");
        mList.add(palyedType1);

        PalyedType palyedType2 = new PalyedType();
        palyedType2.setWmctName("下载作品库");
        mList.add(palyedType2);


        mUploadTv.setText("上传");


        if(mFragments == null)
            mFragments = new ArrayList<Fragment>();
        else mFragments.clear();

        // The index alone decides which fragment is built (0 for own works, 1 for downloaded
        // works), so reordering mList changes which page each tab shows. Each fragment gets an
        // empty Bundle.
        for(int i = 0; i < mList.size(); i++){
            if(i == 0){
                Bundle bundle = new Bundle();
                myFragment = new MyWorkShopFragment();
                myFragment.setArguments(bundle);
                mFragments.add(i, myFragment);
            }else if(i == 1){
                Bundle bundle = new Bundle();
                mPayFragment = new PayWorkShopFragment();
                mPayFragment.setArguments(bundle);
                mFragments.add(i, mPayFragment);
            }
        }

        configViews();
    }

    private void configViews() {
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mList, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // 该方法能使ViewPager与Indicator联动
        mTabLayout.setupWithViewPager(mViewPager);
        //设置Tablayout标签的显示内容
        mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);

        // Only the button label changes here (page 0 shows the upload text, any other page the
        // listing text); onClick reads getCurrentItem to pick the action, not the label.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 页面切换时
                if(i == 0){
                    mUploadTv.setText("上传");
                }else{
                    mUploadTv.setText("上架");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 修改 tablayout的 indicator 宽度
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    private void setIndicator (TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's non-public field named slidingTabIndicator by reflection to reach the
        // LinearLayout holding one view per tab. It then resizes each tab view, which narrows the
        // drawn indicator.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        }catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        // Converts dip to pixels with the system display density and truncates the result; for
        // example, 50 dip at density 3.0 gives 150.0, cast to 150 px per side.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);

            // Width 0 with weight 1 splits the strip equally between the tabs; the left and right
            // margins then shrink each tab's area inside its share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.id_put_on_ll:
                if(mViewPager.getCurrentItem() == 0){
                    startActivity(new Intent(WorkShopMainActivity.this, UploadWorkActivity.class));
                }else if(mViewPager.getCurrentItem() == 1){
                    User user = getUser_2();
                    String isCert = user.getIsCert();
                    // Proceeds only when the certification flag equals "1"; otherwise it opens the
                    // certification screen with the extra come set to "1".
                    if(!TextUtils.isEmpty(isCert) && TextUtils.equals("1",isCert)){
                        // If the payment flag is not "1", ProtocolActivity is started for a
                        // result, and onActivityResult restarts this same dialog chain.
                        if(!TextUtils.isEmpty(user.getIsPay()) && TextUtils.equals("1",user.getIsPay())){
                            // dialog1 is loaded for the current user id; its callback hands its
                            // list to dialog2, and dialog2's callback delivers the final selection
                            // that starts the purchase request.
                            dialog1.setDate(getUserID(),new WorkShopSelectDg1.SelectListListener() {
                                @Override
                                public void getSelectList(List<WorkShowBean> list) {
                                    dialog2.setDate(WorkShopMainActivity.this,list,new WorkShopSelectDg2.SelectListListener() {
                                        @Override
                                        public void getSelectList(List<WorkShowBean> list) {

                                            selectList = list;
                                            new Thread(run).start();

                                        }
                                    });
                                    dialog2.show();
                                }
                            });
                            dialog1.show();

                        }else{
                            startActivityForResult(new Intent(WorkShopMainActivity.this, ProtocolActivity.class),1);
                        }
                    }else {
                        Intent intent = new Intent(WorkShopMainActivity.this, CertificationActivity.class);
                        intent.putExtra("come","1");
                        startActivity(intent);

                    }

                }

                break;
            // Opens the music player with the extra msg set to "10".
            case R.id.play_btn:
                Intent intent = new Intent(WorkShopMainActivity.this, PlayMusicActivity.class);
                intent.putExtra("msg","10");
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1){
            dialog1.setDate(getUserID(), new WorkShopSelectDg1.SelectListListener() {
                @Override
                public void getSelectList(List<WorkShowBean> list) {
                    dialog2.setDate(WorkShopMainActivity.this, list, new WorkShopSelectDg2.SelectListListener() {
                        @Override
                        public void getSelectList(List<WorkShowBean> list) {

                            selectList = list;
                            new Thread(run).start();

                        }
                    });
                    dialog2.show();
                }
            });
            dialog1.show();
        }
    }


    /**
     * Keeps the activity through a WeakReference and switches on msg.what: 111 stores the fetched
     * user, 1000 handles the purchase reply, and anything else shows the generic error toast. This
     * includes 5 from GetDataTask and 3 from run.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            WorkShopMainActivity activity = (WorkShopMainActivity) reference.get();
            switch (msg.what) {
                case 111:
                    UserResponse userResponse = (UserResponse) msg.obj;
                    if(userResponse.isSuccess()){
                        User user = userResponse.getData().getUser();
                        activity.getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity
                                (user);
                    }else{
                        activity.showErrorToast(userResponse.getMessage());
                    }
                    break;

                case 1000:      //  购买作品
                    BaseResponse baseResponse0 = (BaseResponse) msg.obj;
                    activity.showErrorToast(baseResponse0.getMessage());
                    // The server message is shown whether or not the request succeeded. Only on
                    // success is the profile fetched again, the second dialog closed and the
                    // download page refreshed.
                    if(baseResponse0.isSuccess()){
                        new GetDataTask().execute();//购买成功 刷新用户信息

                        activity.dialog2.dismiss();
                        activity.mPayFragment.refresh();//刷新 下载作品库
                    }
                    break;
                default:
                    activity.showErrorToast();
                    break;
            }
        }
    }

    private class GetDataTask extends
            AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            UserResponse userResponse = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", getUserID());
                map.put("userid", getUserID());
                String mod = "http://app.sample-host.example/api/user/userinfo";
                String value = HttpUtil.getData(map);
                String urlString = HttpUtil.postMsg(value, mod);
                userResponse = JsonParse.getUserResponse(urlString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // userResponse stays null when the request or parsing threw, which becomes message 5
            // and the generic error toast.
            if (userResponse != null) {
                handler.sendMessage(handler.obtainMessage(111, userResponse));
            } else {
                handler.sendEmptyMessage(5);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);

        }
    }

    /**
     * Builds one form entry per selected work, with the key music[sid] and the price as the value.
     * For sids 7 and 9 priced "2" and "3", this gives music[7]=2 and music[9]=3 next to userid. A
     * repeated sid overwrites the earlier entry in the HashMap.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            BaseResponse baseResponse = null;
            try{
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid",getUserID());
                for (int i=0;i<selectList.size();i++){
                    map.put("music["+selectList.get(i).getSid()+"]",selectList.get(i).getPrice());
                }
                String mod = "http://app.sample-host.example/api2/musicdownload/add";
                String value = HttpUtil.getData(map);
                String urlString = HttpUtil.postMsg(value, mod);
                baseResponse = JsonParse.getBaseResponse(urlString);
            }catch (Exception e){
                // 失败时由下面的空值判断统一提示
                baseResponse = null;
            }
            // Any exception or unparsed reply leaves baseResponse null, and message 3 falls to the
            // handler's default branch.
            if(baseResponse != null){
                handler.sendMessage(handler.obtainMessage(1000, baseResponse));
            }else{
                handler.sendEmptyMessage(3);
            }
        }
    };
}
