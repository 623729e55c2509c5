/*
 * Shows the details of one company, identified by the "comid" intent extra. A background task
 * posts that id to the server and hands the parsed response to a main-thread handler, which fills
 * the contact text, a looping poster carousel, horizontal lists of music, videos and team members,
 * and a grid of trains. Pull-to-refresh reruns the same fetch and rebuilds every section. The
 * phone number and content URL saved by initUI are what the dial and detail-page clicks use, so
 * both stay unset until a load succeeds. Scrolling fades the title bar in over the first height
 * pixels.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.BrandPavilionInfo;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.VideoActivity;
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.BrandPavilionInfoResponse;
import com.rentalix.baopeng.bean.Musics;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.Vedios;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.find.adapter.MusiciansRecommendAdapter;
import com.rentalix.baopeng.ui.service.adapter.BrandPavilionMusicAdapter;
import com.rentalix.baopeng.ui.service.adapter.BrandPavilionTrainsAdapter;
import com.rentalix.baopeng.ui.service.adapter.BrandPavilionVideoAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;
import com.rentalix.baopeng.view.MyGridView;
import com.rentalix.baopeng.view.MyRecyclerView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the scroll listener to drive the title fade, and as the click listener for
 * the detail-page text and the phone layout.
 */
public class BrandPavilionInfoActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener, View.OnClickListener {
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ObservableScrollView mScrollView;
    private LinearLayout title_layout;
    private TextView tv_title;
	/**
	 * Scroll distance in pixels over which the title bar goes from transparent to opaque, set in
	 * onCreate from 200 dp.
	 */
	private	int height;
	/**
	 * telePhone and contenturl are written only by initUI, so a click before the first successful
	 * response passes null to the dialer or web view.
	 */
	private String wmc_id,comid,telePhone,contenturl;
    private DisplayImageOptions option;

    private LinearLayout indicatorLayout;
    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages; cleared and rebuilt on every load with a non-empty poster list.
     */
    private List<ImageView> views = new ArrayList<ImageView>();

