/*
 * Shows a company introduction screen. When the screen is created, and on each pull-to-refresh, a
 * background task posts the user id and a company id to a remote endpoint. It parses the reply
 * into a CompanyInfoBean and hands it to a handler on the main thread. On a successful reply the
 * handler fills, in order, the text fields and poster banner, up to four song slots and two video
 * slots, and two grids of people; otherwise it shows an error toast. The fill methods are static
 * and reach the screen through the static homeActivity field, which initialize sets, so initialize
 * must run before the other two.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.HomeBaseAdapter;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.CompanyInfoBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase.OnRefreshListener;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for clicks itself only for the two header buttons wired at the end of onCreate; every
 * other tap target gets its own anonymous listener.
 */
public class EnterpriseIntroduceActivity extends BaseActivity implements OnClickListener {

	PullToRefreshScrollView mPullRefreshScrollView;
	ObservableScrollView mScrollView;

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper and handleMessage can touch views even though messages are sent
	 * from the background task.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * Held statically so the static fill methods and the static banner listener can reach them
	 * without an instance; they are meaningful only between initialize and onDestroy.
	 */
	private static CycleViewPager cycleViewPager;
	private static LinearLayout indicatorLayout;
	private static List<ImageView> views = new ArrayList<ImageView>();
	private static DisplayImageOptions option;
	private static EnterpriseIntroduceActivity homeActivity;
	/**
	 * The last reply delivered as message 1, replaced each time one arrives.
	 */
	private static CompanyInfoBean response;

	/**
	 * Neither callback starts another screen or changes this activity's state.
	 */
	private static CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(Banner info, int position, View imageView) {
			cycleViewPager.isCycle();
		}

		@Override
		public void onImageClick(int position, View imageView) {
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	protected void onDestroy() {
		// Drops messages already queued for this handler when the screen is torn down.
		handler.removeCallbacksAndMessages(null);
		// The statics are shared by every instance, so they are cleared only when homeActivity
		// still points at the instance being destroyed; destroying an older instance then cannot
		// wipe the fields a newer one has filled.
		if (homeActivity == this) {
			homeActivity = null;
			cycleViewPager = null;
			indicatorLayout = null;
			views.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_enterprise_introduce);

		BackButtonListener();

		// Shared image options for the banner and every thumbnail; assigned before the first data
		// task starts, so the fill methods never see it unset on the first load.
		option = getITopicApplication().getOtherManage().getRectDisplayImageOptions();

		RelativeLayout zj_btn = (RelativeLayout) findViewById(R.id.zj_btn);
		RelativeLayout lys_btn = (RelativeLayout) findViewById(R.id.lys_btn);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Each pull starts a fresh task through the same path as the initial load, so a refresh
		// rebuilds the whole screen from the new reply.
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ObservableScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		new GetDataTask().execute();

		zj_btn.setOnClickListener(this);
		lys_btn.setOnClickListener(this);

	}

	/**
	 * Both buttons open the same screen and differ only in the "result" extra: "0" for lys_btn and
	 * "1" for zj_btn. Any other id falls through the switch and does nothing.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.lys_btn:
				intent = new Intent(EnterpriseIntroduceActivity.this, SoundRecordingIntroduceActivity.class);
				intent.putExtra("result", "0");
				startActivity(intent);
				break;
			case R.id.zj_btn:
				intent = new Intent(EnterpriseIntroduceActivity.this, SoundRecordingIntroduceActivity.class);
				intent.putExtra("result", "1");
				startActivity(intent);
				break;
		}

	}

	/**
	 * Fills the three text fields and the poster banner from the company record. It stores the
	 * activity in homeActivity, which initMusicVedio and initMixerProfessors depend on. It assumes
	 * the poster list is non-null; an empty list only skips the banner setup.
	 */
	private static void initialize(CompanyInfoBean.Data.Company company, EnterpriseIntroduceActivity activity) {
		List<AvatarBean> Imgs = company.getPoster();
		// Set before anything else, and even when there are no posters, so the later fill calls
		// always have a screen to work on.
		homeActivity = activity;

		TextView content = (TextView) homeActivity.findViewById(R.id.content);
		TextView address = (TextView) homeActivity.findViewById(R.id.address);
		TextView telephone = (TextView) homeActivity.findViewById(R.id.telephone);

		content.setText(company.getContent());
		address.setText(company.getAddress());
		telephone.setText(company.getTelephone());

		indicatorLayout = (LinearLayout) homeActivity.findViewById(R.id.layout_viewpager_indicator);
		cycleViewPager = (CycleViewPager) homeActivity.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

		// views is created at declaration and only ever cleared, so this check always passes.
		// Clearing here makes a refresh rebuild the banner list rather than append to the previous
		// one.
		if (views != null) {
			views.clear();
		}
		// The banner list is padded with the last poster in front and the first poster at the end
		// so the cycling pager can wrap. For posters A, B and C the list becomes C, A, B, C, A,
		// which is five views. When there are no posters, the banner is not set up.
		if (Imgs.size() > 0) {
		views.add(ViewFactory.getImageView(homeActivity, Imgs.get(Imgs.size() - 1).getOriginal(), option));
		for (int i = 0; i < Imgs.size(); i++) {
			views.add(ViewFactory.getImageView(homeActivity, Imgs.get(i).getOriginal(), option));
		}
		views.add(ViewFactory.getImageView(homeActivity, Imgs.get(0).getOriginal(), option));
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, null, mAdCycleViewListener, indicatorLayout, R.drawable.discover_inactive, R.drawable.discover_active, 1);
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		}

	}

