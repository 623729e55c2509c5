/*
 * Builds the home feed screen: a background task downloads one index response, and a handler on
 * the main thread fans it out into a banner carousel and several horizontal lists of users, songs,
 * events and albums. The fetched data, the activity and the banner views live in static fields, so
 * the static init methods and shared click listeners can reach them without an instance.
 * initNewmans must run first on each response, because it sets the static data, song lists and
 * activity reference that every other init method reads. A pull-to-refresh repeats the fetch, and
 * a sign-in button posts a request whose reply comes back through the same handler.
 */
package com.rentalix.baopeng.ui.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.CampaignActivity;
import com.rentalix.baopeng.activity.FollowsCountActivity;
import com.rentalix.baopeng.activity.LifeShowActivity;
import com.rentalix.baopeng.activity.LifeShowDetailActivity;
import com.rentalix.baopeng.activity.PKMainActivity;
import com.rentalix.baopeng.activity.PKShowDetailActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.SearchActivity;
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.activity.WorkShowActivity;
import com.rentalix.baopeng.activity.WorkShowDetailActivity;
import com.rentalix.baopeng.bean.Albums;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.Event;
import com.rentalix.baopeng.bean.IndexResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CampaignWebViewActivity;
import com.rentalix.baopeng.ui.find.adapter.AlbumsGalleryAdapter;
import com.rentalix.baopeng.ui.find.adapter.BdGalleryAdapter;
import com.rentalix.baopeng.ui.find.adapter.HdGalleryAdapter;
import com.rentalix.baopeng.ui.find.adapter.HotGalleryAdapter;
import com.rentalix.baopeng.ui.find.adapter.MembersRecommendedGalleryAdapter;
import com.rentalix.baopeng.ui.find.adapter.MusiciansRecommendAdapter;
import com.rentalix.baopeng.ui.my.MyAlbumActivity;
import com.rentalix.baopeng.ui.my.MyAlbumInfoActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;
import com.rentalix.baopeng.util.rmtj.FancyCoverFlow;
import com.rentalix.baopeng.util.rmtj.FancyCoverFlowAdapter;
import com.rentalix.baopeng.view.MyRecyclerView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Routes clicks on the section headers, search and sign-in buttons to other screens, and holds the
 * two background tasks and the cover-flow adapter.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    /**
     * Created during construction on the main thread, so the messages the background tasks send to
     * it are handled on the main thread.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * The latest index reply; the handler assigns it before calling initNewmans, which reads this
     * field rather than its parameter.
     */
    private static IndexResponse response;
    /**
     * Banner image views handed to the pager; cleared and refilled on every load, and replaced
     * with a new list when the owning activity is destroyed.
     */
    private static List<ImageView> views = new ArrayList<ImageView>();
    private static DisplayImageOptions option;
    /**
     * Set to the same reply as response by initNewmans; the other init methods read their lists
     * from here.
     */
    private static IndexResponse data;
    /**
     * Bound to the activity that handled the latest reply, not to the one being created, so it is
     * null until the first load arrives.
     */
    private static HomeActivity homeActivity;
    
    /**
     * Song lists backing the hot and pay rows; the click handlers and VoiceAdapter index into
     * these.
     */
    private static List<WorkShowBean> hotMusic;
    private static List<WorkShowBean> payMusic;
    private static CycleViewPager cycleViewPager;
    private static FancyCoverFlow fancyCoverFlow;
    
    private static GridView gridview_yytjr,gridview_xrbd, gridview_hytj;
    private static LinearLayout indicatorLayout;
    
    private static VoiceAdapter mViewGroupAdapter;
    /**
     * Set in onDestroy so the handler drops messages that arrive after the screen is gone.
     */
    private boolean destroyed;
    /**
     * One static listener shared by every load; it starts screens through the static activity
     * reference, which is the one set by the latest load.
     */
    private static CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(Banner info, int position, View imageView) {
            // setCycle(true) is called in initialize, so taps do nothing until the banners have
            // been set up.
            if (cycleViewPager.isCycle()) {
                
            	String ntype = info.getNtype();
            	if(ntype == null){
            		return ;
            	}
            	// ntype picks the target: 1 life show, 2 work show, 3 PK detail, 4 web page, 9
            	// login-gated campaign page; ntypeid is the target id, or for 4 the page address.
            	// Any other value is ignored.
            	if(ntype.equals("1")){
            		
            		TopicBean bean = new TopicBean();
            		bean.setLid(info.getNtypeid());
            		Intent intent = new Intent(homeActivity, LifeShowDetailActivity.class);
            		Bundle bundle=new Bundle();
            		bundle.putSerializable("lifeshow",bean);  
            		intent.putExtras(bundle);
            		homeActivity.startActivityForResult(intent,1);
            		
            	}else if(ntype.equals("2")){
            		
            		WorkShowBean wsb = new WorkShowBean();
            		wsb.setWid(info.getNtypeid());
            		Intent intent = new Intent(homeActivity, WorkShowDetailActivity.class);
            		Bundle bundle=new Bundle();
            		bundle.putSerializable("workshow",wsb);  
            		intent.putExtras(bundle);
            		homeActivity.startActivityForResult(intent,1);
            		
            	}else if(ntype.equals("3")){
            		// Fixed extras type 1 and ism 0 are passed with the banner's id as pkid.
            		Intent it = new Intent(homeActivity, PKShowDetailActivity.class);
        			it.putExtra("type", "1");
        			it.putExtra("ism", "0");
        			it.putExtra("pkid", info.getNtypeid());
        			homeActivity.startActivity(it);
            	}else if(ntype.equals("4")){
            		Intent it = new Intent(homeActivity, WebViewActivity.class);
					it.putExtra("url", info.getNtypeid());
					homeActivity.startActivity(it);
            	}else if(ntype.equals("9")){
            		
            		// The campaign page needs the user id, so nothing opens unless checkLogined
            		// succeeds.
            		if(homeActivity.checkLogined()){
            			
                    	Intent intent = new Intent(homeActivity, CampaignWebViewActivity.class);
						try {
							// The sign parameter is the MD5 of the user id plus a fixed suffix. If
							// hashing throws, the exception is printed and the page still starts,
							// without a url extra.
							intent.putExtra("url", "http://app.showhub.example/vote/#/?activeid=" + info.getNtypeid() + "&userid=" 
							+ homeActivity.getUserID() + "&sign=" + HttpUtil.getMD5(homeActivity.getUserID() + "SIGN_SALT_PLACEHOLDER"));
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						homeActivity.startActivity(intent);
                    }
            		
            	}
            }

        }

        @Override
        public void onImageClick(int i, View imageView) {

        }
    };

    
    @Override  
    protected void onResume() {  
          
        super.onResume();  
        isPlay();
    } 
    
    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops queued replies so no init method runs against views of a finished activity.
        handler.removeCallbacksAndMessages(null);
        // Statics are cleared only if they still point at this activity; a newer instance that
        // already took over keeps its references.
        if (homeActivity == this) {
            homeActivity = null;
            cycleViewPager = null;
            indicatorLayout = null;
            views = new ArrayList<ImageView>();
        }
        super.onDestroy();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        // Read once here; initialize later passes it to ViewFactory when it builds each banner
        // image.
        option = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
        // initView already starts the first fetch. mPullRefreshScrollView is assigned a few lines
        // later, which still comes before onPostExecute, because that callback runs on the main
        // thread after onCreate returns.
        initView();
        
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Each pull starts a fresh GetDataTask, which rebuilds every section and then ends the
        // refresh.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });

        mScrollView = mPullRefreshScrollView.getRefreshableView();
    }

    /**
     * Static, and holds the activity only weakly, so pending messages do not keep a destroyed
     * screen in memory.
     */
    private static class MyHandler extends Handler{
    	
    	private WeakReference<Context> reference;
    	
    	public MyHandler(Context context){
    		
    		reference =  new WeakReference<Context>(context);
    	}
    	
    	@Override
    	public void handleMessage(Message msg){
    		
    		// Bails out if the activity was collected or has been destroyed.
    		HomeActivity homeactivity = (HomeActivity) reference.get();
    		if(homeactivity == null || homeactivity.destroyed){
    			return ;
    		}
    		switch(msg.what){
    		// what 1 carries an IndexResponse from GetDataTask.
    		case 1:
    		
    			if(response != null){
					
					response = null;
				}
		    	response = (IndexResponse) msg.obj;

				// On success every section is rebuilt. initNewmans goes first because it sets
				// data, hotMusic, payMusic and homeActivity for the calls after it.
				if (response.isSuccess()) {
					
					initNewmans(homeactivity, response);
					initUserrecoms();
					initMusicusers();
					initHotmusic();
					initPay();
					initHd();
					initBd();
					initzj();
					// Banners last; initialize returns early on a null or empty list, so the
					// previous carousel stays as it was.
					initialize(response.getData().getBanners());
					
				} else {
					homeactivity.showErrorToast(response.getMessage());
				}
		    	
		    	break;
		    	
    		// what 2 carries the sign-in reply; the progress dialog shown in onClick is dismissed
    		// first.
    		case 2:
    			
    			progress.dismiss();
			    
			      BaseResponse response2 = (BaseResponse) msg.obj;
			      
			      // Success shows the server message in a toast; on failure, code 0 opens
			      // BpBeanActivity and any other code shows the message.
			      if(response2.isSuccess()){
			    	  homeactivity.showErrorToast(response2.getMessage());
			      }else{
			    	  if(response2.getCode() == 0){
			    		  homeactivity.startActivity(new Intent(homeactivity, BpBeanActivity.class));
			    	  }else{
			    		  homeactivity.showErrorToast(response2.getMessage());
			    	  }
			      }
    			break;
    			
    		// Both tasks send what 5 when the request or parsing fails, which lands here with a
    		// generic error toast.
    		default:
    			if(progress != null){
    				progress.dismiss();
    			}
    			homeactivity.showErrorToast();
    			break;
    		}
    	}
    }
    
    /**
     * Starts the first index fetch and wires the sign-in and search buttons to onClick.
     */
    public void initView() {
       
        (findViewById(R.id.tv_signin)).setOnClickListener(this);
        
        new GetDataTask().execute();
        ((RelativeLayout) findViewById(R.id.sousuo_btn)).setOnClickListener(this);
    }
    
    /**
     * Fills the musicians row from data.getMusicmans in a horizontal list. A tap opens that user's
     * profile, and the header opens the full list.
     */
    public static void initMusicusers(){
    	
    	final List<User> newMans = data.getData().getMusicmans();
		
		MyRecyclerView mRecyclerView = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_yytjr);
		LinearLayoutManager linearLayout=new LinearLayoutManager(homeActivity);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayout);
		
        final MusiciansRecommendAdapter mUserAdapter=new MusiciansRecommendAdapter(homeActivity,newMans);
        mRecyclerView.setAdapter(mUserAdapter);
        
        mUserAdapter.setOnItemClickLitener(new MusiciansRecommendAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            	Intent intent = new Intent(homeActivity,PersonalDataActivity.class);
				// Looks up the user from the list captured when the row was built, so the tap
				// matches what the adapter shows.
				intent.putExtra("uid", newMans.get(position).getUserid());
				homeActivity.startActivity(intent);
            }
        });
		
		LinearLayout yytjr_gd = (LinearLayout) homeActivity.findViewById(R.id.yytjr_gd);
		yytjr_gd.setOnClickListener(homeActivity);
    }
    
    /**
     * Copies the reply's song lists and the activity into the static fields, then fills the
     * new-members row.
     */
    public static void initNewmans(HomeActivity homeActivity_in, IndexResponse response_in){
    	
    	// Reads the static response, which the handler set just before this call.
    	hotMusic = response.getData().getHotmusic();
        payMusic = response.getData().getDownload();
        data = response;
        homeActivity = homeActivity_in;
        
		LinearLayout findall = (LinearLayout) homeActivity.findViewById(R.id.xrbd_gd);
		
		final List<User> newMans = data.getData().getNewmans();
		MyRecyclerView mRecyclerView = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_xrbd);
		LinearLayoutManager linearLayout=new LinearLayoutManager(homeActivity);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayout);
		
        final MembersRecommendedGalleryAdapter mUserAdapter=new MembersRecommendedGalleryAdapter(homeActivity,newMans);
        mRecyclerView.setAdapter(mUserAdapter);
        
        mUserAdapter.setOnItemClickLitener(new MembersRecommendedGalleryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            	Intent intent = new Intent(homeActivity,PersonalDataActivity.class);
				intent.putExtra("uid", newMans.get(position).getUserid());
				homeActivity.startActivity(intent);
            }
        });
        
		findall.setOnClickListener(homeActivity);
    }
    
    /**
     * Fills the recommended-members row from getUserrecoms, with the same adapter and profile tap
     * as the new-members row.
     */
    public static void initUserrecoms(){
    	
    	LinearLayout hytj_gd = (LinearLayout) homeActivity.findViewById(R.id.hytj_gd);
    	final List<User> newMans = data.getData().getUserrecoms();
		
		MyRecyclerView mRecyclerView = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_tj);
		LinearLayoutManager linearLayout=new LinearLayoutManager(homeActivity);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayout);
		
        final MembersRecommendedGalleryAdapter mUserAdapter=new MembersRecommendedGalleryAdapter(homeActivity,newMans);
        mRecyclerView.setAdapter(mUserAdapter);
        
        mUserAdapter.setOnItemClickLitener(new MembersRecommendedGalleryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            	Intent intent = new Intent(homeActivity,PersonalDataActivity.class);
				intent.putExtra("uid", newMans.get(position).getUserid());
				homeActivity.startActivity(intent);
            }
        });
		
        hytj_gd.setOnClickListener(homeActivity);
    }
    
    /**
     * Hot songs row; a tap stores the chosen song in the app's user-bean manager and then opens
     * the player with msg 0.
     */
    public static void initHotmusic(){
    	
		MyRecyclerView mRecyclerView = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view);
		LinearLayoutManager linearLayout=new LinearLayoutManager(homeActivity);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayout);
		
        final HotGalleryAdapter mUserAdapter=new HotGalleryAdapter(homeActivity,hotMusic);
        mRecyclerView.setAdapter(mUserAdapter);
        
        mUserAdapter.setOnItemClickLitener(new HotGalleryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            	
            	homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity((WorkShowBean)hotMusic.get(position));
            	Intent mIntent = new Intent(homeActivity,PlayMusicActivity.class);
            	mIntent.putExtra("msg", "0");
            	homeActivity.startActivity(mIntent);
            }
        });
    }

    /**
     * Same as initHotmusic but backed by payMusic; its header opens the pay area.
     */
    public static void initPay(){
    	MyRecyclerView mRecyclerView = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_pay);
		LinearLayoutManager linearLayout=new LinearLayoutManager(homeActivity);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayout);
		
        final HotGalleryAdapter mUserAdapter=new HotGalleryAdapter(homeActivity,payMusic);
        mRecyclerView.setAdapter(mUserAdapter);
        
        mUserAdapter.setOnItemClickLitener(new HotGalleryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            	
            	homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity((WorkShowBean)(payMusic.get(position)));
            	Intent mIntent = new Intent(homeActivity,PlayMusicActivity.class);
            	mIntent.putExtra("msg", "0");
            	homeActivity.startActivity(mIntent);
            }
        });
        
        LinearLayout l_music_pay_list = (LinearLayout) homeActivity.findViewById(R.id.l_music_pay_list);
		l_music_pay_list.setOnClickListener(homeActivity);
    }
    
    /**
     * Events row; the header opens the campaign list, and a tap on an event does nothing further
     * unless checkLogined passes.
     */
    public static void initHd(){
    	
    	final List<Event> events = data.getData().getEvents();
    	LinearLayout ll_hd = (LinearLayout) homeActivity.findViewById(R.id.ll_hd);
		ll_hd.setOnClickListener(homeActivity);
		
		MyRecyclerView mRecyclerView = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_hd);
		LinearLayoutManager linearLayout=new LinearLayoutManager(homeActivity);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayout);
		
        final HdGalleryAdapter mUserAdapter=new HdGalleryAdapter(homeActivity,events);
        mRecyclerView.setAdapter(mUserAdapter);
        
        mUserAdapter.setOnItemClickLitener(new HdGalleryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            	if(homeActivity.checkLogined()){
					
					// Type 888 events open the vote page built from the event id, user id and
					// signature, as for banner type 9.
					if(events.get(position).getType().equals("888")){
						
						Log.e("Log", events.get(position).getUrl() + "&" + "userid=" + homeActivity.getUserID());
						
						Intent intent = new Intent(homeActivity, CampaignWebViewActivity.class);
						try {
							intent.putExtra("url", "http://app.showhub.example/vote/#/?activeid=" + events.get(position).getEventid() + "&userid=" 
							+ homeActivity.getUserID() + "&sign=" + HttpUtil.getMD5(homeActivity.getUserID() + "SIGN_SALT_PLACEHOLDER"));
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						homeActivity.startActivity(intent);
						
					}else{
						
						Log.e("Log", events.get(position).getUrl() + "&" + "userid=" + homeActivity.getUserID());
						
						Intent intent = new Intent(homeActivity, WebViewActivity.class);
						// The user id is appended after an ampersand to the event's own url; share
						// url, titles and poster go along for sharing.
						intent.putExtra("url", events.get(position).getUrl() + "&" + "userid=" + homeActivity.getUserID());
						intent.putExtra("type", "1");
						intent.putExtra("shareurl", events.get(position).getShareurl());
						intent.putExtra("title", events.get(position).getTitle());
						intent.putExtra("subtitle", events.get(position).getSubtitle());
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("poster", events.get(position).getPoster());
						intent.putExtras(bundle);
						homeActivity.startActivity(intent);
					}
					
				} 
            }
        });
    }
    
    /**
     * Chart row from data.getList; taps play the song the same way the hot row does.
     */
    public static void initBd(){
    	
    	final List<WorkShowBean> list = data.getData().getList();
		
		MyRecyclerView mRecyclerView = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_bd);
		LinearLayoutManager linearLayout=new LinearLayoutManager(homeActivity);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayout);
		
        final BdGalleryAdapter mUserAdapter=new BdGalleryAdapter(homeActivity,list);
        mRecyclerView.setAdapter(mUserAdapter);
        
        mUserAdapter.setOnItemClickLitener(new BdGalleryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            	
            	homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity((WorkShowBean)(list.get(position)));
            	Intent mIntent = new Intent(homeActivity,PlayMusicActivity.class);
            	mIntent.putExtra("msg", "0");
            	homeActivity.startActivity(mIntent);
            }
        });
        
        LinearLayout l_music_list = (LinearLayout) homeActivity.findViewById(R.id.l_music_list);
		l_music_list.setOnClickListener(homeActivity);
    }
    
    /**
     * Albums row; a tap opens the album detail with type 2, and the header opens the album list
     * with type 2.
     */
    public static void initzj(){
    	
    	final List<Albums> albums = data.getData().getAlbums();
    	
    	LinearLayout l_zj = (LinearLayout) homeActivity.findViewById(R.id.l_zj);
		l_zj.setOnClickListener(homeActivity);
		
		MyRecyclerView mRecyclerView = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_zj);
		LinearLayoutManager linearLayout=new LinearLayoutManager(homeActivity);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayout);
		
        final AlbumsGalleryAdapter mUserAdapter=new AlbumsGalleryAdapter(homeActivity,albums);
        mRecyclerView.setAdapter(mUserAdapter);
        
        mUserAdapter.setOnItemClickLitener(new AlbumsGalleryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            	Intent intent = new Intent(homeActivity,MyAlbumInfoActivity.class);
				intent.putExtra("id",albums.get(position).getAlbumId());
				intent.putExtra("type", "2");
				homeActivity.startActivity(intent);
            }
        });
    }
    
	/**
	 * Maps each tappable view id to its screen; unknown ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The three user rows open FollowsCountActivity with type 6 for new members, 3 for
		// recommended and 4 for musicians.
		case R.id.xrbd_gd:
			intent = new Intent(this, FollowsCountActivity.class);
			intent.putExtra("type", "6");
			startActivity(intent);
			break;

		case R.id.shx_btn:
			startActivity(new Intent(this, LifeShowActivity.class));
			break;

		case R.id.zpx_btn:
			startActivity(new Intent(this, WorkShowActivity.class));
			break;

		case R.id.pk_btn:
			startActivity(new Intent(this, PKMainActivity.class));
			break;
		case R.id.sousuo_btn:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.l_music_list:
			startActivity(new Intent(this, MusicListActivity.class));
			break;
		case R.id.l_zj:
			intent = new Intent(homeActivity, MyAlbumActivity.class);
			intent.putExtra("type", "2");
			homeActivity.startActivity(intent);
			break;
			
		case R.id.hytj_gd:
			
			intent = new Intent(this, FollowsCountActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.yytjr_gd:
			
			intent = new Intent(this, FollowsCountActivity.class);
			intent.putExtra("type", "4");
			startActivity(intent);
			break;
		case R.id.ll_hd:
			
			// Passes the user id and the current login state to the campaign list.
			Intent it = new Intent(this, CampaignActivity.class);
			it.putExtra("userid", getUserID());
			it.putExtra("checklogin", checkLogined());
			startActivity(it);
			break;
			
		case R.id.l_music_pay_list:
			
			startActivity(new Intent(this, PayAreaActivity.class));
			break;
		// Sign-in needs a logged-in user; the dialog shown here is dismissed by the handler when
		// SignInTask replies.
		case R.id.tv_signin:
			  if(checkLogined()){
				  
				  initProgressDialog();
			      progress.show();
			      progress.setMessage("正在签到...");
			      new SignInTask().execute();
			  }
			break;
		default:
			break;
		}
	}

	
	/**
	 * Builds the banner pager from the reply's banners; with none, it returns before touching the
	 * pager.
	 */
	private static void initialize(List<Banner> infos) {
		
		if (infos == null || infos.isEmpty()) {
			return;
		}
		// The indicator layout and the pager fragment are looked up again on every load.
		indicatorLayout = (LinearLayout) homeActivity.findViewById(R.id.layout_viewpager_indicator);
		cycleViewPager = (CycleViewPager) homeActivity.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

		if(views != null){
			views.clear();
		}
		// last banner is prepended and first banner appended so the pager can wrap around
		views.add(ViewFactory.getImageView(homeActivity, infos.get(infos.size() - 1).getBannerpath(),option));
		
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(homeActivity, infos.get(i).getBannerpath(),option));
			
		}
		
		views.add(ViewFactory.getImageView(homeActivity, infos.get(0).getBannerpath(),option));
		// Cycle mode must be on for mAdCycleViewListener to react to taps; wheel mode and a time
		// of 2000 are passed to the pager as well.
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener, indicatorLayout,R.drawable.discover_inactive, R.drawable.discover_active,1);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 before truncating, rounding to the nearest pixel:
	 * 220 dp at density 1.5 gives 330.5, which becomes 330. Needs homeActivity set.
	 */
	public static int dp2px(float dpVal) {
		return (int) (dpVal * homeActivity.getResources().getDisplayMetrics().density + 0.5F);
	}
	
	/**
	 * Downloads the index for the current user on a background thread and hands the result to the
	 * handler.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            IndexResponse response2 = null;
		    
		    try {
                // Any network or parse exception is printed and leaves the reply null.
                response2 = JsonParse.getIndexResponse(HttpUtil.getMsg("http://app.showhub.example/api2/Found/index?userid=" + getUserID()));
		    } catch (Exception e) {
		        e.printStackTrace();
		    }

		    // A parsed reply goes out as what 1 and a null one as what 5, so the handler sees
		    // either a response or the error path.
		    if(response2 != null){
		    	handler.sendMessage(handler.obtainMessage(1, response2));
		    }else{
		    	handler.sendEmptyMessage(5);
		    }
            
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Runs on the main thread after the message is sent and stops the pull-to-refresh
            // spinner.
            mPullRefreshScrollView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
	
	/**
	 * Posts the user id to the sign-in endpoint and returns the reply to the handler as what 2, or
	 * what 5 on failure.
	 */
	private class SignInTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            BaseResponse response = null;
		    
		    try {
		        HashMap<String, String> map = new HashMap<String, String>();
		        map.put("userid", getUserID());
		        response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(map), "http://app.showhub.example/api/Found/getSignIn"));
		    } catch (Exception e) {
		        e.printStackTrace();
		    }

		    if(response != null){
		    	handler.sendMessage(handler.obtainMessage(2, response));
		    }else{
		    	handler.sendEmptyMessage(5);
		    }
            
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            mPullRefreshScrollView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
	
	private static int currentIndex = 0;
	
	/**
	 * Cover-flow adapter over hotMusic with a very large count, so the flow can be scrolled in
	 * either direction almost without end.
	 */
	static class VoiceAdapter extends FancyCoverFlowAdapter {

		private AnimationDrawable currentAnimDrawable;
		private Drawable defaultDrawable;
		protected ImageLoader imageLoader;
		protected DisplayImageOptions options;
		private int mItemWidth = 0;
		private int mItemHeight = 0;
		

		/**
		 * Item size is fixed at 220 by 290 dp, converted through dp2px, so it needs the static
		 * activity to be set.
		 */
		public VoiceAdapter() {

			mItemWidth = HomeActivity.dp2px(220);
			mItemHeight = HomeActivity.dp2px(290);

			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.showImageOnLoading(R.drawable.personal_center_bg)
					.showImageOnFail(R.drawable.personal_center_bg)
					.showImageForEmptyUri(R.drawable.personal_center_bg)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}

		/**
		 * Positions run far beyond the list size; getCoverFlowItem maps them back with a modulo.
		 */
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public WorkShowBean getItem(int position) {
			return (WorkShowBean) hotMusic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateItem(int currentPosition, int clickPosition) {

			int firstIndex = fancyCoverFlow.getFirstVisiblePosition();
			View firstView = fancyCoverFlow.getChildAt(clickPosition - firstIndex);

		}

		/**
		 * Reuses the holder kept in the view's tag when a recycled view is passed in, and only
		 * inflates and looks up children for a new one.
		 */
		@Override
		public View getCoverFlowItem(final int position, View reuseableView, ViewGroup viewGroup) {
			ViewHolder mViewHolder = null;
			if (reuseableView == null) {
				
				reuseableView = View.inflate(homeActivity, R.layout.view_cover_flow_item, null);
				mViewHolder = new ViewHolder();

				mViewHolder.song1 = ((TextView) reuseableView.findViewById(R.id.song1));
				
				mViewHolder.name1 = ((TextView) reuseableView.findViewById(R.id.name1));
				mViewHolder.itemImg = ((ImageView) reuseableView.findViewById(R.id.item_img));
				mViewHolder.mic_btn = ((ImageView) reuseableView.findViewById(R.id.mic_btn));
				reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(mItemWidth, mItemHeight));

				if (reuseableView != null)
					reuseableView.setTag(mViewHolder);
			}else
				mViewHolder = (ViewHolder) reuseableView.getTag();

			WorkShowBean item = null;
			
			// Wraps the position into the list: with 5 songs, position 12 shows song 2.
			final int temp = position % hotMusic.size();
			
			if (hotMusic.size() > temp)
				item = (WorkShowBean) hotMusic.get(temp);

			if (item != null){
				
				mViewHolder.song1.setText(item.getSong());
				mViewHolder.name1.setText(item.getSinger());
				
				// A song without a poster is loaded with a null uri, so the loader shows its
				// empty-uri placeholder.
				if(item.getPoster() != null){
					imageLoader.displayImage(item.getPoster().findOriginUrl(),mViewHolder.itemImg, options);
				}else{
					imageLoader.displayImage(null,mViewHolder.itemImg, options);
				}
			}
				
				
			// The listener is replaced on every bind, so it always uses this row's current
			// position.
			mViewHolder.mic_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final int temp1 = position % hotMusic.size();
					homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity((WorkShowBean)(hotMusic.get(temp1)));
					Intent mIntent = new Intent(homeActivity,PlayMusicActivity.class);
	            	mIntent.putExtra("msg", "0");
	            	homeActivity.startActivity(mIntent);
				}
			});
			
			return reuseableView;
		}

		/**
		 * Caches the item's child views so rebinding skips findViewById.
		 */
		class ViewHolder {
			TextView song1;
			TextView name1;
			ImageView itemImg;
			ImageView mic_btn;
			
		}
	}

}