    /**
     * Carries fetch results from the background thread to the UI thread: what 1 holds a parsed
     * response in obj, and any other what is treated as a network or parse failure.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the user has left the screen; skipping them avoids touching
            // views of a finishing activity.
            if (isFinishing()) {
                return;
            }
            if (1 == msg.what) {
                BrandPavilionInfoResponse res = (BrandPavilionInfoResponse) msg.obj;
                // A response that parsed but reports failure shows the server's own message, while
                // a missing response shows the generic error.
                if (res.isSuccess()) {
                    initUI(res.getData());
                } else {
                    showErrorToast(res.getMessage());
                }
            } else {
                showErrorToast();
            }
        }

    }

    /**
     * Built during activity construction on the main thread, so it is bound to the main looper and
     * handleMessage may update views.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandpavilion_info);
        BackButtonListener();
        option = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
        comid = getIntent().getStringExtra("comid");
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        TextView tv_my_appointment=(TextView)findViewById(R.id.tv_my_appointment);
        LinearLayout l_phone=(LinearLayout)findViewById(R.id.l_phone);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("详情");
        mPullRefreshScrollView=(PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
        mScrollView=mPullRefreshScrollView.getRefreshableView();
        height=dip2px(this,200);
        mScrollView.setScrollViewListener(this);
        tv_my_appointment.setOnClickListener(this);
        // Each pull starts a fresh task; the task's onPostExecute ends the refresh animation.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

                new GetDataTask().execute();
            }
        });;
        // Initial load runs without a pull gesture; onRefreshComplete is still called afterwards,
        // which is harmless when no refresh is showing.
        new GetDataTask().execute();
        l_phone.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_my_appointment:
                    Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("title","图文详情");
                intent.putExtra("url",contenturl);
                startActivity(intent);
            break;
            case R.id.l_phone:
                // Asks for confirmation first; ACTION_DIAL only opens the dialer with the number
                // filled in and does not place the call.
                new SureOrCancelDialog2(this,
                        "是否联系客服？", new SureOrCancelDialog2.SureButtonClick() {

                    @Override
                    public void onSureButtonClick() {

                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telePhone));
                        startActivity(intent);
                    }
                }).show();
                        break;
        }

    }
    /**
     * Runs on the main thread for each successful response and rebuilds every section with new
     * adapters rather than updating existing ones, so a refresh fully replaces the previous
     * content. It also stores the phone number and content URL used by onClick.
     */
    private void initUI(final BrandPavilionInfo data){
        telePhone=data.getTelephone();
        contenturl=data.getContentUrl();
        TextView  tv_telephone=(TextView)findViewById(R.id.tv_telephone);
        TextView  tv_address=(TextView)findViewById(R.id.tv_address);
        TextView  tv_business_day=(TextView)findViewById(R.id.tv_business_day);
        tv_telephone.setText(data.getTelephone());
        tv_address.setText(data.getAddress());
        // Day and time are joined with one space, e.g. "Mon-Fri" and "9:00-18:00" give "Mon-Fri
        // 9:00-18:00".
        tv_business_day.setText(data.getBusinessDay()+" "+data.getBusinessTime());
        // initialize returns early on a null or empty poster list, so the carousel from an earlier
        // load stays as it was.
        initialize(data.getPoster());
        TextView  tv_comname=(TextView)findViewById(R.id.tv_comname);
        TextView  tv_content=(TextView)findViewById(R.id.tv_content);
        ImageView iv_logo=(ImageView)findViewById(R.id.iv_logo);
        // Without a logo no image is requested, and the view keeps whatever it showed before.
        if(data.getLogo()!=null) {
            Glide.with(this).load(data.getLogo().getSmall()).into(iv_logo);
        }
        tv_comname.setText(data.getComName());
        tv_content.setText(data.getEmploymentInfo());
        //音乐
        MyRecyclerView recycler_view = (MyRecyclerView) this.findViewById(R.id.recycler_view_musics);
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
        //设置布局管理器
        recycler_view.setLayoutManager(layoutManager);
        final BrandPavilionMusicAdapter adapter= new BrandPavilionMusicAdapter(this, data.getMusics());
        recycler_view.setAdapter(adapter);
        //设置监听事件
        adapter.setOnItemClickLitener(new BrandPavilionMusicAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Copies the tapped music entry into a WorkShowBean so the player can use it;
                // fields with no source value are set to empty strings or null, the collect flag
                // to "0", and the entry's cmid becomes the sid.
                List<Musics> musics=data.getMusics();
                WorkShowBean item =new WorkShowBean();
                item.setPoster(musics.get(position).getPoster());
                item.setFileurl(musics.get(position).getFileurl());
                item.setIslike("");
                item.setUser(null);
                item.setShareurl("");
                item.setWid(null);
                item.setSong(musics.get(position).getSong());
                item.setLyric(musics.get(position).getLyric());
                item.setContent("");
                item.setMaker(musics.get(position).getMaker());
                item.setLyricser(musics.get(position).getLyricser());
                item.setComposer(musics.get(position).getComposer());
                item.setArrangement(musics.get(position).getArrangement());
                item.setHarmony(musics.get(position).getHarmony());
                item.setMixer(musics.get(position).getMixer());
                item.setRecordroom(musics.get(position).getRecordroom());
                item.setPlay(musics.get(position).getPlay());
                item.setMixing(musics.get(position).getMixing());
                item.setSinger(musics.get(position).getSinger());
                item.setCreattime(musics.get(position).getCreattime());
                item.setComentcount("");
                item.setLikecount("");
                item.setForwardcount("");
                item.setIscollect("0");
                item.setSid(musics.get(position).getCmid());
                // The player receives the track through this manager rather than the intent, so
                // storing must happen before the activity starts.
                getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(item);
                Intent intent=new Intent(BrandPavilionInfoActivity.this,PlayMusicActivity.class);
                intent.putExtra("msg","0");
                BrandPavilionInfoActivity.this.startActivity(intent);
            }
        });

        //视频
        MyRecyclerView recycler_vediox = (MyRecyclerView) this.findViewById(R.id.recycler_videos);
        LinearLayoutManager layoutManagerx= new LinearLayoutManager(this);
        layoutManagerx.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
        //设置布局管理器
        recycler_vediox.setLayoutManager(layoutManagerx);
        // Raw list kept for the click handler, where each element is cast to Vedios to read its
        // file URL.
        final  List   vedios=data.getVeidos();
        final BrandPavilionVideoAdapter adapterx= new BrandPavilionVideoAdapter(this,data.getVeidos() );
        //设置适配器
        recycler_vediox.setAdapter(adapterx);
        //设置监听事件
        adapterx.setOnItemClickLitener(new BrandPavilionVideoAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent=new Intent(BrandPavilionInfoActivity.this,VideoActivity.class);
                intent.putExtra("url",((Vedios) vedios.get(position)).getFileurl());
                startActivity(intent);
            }
        });
        //乐队成员
        MyRecyclerView recyclerx = (MyRecyclerView) this.findViewById(R.id.recycler_users);
        LinearLayoutManager layoutx= new LinearLayoutManager(this);
        layoutx.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
        //设置布局管理器
        recyclerx.setLayoutManager(layoutx);
        final MusiciansRecommendAdapter adapiterx= new MusiciansRecommendAdapter( this,data.getTeam());
        //设置适配器
        recyclerx.setAdapter(adapiterx);
        adapiterx.setOnItemClickLitener(new MusiciansRecommendAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {

                Intent intent = new Intent(BrandPavilionInfoActivity.this, PersonalDataActivity.class);
                // The position indexes the team list directly, and the element is cast to User to
                // read the id passed as "uid".
                intent.putExtra("uid",((User) data.getTeam().get(position)).getUserid());
               BrandPavilionInfoActivity. this.startActivity(intent);
            }
        });
        // Each train is handed over as a Serializable under "item", so every element of this list
        // must implement Serializable or the cast throws when it is tapped.
        final  List trains=data.getTrains();
        MyGridView gv_trains=(MyGridView)findViewById(R.id.gv_trains);
        gv_trains.setAdapter(new BrandPavilionTrainsAdapter(this, data.getTrains()));
        gv_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrandPavilionInfoActivity.this, TraingClubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", (Serializable) trains.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }
    /**
     * Does the network call off the main thread; the result travels through the handler, and the
     * String[] result is always null and serves only to trigger onPostExecute.
     */
    private class  GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... arg0) {

            BrandPavilionInfoResponse response = null;
            Map<String,String>params=new HashMap<>();
            params.put("comid",comid);
            try {
                // Any exception from the request or the parsing leaves response null, which turns
                // into what 5 and the generic error toast.
                response = JsonParse.getBrandPavilionInfoResponse(HttpUtil.postMsg(HttpUtil
                        .getData(params), "http://api.example/api2/Company/company_info"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != response) {
                handler.sendMessage(handler.obtainMessage(1, response));
            } else {
                handler.sendEmptyMessage(5);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after doInBackground whether or not the load succeeded, so
            // the refresh indicator always stops.
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    /**
     * Builds the carousel pages with a copy of the last poster at the front and the first at the
     * end, matching setCycle(true). For posters A, B, C the pages are C, A, B, C, A; a single
     * poster A gives A, A, A.
     */
    private void initialize(List<AvatarBean> list) {
        if(null==list || list.isEmpty()){
            return;
        }
        indicatorLayout=(LinearLayout)findViewById(R.id.layout_viewpager_indicator);
        // The pager is a fragment declared in the layout, looked up here rather than created.
        cycleViewPager=(CycleViewPager)getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Clearing the list stops a refresh from appending to the images of the previous load.
        if(null!=views){
            views.clear();
        }
        views.add(ViewFactory.getImageView(this, list.get(list.size()-1).getOriginal(), option));
        for(int i=0;i<list.size();i++){
            views.add(ViewFactory.getImageView(this, list.get(i).getOriginal(), option));

        }
        views.add(ViewFactory.getImageView(this, list.get(0).getOriginal(), option));
        cycleViewPager.setCycle(true);
        // No banner info list is passed, only the image views, the click listener, the indicator
        // container and the inactive and active dot drawables.
        cycleViewPager.setData(views, null, mAdCycleViewListener, indicatorLayout,R.drawable.discover_inactive,R.drawable.discover_active,1);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(Banner info, int position, View imageView) {
            if (cycleViewPager.isCycle() && info.getNtype() == null) {
                return;
            }
        }
        @Override
        public void onImageClick(int imgPos, View imageView) {


        }

    };
    /**
     * Fades the title background (red 240, 82, 75) and its white text together, with alpha 0 at
     * the top, rising linearly up to height and 255 beyond it. For height 400 and y 100: scale
     * 0.25, alpha 63.75, cast to 63.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Zero or negative offsets, as from overscroll, count as the top and keep the bar fully
        // transparent.
        if(y<=0){
            title_layout.setBackgroundColor(Color.argb((int) 0, 240,82, 75));
            tv_title.setTextColor(Color.argb((int) 0, 254,254, 254));
        }else if(y > 0 && y <= height){ //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            // The float cast matters: integer division would give 0 for every y below height and
            // jump straight from transparent to opaque.
            float scale = (float) y / height;
            float alpha = (255 * scale);
            tv_title.setTextColor(Color.argb((int) alpha, 254, 254, 254));
            title_layout.setBackgroundColor(Color.argb((int) alpha, 240, 82, 75));
        } else {
            // Past the poster height the bar is pinned fully opaque, so fast flings that skip past
            // height never leave it partly faded.
            title_layout.setBackgroundColor(Color.argb((int) 255, 240, 82, 75));
            tv_title.setTextColor(Color.argb((int) 255, 254,254, 254));
        }
    }

}