	/**
	 * Fills four fixed song slots and two fixed video slots from the reply, taking at most the
	 * first four songs and the first two videos. Each song check that fails hides its slot and
	 * every later slot. With two songs, slots 1 and 2 are shown, and the size > 2 branch hides
	 * slots 3 and 4; the size > 3 branch hides slot 4 again, which leaves the same result.
	 */
	public static void initMusicVedio(final List<CompanyInfoBean.Data.Musics> music, final List<CompanyInfoBean.Data.Vedios> vedio) {

		LinearLayout music1_btn = (LinearLayout) homeActivity.findViewById(R.id.music1_btn);
		LinearLayout music2_btn = (LinearLayout) homeActivity.findViewById(R.id.music2_btn);
		LinearLayout music3_btn = (LinearLayout) homeActivity.findViewById(R.id.music3_btn);
		LinearLayout music4_btn = (LinearLayout) homeActivity.findViewById(R.id.music4_btn);

		if (music.size() > 0) {
			TextView music1_text = (TextView) homeActivity.findViewById(R.id.music1_text);
			ImageView music1_img = (ImageView) homeActivity.findViewById(R.id.music1_img);
			// A missing poster leaves the thumbnail as it was; the title and the button are still
			// shown.
			if (music.get(0).getPoster() != null) {
				ImageLoader.getInstance().displayImage(music.get(0).getPoster().getSmall(), music1_img, option);
			}
			music1_text.setText(music.get(0).getSong());
			music1_btn.setVisibility(View.VISIBLE);
			// The listener captures the final list and reads index 0 only when tapped, so it plays
			// whatever the list holds at that moment.
			music1_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the song's metadata into a WorkShowBean. Fields this screen has no
					// value for get empty strings or null, and iscollect is set to "0". The song's
					// cmid becomes the sid.
					WorkShowBean workShowBean = new WorkShowBean();

					workShowBean.setPoster(music.get(0).getPoster());
					workShowBean.setFileurl(music.get(0).getFileurl());
					workShowBean.setIslike("");
					workShowBean.setUser(null);
					workShowBean.setShareurl("");
					workShowBean.setWid(null);
					workShowBean.setSong(music.get(0).getSong());
					workShowBean.setLyric(music.get(0).getLyric());
					workShowBean.setContent("");
					workShowBean.setMaker(music.get(0).getMaker());
					workShowBean.setLyricser(music.get(0).getLyricser());
					workShowBean.setComposer(music.get(0).getComposer());
					workShowBean.setArrangement(music.get(0).getArrangement());
					workShowBean.setHarmony(music.get(0).getHarmony());
					workShowBean.setMixer(music.get(0).getMixer());
					workShowBean.setRecordroom(music.get(0).getRecordroom());
					workShowBean.setPlay(music.get(0).getPlay());
					workShowBean.setMixing(music.get(0).getMixing());
					workShowBean.setSinger(music.get(0).getSinger());
					workShowBean.setCreattime(music.get(0).getCreattime());
					workShowBean.setComentcount("");
					workShowBean.setLikecount("");
					workShowBean.setForwardcount("");
					workShowBean.setIscollect("0");
					workShowBean.setSid(music.get(0).getCmid());

					// The intent carries only msg "0"; the song details travel through the user
					// bean manager, which is filled first.
					homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(workShowBean);
					Intent intent = new Intent(homeActivity, PlayMusicActivity.class);
					intent.putExtra("msg", "0");
					homeActivity.startActivity(intent);
				}
			});
		} else {
			music1_btn.setVisibility(View.GONE);
			music2_btn.setVisibility(View.GONE);
			music3_btn.setVisibility(View.GONE);
			music4_btn.setVisibility(View.GONE);
		}

		// Slots 2 to 4 repeat slot 1 with indices 1 to 3, differing only in the views they look
		// up.
		if (music.size() > 1) {
			TextView music2_text = (TextView) homeActivity.findViewById(R.id.music2_text);
			ImageView music2_img = (ImageView) homeActivity.findViewById(R.id.music2_img);
			if (music.get(1).getPoster() != null) {
				ImageLoader.getInstance().displayImage(music.get(1).getPoster().getSmall(), music2_img, option);
			}
			music2_text.setText(music.get(1).getSong());
			music2_btn.setVisibility(View.VISIBLE);
			music2_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WorkShowBean workShowBean = new WorkShowBean();

					workShowBean.setPoster(music.get(1).getPoster());
					workShowBean.setFileurl(music.get(1).getFileurl());
					workShowBean.setIslike("");
					workShowBean.setUser(null);
					workShowBean.setShareurl("");
					workShowBean.setWid(null);
					workShowBean.setSong(music.get(1).getSong());
					workShowBean.setLyric(music.get(1).getLyric());
					workShowBean.setContent("");
					workShowBean.setMaker(music.get(1).getMaker());
					workShowBean.setLyricser(music.get(1).getLyricser());
					workShowBean.setComposer(music.get(1).getComposer());
					workShowBean.setArrangement(music.get(1).getArrangement());
					workShowBean.setHarmony(music.get(1).getHarmony());
					workShowBean.setMixer(music.get(1).getMixer());
					workShowBean.setRecordroom(music.get(1).getRecordroom());
					workShowBean.setPlay(music.get(1).getPlay());
					workShowBean.setMixing(music.get(1).getMixing());
					workShowBean.setSinger(music.get(1).getSinger());
					workShowBean.setCreattime(music.get(1).getCreattime());
					workShowBean.setComentcount("");
					workShowBean.setLikecount("");
					workShowBean.setForwardcount("");
					workShowBean.setIscollect("0");
					workShowBean.setSid(music.get(1).getCmid());

					homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(workShowBean);
					Intent intent = new Intent(homeActivity, PlayMusicActivity.class);
					intent.putExtra("msg", "0");
					homeActivity.startActivity(intent);
				}
			});
		} else {
			music2_btn.setVisibility(View.GONE);
			music3_btn.setVisibility(View.GONE);
			music4_btn.setVisibility(View.GONE);
		}

		if (music.size() > 2) {
			TextView music3_text = (TextView) homeActivity.findViewById(R.id.music3_text);
			ImageView music3_img = (ImageView) homeActivity.findViewById(R.id.music3_img);
			if (music.get(2).getPoster() != null) {
				ImageLoader.getInstance().displayImage(music.get(2).getPoster().getSmall(), music3_img, option);
			}
			music3_text.setText(music.get(2).getSong());
			music3_btn.setVisibility(View.VISIBLE);
			music3_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WorkShowBean workShowBean = new WorkShowBean();

					workShowBean.setPoster(music.get(2).getPoster());
					workShowBean.setFileurl(music.get(2).getFileurl());
					workShowBean.setIslike("");
					workShowBean.setUser(null);
					workShowBean.setShareurl("");
					workShowBean.setWid(null);
					workShowBean.setSong(music.get(2).getSong());
					workShowBean.setLyric(music.get(2).getLyric());
					workShowBean.setContent("");
					workShowBean.setMaker(music.get(2).getMaker());
					workShowBean.setLyricser(music.get(2).getLyricser());
					workShowBean.setComposer(music.get(2).getComposer());
					workShowBean.setArrangement(music.get(2).getArrangement());
					workShowBean.setHarmony(music.get(2).getHarmony());
					workShowBean.setMixer(music.get(2).getMixer());
					workShowBean.setRecordroom(music.get(2).getRecordroom());
					workShowBean.setPlay(music.get(2).getPlay());
					workShowBean.setMixing(music.get(2).getMixing());
					workShowBean.setSinger(music.get(2).getSinger());
					workShowBean.setCreattime(music.get(2).getCreattime());
					workShowBean.setComentcount("");
					workShowBean.setLikecount("");
					workShowBean.setForwardcount("");
					workShowBean.setIscollect("0");
					workShowBean.setSid(music.get(2).getCmid());

					homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(workShowBean);
					Intent intent = new Intent(homeActivity, PlayMusicActivity.class);
					intent.putExtra("msg", "0");
					homeActivity.startActivity(intent);
				}
			});
		} else {
			music3_btn.setVisibility(View.GONE);
			music4_btn.setVisibility(View.GONE);
		}

		if (music.size() > 3) {
			TextView music4_text = (TextView) homeActivity.findViewById(R.id.music4_text);
			ImageView music4_img = (ImageView) homeActivity.findViewById(R.id.music4_img);
			if (music.get(3).getPoster() != null) {
				ImageLoader.getInstance().displayImage(music.get(3).getPoster().getSmall(), music4_img, option);
			}
			music4_text.setText(music.get(3).getSong());
			music4_btn.setVisibility(View.VISIBLE);
			music4_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WorkShowBean workShowBean = new WorkShowBean();

					workShowBean.setPoster(music.get(3).getPoster());
					workShowBean.setFileurl(music.get(3).getFileurl());
					workShowBean.setIslike("");
					workShowBean.setUser(null);
					workShowBean.setShareurl("");
					workShowBean.setWid(null);
					workShowBean.setSong(music.get(3).getSong());
					workShowBean.setLyric(music.get(3).getLyric());
					workShowBean.setContent("");
					workShowBean.setMaker(music.get(3).getMaker());
					workShowBean.setLyricser(music.get(3).getLyricser());
					workShowBean.setComposer(music.get(3).getComposer());
					workShowBean.setArrangement(music.get(3).getArrangement());
					workShowBean.setHarmony(music.get(3).getHarmony());
					workShowBean.setMixer(music.get(3).getMixer());
					workShowBean.setRecordroom(music.get(3).getRecordroom());
					workShowBean.setPlay(music.get(3).getPlay());
					workShowBean.setMixing(music.get(3).getMixing());
					workShowBean.setSinger(music.get(3).getSinger());
					workShowBean.setCreattime(music.get(3).getCreattime());
					workShowBean.setComentcount("");
					workShowBean.setLikecount("");
					workShowBean.setForwardcount("");
					workShowBean.setIscollect("0");
					workShowBean.setSid(music.get(3).getCmid());

					homeActivity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(workShowBean);
					Intent intent = new Intent(homeActivity, PlayMusicActivity.class);
					intent.putExtra("msg", "0");
					homeActivity.startActivity(intent);
				}
			});
		} else {
			music4_btn.setVisibility(View.GONE);
		}

		// Videos follow the same cascade as songs, with two slots: no videos hides both, and one
		// video hides only the second.
		LinearLayout video1_btn = (LinearLayout) homeActivity.findViewById(R.id.video1_btn);
		LinearLayout video2_btn = (LinearLayout) homeActivity.findViewById(R.id.video2_btn);
		if (vedio.size() > 0) {
			TextView vedio1_text = (TextView) homeActivity.findViewById(R.id.vedio1_text);
			ImageView vedio1_img = (ImageView) homeActivity.findViewById(R.id.vedio1_img);
			if (vedio.get(0).getPoster() != null) {
				ImageLoader.getInstance().displayImage(vedio.get(0).getPoster().getSmall(), vedio1_img, option);
			}
			vedio1_text.setText(vedio.get(0).getTitle());
			video1_btn.setVisibility(View.VISIBLE);

		} else {
			video1_btn.setVisibility(View.GONE);
			video2_btn.setVisibility(View.GONE);
		}

		if (vedio.size() > 1) {
			TextView vedio2_text = (TextView) homeActivity.findViewById(R.id.vedio2_text);
			ImageView vedio2_img = (ImageView) homeActivity.findViewById(R.id.vedio2_img);
			if (vedio.get(1).getPoster() != null) {
				ImageLoader.getInstance().displayImage(vedio.get(1).getPoster().getSmall(), vedio2_img, option);
			}
			vedio2_text.setText(vedio.get(1).getTitle());
			video2_btn.setVisibility(View.VISIBLE);
		} else {
			video2_btn.setVisibility(View.GONE);
		}

		// These listeners are attached whatever the video count. vedio.get(0) and vedio.get(1) run
		// only on a tap, and each button is GONE when its entry is missing.
		video1_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(homeActivity, VideoActivity.class);
				intent.putExtra("url", vedio.get(0).getFileurl());
				homeActivity.startActivity(intent);
			}
		});

		video2_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(homeActivity, VideoActivity.class);
				intent.putExtra("url", vedio.get(1).getFileurl());
				homeActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Binds two grids of users, one per list, to HomeBaseAdapter. A tap opens PersonalDataActivity
	 * with that user's id.
	 */
	public static void initMixerProfessors(final List<User> mixer, final List<User> professors) {
		GridView mixer_grid = (GridView) homeActivity.findViewById(R.id.gridview_lys);
		GridView professor_grid = (GridView) homeActivity.findViewById(R.id.gridview_zj);
		// Keeps the grids from taking focus away from the surrounding scroll view.
		mixer_grid.setFocusable(false);
		professor_grid.setFocusable(false);
		mixer_grid.setAdapter(new HomeBaseAdapter(mixer, homeActivity, 1));
		mixer_grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent intent = new Intent(homeActivity, PersonalDataActivity.class);
				// Indexes the captured list directly by grid position, which assumes the adapter
				// shows users in list order.
				intent.putExtra("uid", mixer.get(position).getUserid());

				homeActivity.startActivity(intent);
			}
		});

		professor_grid.setAdapter(new HomeBaseAdapter(professors, homeActivity, 1));
		professor_grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent intent = new Intent(homeActivity, PersonalDataActivity.class);
				intent.putExtra("uid", professors.get(position).getUserid());

				homeActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Fetches the company data off the main thread and reports back only through the handler.
	 * Message 1 carries the parsed bean; message 5 signals that nothing could be parsed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			CompanyInfoBean companyInfoBean = null;
			HashMap<String, String> parms = new HashMap<String, String>();
			// Request parameters are the current user's id and a company id of "1", encoded by
			// HttpUtil.getData before posting.
			parms.put("userid", getUserID());
			parms.put("comid", "1");
			try {
				// Any exception from the request or the parsing is printed and swallowed.
				// companyInfoBean then stays null, and the failure becomes message 5 below.
				companyInfoBean = JsonParse.getCompanyInfoActivity(HttpUtil.postMsg(HttpUtil.getData(parms), "http://api.musicapp.example/api/found/companyinfo"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (companyInfoBean != null) {
				handler.sendMessage(handler.obtainMessage(1, companyInfoBean));
			} else {
				handler.sendEmptyMessage(5);
			}
			// The String[] result carries nothing; onPostExecute uses it only to stop the refresh
			// indicator.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the main thread after every fetch, successful or not, so the pull-to-refresh
			// indicator always stops.
			mPullRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * Static, with only a weak reference to the activity, so a queued message does not keep a
	 * finished activity in memory. Messages that arrive after the activity is collected are
	 * ignored.
	 */
	private static class MyHandler extends Handler {

		// 弱引用
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			EnterpriseIntroduceActivity activity = (EnterpriseIntroduceActivity) reference.get();
			if (activity == null) {
				return;
			}
			// Only what == 1 carries data. Every other value, including the 5 sent on failure,
			// shows the generic error toast.
			switch (msg.what) {
				case 1:
					if (response != null) {
						response = null;
					}
					response = (CompanyInfoBean) msg.obj;
					// Runs the three fill steps in this order because initialize sets
					// homeActivity, which the other two read. An unsuccessful reply shows the
					// server's message instead and leaves the screen as it was.
					if (response.isSuccess()) {
						initialize(response.getData().getCompany(), activity);

						initMusicVedio(response.getData().getMusics(), response.getData().getVedios());
						initMixerProfessors(response.getData().getMixer(), response.getData().getProfessors());

					} else {
						activity.showErrorToast(response.getMessage());
					}
					break;
				default:
					activity.showErrorToast();
					break;
			}
		}
	}
}
