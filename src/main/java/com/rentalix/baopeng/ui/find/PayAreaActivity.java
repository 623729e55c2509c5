/*
 * Builds a paid-music discovery screen from one index request. A background task fetches and
 * parses the index and posts the result to a main-thread handler, which fills four horizontal
 * lists and a looping banner from it. The handler stores the activity and the parsed response in
 * static fields, and every static builder reads them, so those builders can only run after the
 * handler has set both. Pulling the scroll view down reruns the same task. Item, header and banner
 * clicks open detail, player, profile, search or web screens with the extras shown here.
 */
package com.rentalix.baopeng.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.LifeShowDetailActivity;
import com.rentalix.baopeng.activity.PKShowDetailActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.activity.WorkShowDetailActivity;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.PayAreaIndexResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CampaignWebViewActivity;
import com.rentalix.baopeng.ui.find.adapter.HotGalleryAdapter;
import com.rentalix.baopeng.ui.find.adapter.MusiciansRecommendAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;
import com.rentalix.baopeng.view.MyRecyclerView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PayAreaActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set by MyHandler on every message, before its null check. The static builders and the banner
	 * listener reach views and startActivity through it.
	 */
	private static PayAreaActivity homeActivity;
	/**
	 * Created as an instance field while the activity is built on the main thread, so messages
	 * posted from GetDataTask's background thread are handled on the main thread.
	 */
	private MyHandler handler = new MyHandler(this);


	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_area);
		BackButtonListener();
		// option has to be set before data arrives, because initialize passes it to every banner
		// image view.
		option = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
		// initView starts the task before mPullRefreshScrollView is assigned below. onPostExecute
		// runs on the main thread, which is still inside onCreate, so the field is set by the time
		// it is used.
		initView();

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

				// A refresh reruns the whole fetch, and the handler then rebuilds every list and
				// the banner from the new response.
				new GetDataTask().execute();
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();

	}

	
	public void initView(){
		new GetDataTask().execute();
		((ImageView)findViewById(R.id.search_btn)).setOnClickListener(this);
	}
	
	/**
	 * Shows the recommended musicians in a horizontal list. A click passes that user's id as the
	 * uid extra, and the header row is routed to onClick.
	 */
	public static void initMusicusers(){

		final List<User> newMans = response.getData().getMusicman();
		MyRecyclerView lv = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_yytjr);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(homeActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lv.setLayoutManager(linearLayoutManager);
		MusiciansRecommendAdapter adapter = new MusiciansRecommendAdapter(homeActivity, newMans);
		lv.setAdapter(adapter);
		adapter.setOnItemClickLitener(new MusiciansRecommendAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(homeActivity, PersonalDataActivity.class);
				intent.putExtra("uid", newMans.get(position).getUserid());
				homeActivity.startActivity(intent);
			}
		});
		((LinearLayout)homeActivity.findViewById(R.id.yytjr_gd)).setOnClickListener(homeActivity);
	}
	
	private static List<WorkShowBean> hotMusic;
	public static void initHotmusic(){
		// Unlike the other lists, this one is stored in the static downMusic field. The click
		// listener therefore reads whatever list the latest load stored, not the one the adapter
		// was built with.
		downMusic = response.getData().getDownload();
		MyRecyclerView lv = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_hot);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(homeActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lv.setLayoutManager(linearLayoutManager);
		HotGalleryAdapter adapter = new HotGalleryAdapter(homeActivity, downMusic);
		lv.setAdapter(adapter);
		adapter.setOnItemClickLitener(new HotGalleryAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(downMusic.get(position));
				Intent it = new Intent(homeActivity,PlayMusicActivity.class);
				it.putExtra("msg", "0");
				homeActivity.startActivity(it);
			}
		});
		((LinearLayout)homeActivity.findViewById(R.id.l_music_hot_list)).setOnClickListener(homeActivity);
	}
	
	/**
	 * The list is a final local captured by the listener, so clicks resolve against the same list
	 * the adapter shows. Each click stores the chosen work for the player and then opens it.
	 */
	public static void initEditmusic(){
		final List<WorkShowBean> editMusic = response.getData().getEditor();

		MyRecyclerView lv = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_editor);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(homeActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lv.setLayoutManager(linearLayoutManager);
		HotGalleryAdapter adapter = new HotGalleryAdapter(homeActivity, editMusic);
		lv.setAdapter(adapter);
		adapter.setOnItemClickLitener(new HotGalleryAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(editMusic.get(position));
				Intent it = new Intent(homeActivity,PlayMusicActivity.class);
				it.putExtra("msg", "0");
				homeActivity.startActivity(it);
			}
		});

		((LinearLayout)homeActivity.findViewById(R.id.l_music_editor)).setOnClickListener(homeActivity);
	}
	
	/**
	 * Same pattern as initEditmusic, for the workshow list, with its header wired to onClick.
	 */
	public static  void  initWorkmuisc() {
		final List<WorkShowBean> editMusic = response.getData().getWorkshow();
		MyRecyclerView lv = (MyRecyclerView) homeActivity.findViewById(R.id.recycler_view_work);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(homeActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lv.setLayoutManager(linearLayoutManager);
		HotGalleryAdapter adapter = new HotGalleryAdapter(homeActivity, editMusic);
		lv.setAdapter(adapter);
		adapter.setOnItemClickLitener(new HotGalleryAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(editMusic.get(position));
				Intent it = new Intent(homeActivity,PlayMusicActivity.class);
				it.putExtra("msg", "0");
				homeActivity.startActivity(it);
			}
		});
		((LinearLayout)homeActivity.findViewById(R.id.l_music_work_list)).setOnClickListener(homeActivity);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The "come" extra tells MusicPayTabActivity which section was chosen: 1 for editor picks,
		// 2 for the hot list, 3 for the workshow list.
		switch (v.getId()) {
		case R.id.l_music_editor:
			intent = new Intent(homeActivity, MusicPayTabActivity.class);
			intent.putExtra("come", "1");
			homeActivity.startActivity(intent);
			break;
		case R.id.l_music_hot_list:
			intent = new Intent(homeActivity, MusicPayTabActivity.class);
			intent.putExtra("come", "2");
			homeActivity.startActivity(intent);
			break;
		case R.id.l_music_work_list:
			intent = new Intent(homeActivity, MusicPayTabActivity.class);
			intent.putExtra("come", "3");
			homeActivity.startActivity(intent);
			break;
		case R.id.yytjr_gd:
			// Uses this rather than homeActivity; it passes type "4" to the singer list.
			intent = new Intent(this, MusicSingerActivity.class);
			intent.putExtra("type", "4");
			startActivity(intent);
			break;
		case R.id.search_btn:
			intent = new Intent(homeActivity, PaySearchActivity.class);
			homeActivity.startActivity(intent);
			break;
		}
	}

	private static PayAreaIndexResponse response;
	
	private static DisplayImageOptions option;
	private static List<ImageView> views = new ArrayList<ImageView>();
	private static LinearLayout indicatorLayout;

	private static CycleViewPager cycleViewPager;

	/**
	 * Banner clicks act only while the pager is cycling. The ntype string picks the target, and
	 * ntypeid serves as a topic id, work id, PK id or page address depending on it. A null or
	 * unmatched ntype does nothing.
	 */
	private static CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager
			.ImageCycleViewListener() {
		@Override
		public void onImageClick(Banner info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				String ntype = info.getNtype();
				if(ntype==null){
					return;
				}
				Intent intent;
				if (ntype.equals("1")) {
					// Only the id is filled in, so the detail screen receives a bean with lid set
					// and no other fields.
					TopicBean topicBean = new TopicBean();
					topicBean.setLid(info.getNtypeid());
					intent = new Intent(homeActivity, LifeShowDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("lifeshow", topicBean);
					intent.putExtras(bundle);
					homeActivity.startActivityForResult(intent, 1);
				} else if (ntype.equals("2")) {
					// As with type 1, only wid is set on the bean handed to the work detail
					// screen.
					WorkShowBean workShowBean = new WorkShowBean();
					workShowBean.setWid(info.getNtypeid());
					intent = new Intent(homeActivity, WorkShowDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("workshow", workShowBean);
					intent.putExtras(bundle);
					homeActivity.startActivityForResult(intent, 1);
				} else if (ntype.equals("3")) {
					intent = new Intent(homeActivity, PKShowDetailActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("ism", "0");
					intent.putExtra("pkid", info.getNtypeid());
					homeActivity.startActivity(intent);
				} else if (ntype.equals("4")) {
					intent = new Intent(homeActivity, WebViewActivity.class);
					intent.putExtra("url", info.getNtypeid());
					homeActivity.startActivity(intent);
				} else if (ntype.equals("9")) {
					// Type 9 needs a logged-in user. The link carries the user id and an MD5 of
					// that id joined with a fixed string.
					if (homeActivity.checkLogined()) {
						intent = new Intent(homeActivity, CampaignWebViewActivity.class);
						try {
							intent.putExtra("url", "http://app.musicarea.example/vote/#/?activeid=" + info.getNtypeid()
									+ "&userid=" + homeActivity.getUserID() + "&sign=" + HttpUtil.getMD5
									(homeActivity.getUserID() + "YOUR_SIGN_SALT"));
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// If hashing throws, the trace is printed and the screen still starts,
						// without the url extra.
						homeActivity.startActivity(intent);
					}
				} else if (ntype.equals("10")) {
					// Type 10 carries a full download bean in the banner, which is stored for the
					// player before it opens.
					homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(info.getDownload());
					intent = new Intent(homeActivity, PlayMusicActivity.class);
					intent.putExtra("msg", "0");
					homeActivity.startActivity(intent);
				} else if (ntype.equals("11")) {
					intent = new Intent(homeActivity, PersonalDataActivity.class);
					// Type 11 reads the user id from the banner's attached user object.
					intent.putExtra("uid", info.getUsers().getUserid());
					homeActivity.startActivity(intent);
				}
			}
		}

		@Override
		public void onImageClick(int position, View imageView) {
		}
	};

	/**
	 * Rebuilds the banner fragment from the response's banner list. views is cleared first so a
	 * reload does not append to the previous images. An empty list returns after clearing, without
	 * touching the pager.
	 */
	private static void initialize(List<Banner> info) {
		indicatorLayout = (LinearLayout) homeActivity
				.findViewById(R.id.layout_viewpager_indicator);

		cycleViewPager = (CycleViewPager) homeActivity.getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		if (views != null) {
			views.clear();
		}
		if (info.isEmpty()) {
			return;
		}
		// the last and first banners are repeated at both ends so paging can wrap around
		views.add(ViewFactory.getImageView(homeActivity, info.get(info
						.size() - 1).getBannerpath(),
				option));

		for (int i = 0; i < info.size(); i++) {
			views.add(ViewFactory.getImageView(homeActivity, info.get(i)
					.getBannerpath(), option));
		}

		// For banners A, B, C the list becomes C, A, B, C, A, which is two more views than there
		// are banners.
		views.add(ViewFactory.getImageView(homeActivity,
				info.get(0).getBannerpath(), option));
		// Cycling must be on, because mAdCycleViewListener ignores clicks unless isCycle() is
		// true.
		cycleViewPager.setCycle(true);
		cycleViewPager
				.setData(views, info, mAdCycleViewListener, indicatorLayout,
						R.drawable.discover_inactive,
						R.drawable.discover_active,
						1);
		cycleViewPager.setWheel(true);

		cycleViewPager.setTime(2000);
	}


	private static List<WorkShowBean> downMusic;

	/**
	 * Holds the activity only weakly, so a message arriving after the activity is gone finds null
	 * and returns.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			PayAreaActivity activity = (PayAreaActivity) reference.get();
			// Assigned before the null check, so a message for a destroyed activity also sets
			// homeActivity to null.
			homeActivity = activity;
			
			if(activity==null){
				return ;
			}
			switch (msg.what) {
				// Builds the editor, hot, musician and workshow lists, then the banner, all from
				// the same response. A response that is not successful shows its own message
				// instead.
				case 1:
					if(response!=null){
						response = null;
					}
					response = (PayAreaIndexResponse) msg.obj;
					if (response.isSuccess()) {
						initEditmusic();
						initHotmusic();
						initMusicusers();
						initWorkmuisc();
						initialize(response.getData().getBanner());
					} else {
						activity.showErrorToast(response.getMessage());
					}
					break;
				// Any other code, which GetDataTask sends as 5 when fetching or parsing gave null,
				// dismisses progress if present and shows a generic error.
				default:
					if(progress!=null){
						progress.dismiss();
					}
					activity.showErrorToast();
					break;
			}
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			// Any exception from the request or the parse leaves res null, which becomes the
			// failure message instead of propagating.
			PayAreaIndexResponse res = null;
			try {
				res = JsonParse.getAreaPayIndexResponse(HttpUtil.getMsg("http://app.musicarea.example/api2/musicdownload/admodel"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (res!=null) {
				handler.sendMessage(handler.obtainMessage(1,
						res));
			} else {
				handler.sendEmptyMessage(5);
			}
			// The result is unused. Data reaches the screen only through the handler message sent
			// above.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Called after doInBackground returns on both success and failure, so the pull
			// indicator stops either way.
			mPullRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
