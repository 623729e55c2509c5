/*
 * Loads the club page from the server and builds it. A background task fetches and parses the club
 * response, then posts it to a handler on the main thread, which either fills the page or shows an
 * error toast. Filling the page wires up two horizontal mentor and student lists that open a web
 * page on tap, a benefits list whose phone entries offer a dial prompt, the intro text and a
 * wrapping image carousel. Pulling the scroll view down runs the same task again. The club id kept
 * from a successful load is what the apply button passes on to the apply screen.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.bean.Attributes;
import com.rentalix.baopeng.bean.Avatar;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.Club;
import com.rentalix.baopeng.bean.ClubResponse;
import com.rentalix.baopeng.bean.Mentor;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.ClubAdapter;
import com.rentalix.baopeng.ui.service.adapter.ClubTeacherAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;
import com.rentalix.baopeng.view.MyListView;
import com.rentalix.baopeng.view.MyRecyclerView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClubActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built with this activity during construction, so it is bound to the main thread's looper;
	 * the background task posts here because views may only be touched on that thread.
	 */
	private MyHandler handler = new MyHandler(this);
	private DisplayImageOptions option; // DisplayImageOptions是用于设置图片显示的类
	private CycleViewPager cycleViewPager;
	/**
	 * Image views handed to the carousel; initialize clears and rebuilds this list on every
	 * successful load.
	 */
	private List<ImageView> views = new ArrayList<>();
	private LinearLayout indicatorLayout;
	/**
	 * Id from the latest successful load; it stays null until then, and while it is null the apply
	 * button does nothing.
	 */
	private String clubId;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override public void onImageClick(Banner info, int position, View imageView) { if (cycleViewPager.isCycle() && info.getNtype() == null) { } }
		@Override public void onImageClick(int i, View view) { }
	};	
	
	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club);
		
		// 权益说明-立即申请
		findViewById(R.id.rl_ljsq).setOnClickListener(this);
		
		// Rectangular image options, used by initialize for each carousel image it builds.
		option = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
		
		// 返回按钮相应事件
		BackButtonListener();

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Each pull starts a fresh GetDataTask, and that task's onPostExecute ends the refresh
		// spinner.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
					@Override public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) { new GetDataTask().execute(); }
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		
		// First load, using the same task a pull-to-refresh runs.
		new GetDataTask().execute();
	}

	@Override public void onClick(View v) {
		switch (v.getId()){
		// 立即申请
		case R.id.rl_ljsq: Intent intent = new Intent(ClubActivity.this,ClubApplyActivity.class);
			// clubId is set only in initView, so before the first successful load the apply screen
			// is not opened.
			if (clubId == null) { break; }
			intent.putExtra("club_id", clubId);
			startActivity(intent); break;
		}
	}

	/**
	 * Fetches and parses on a background thread and never touches views itself. It hands the
	 * outcome to the handler: what 1 with the parsed response, or what 5 when the request or parse
	 * failed, since an exception leaves info null. It returns null because onPostExecute needs no
	 * result.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override protected String[] doInBackground(Void... params) {
			ClubResponse info = null;
			try { info = JsonParse.getClubResponse(HttpUtil.getMsg("http://app.service.example/api2/Club/club_index")); 
			} catch (Exception e) { e.printStackTrace(); }
			if(info != null) {handler.sendMessage(handler.obtainMessage(1, info));  
			}else{ handler.sendEmptyMessage(5); }
			
			return null;
		}
		/**
		 * Runs on the main thread after doInBackground, so the spinner ends whether the load
		 * worked or failed.
		 */
		@Override protected void onPostExecute(String[] result) { mPullRefreshScrollView.onRefreshComplete(); super.onPostExecute(result); }
	}
	
	private class MyHandler extends Handler { 
		private WeakReference<Context> reference;
		public MyHandler(Context context) { reference = new WeakReference<>(context); }				
		/**
		 * Messages with what 1 carry a ClubResponse: a successful one builds the page, and a
		 * failed one shows the server's message. Any other what, which here is 5, shows the
		 * generic error toast. Nothing happens once the activity has been collected.
		 */
		@Override public void handleMessage(Message msg) {
			ClubActivity mActivityReference = (ClubActivity) reference.get();
			if (mActivityReference == null) {return;}
			switch (msg.what){
				case 1: ClubResponse data = (ClubResponse) msg.obj;
					if(data.isSuccess()){ initView(data.getData());
					}else{ showErrorToast(data.getMessage()); } break;
				default: mActivityReference.showErrorToast(); break;
			}
		}
	}
	
	/**
	 * Fills every section from one Club and records its id. It runs again on each successful
	 * refresh, so each call creates new layout managers and adapters and replaces the click
	 * listeners.
	 */
	private void initView(final Club data) {
		clubId = data.getClubId();
		
		// 导师风采
		MyRecyclerView recyclerViewTutor = (MyRecyclerView) findViewById(R.id.recycler_view_tutor);
		LinearLayoutManager manager1 = new LinearLayoutManager(this);
		manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerViewTutor.setLayoutManager(manager1);
		ClubTeacherAdapter adapter1 = new ClubTeacherAdapter(this, data.getTeachers());
		recyclerViewTutor.setAdapter(adapter1);
		adapter1.setOnItemClickLitener(new ClubTeacherAdapter.OnItemClickLitener() {
			@Override public void onItemClick(View view, int position) {
				Intent intent = new Intent(ClubActivity.this, WebViewActivity.class);
				// The click reads from the same Club the adapter was built from, so a tapped
				// position picks the matching mentor's page.
				intent.putExtra("url", ((Mentor) data.getTeachers().get(position)).getCjUrl());
				intent.putExtra("title", "导师风采");
				startActivity(intent);
			}
		});
		
		// 学员风采 recycler_view_member
		MyRecyclerView recyclerViewMember = (MyRecyclerView) findViewById(R.id.recycler_view_member);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerViewMember.setLayoutManager(manager);
		ClubTeacherAdapter adapter = new ClubTeacherAdapter(this, data.getStudents());
		recyclerViewMember.setAdapter(adapter);
		adapter.setOnItemClickLitener(new ClubTeacherAdapter.OnItemClickLitener() {
			@Override public void onItemClick(View view, int position) {
				Intent intent = new Intent(ClubActivity.this, WebViewActivity.class);
				// Same pattern as the mentor list, but indexing the student list.
				intent.putExtra("url", ((Mentor) data.getStudents().get(position)).getCjUrl());
				intent.putExtra("title", "学员风采");
				startActivity(intent);
			}
		});
		
		// 权益说明
		final MyListView listView = (MyListView) findViewById(R.id.my_listview);
		ClubAdapter adapter3 = new ClubAdapter(this, data.getAttributes());
		listView.setAdapter(adapter3);		
		// Kept for the click listener below, so a tapped row's position indexes the same
		// attributes the adapter shows.
		final List<Attributes> attributes = data.getAttributes();
		
		// 会员简介
		initialize(data.getClubImages());
		
		// 会员须知
		((TextView) findViewById(R.id.tv_title)).setText(data.getClubIntro());
		
		// 权益说明点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final Attributes work = attributes.get(position);
				// Only entries named with the phone or mobile label get a dial prompt; a tap on
				// any other row does nothing.
				if (work.getCaName().equals("电话")||work.getCaName().equals("手机")){
					SureOrCancelDialog2 dialog2 = new SureOrCancelDialog2(ClubActivity.this, "是否联系客服？", new SureOrCancelDialog2.SureButtonClick() {
						@Override public void onSureButtonClick() {
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call, so the user still confirms it there.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ work.getCaValue()));
							startActivity(intent); } }); dialog2.show();																// 打电话
				}
			}
		});
	}
	
	// 会员简介轮播图
	private void initialize(List<Avatar> dataList) {
		// The indicator row and the carousel fragment are looked up again on each call.
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		// views is cleared first, so it holds only this call's images. The list is
		// padded with a copy of the last image in front and the first at the end, so the pager can
		// wrap around. For images A, B, C it becomes C, A, B, C, A: five views. An empty dataList
		// leaves the pager as it is, since both ends are read.
		if (dataList.isEmpty()) { return; }
		if (views != null) {views.clear(); } views.add(ViewFactory.getImageView(this, dataList.get(dataList.size() - 1).getOrigin(), option));
		for (int i = 0; i < dataList.size(); i++) { views.add(ViewFactory.getImageView(this,dataList.get(i).getOrigin(), option)); }
		views.add(ViewFactory.getImageView(this, dataList.get(0).getOrigin(), option));
		// Cycle mode is turned on before the padded list is set, and automatic scrolling is
		// enabled after it.
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, null, mAdCycleViewListener, indicatorLayout, R.drawable.discover_inactive, R.drawable.discover_active, 1);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
	}
}
