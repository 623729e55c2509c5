/*
 * Shows a paged, pull-to-refresh list of users from one of two list endpoints, chosen by the
 * numeric "result" extra. Worker threads run the `run` or `pageRun` Runnable, which posts the
 * parsed response to `MyHandler` as message 1 (first page), 2 (next page) or 5 (no response). The
 * handler then updates `list`, `adapter` and `pageNumber` on the handler's thread. When `result`
 * is 5, tapping a row returns that user's id and name to the caller. Otherwise it opens the user's
 * profile.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.MakerlistResponse;
import com.rentalix.baopeng.bean.MixerBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.JsonUtil;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
* 录音师列表
 * 专家
*/
public class SoundRecordingIntroduceActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private MyListAdapter adapter;

	private View mEmptyLayout;
	private List<User> list;
	/**
	 * Next page that `pageRun` requests. The handler sets it to 2 after a first-page success and
	 * adds one after each appended page. For example, first load → 2, then page 2 loads → 3.
	 */
	private int pageNumber = 1;
	/**
	 * Sent unchanged as the "pagesize" request parameter by both Runnables.
	 */
	private String pagesize = "30";


	/**
	 * Parsed from the intent. It picks the endpoint, how each row's detail JSON is decoded, and
	 * whether a row click returns a selection or opens a profile.
	 */
	private int result; // 0 录音师介绍, 1 专家介绍, 5 选择录音师

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followscount);
		BackButtonListener();
		TextView title = (TextView) findViewById(R.id.title);
		// The caller must pass "result" as a numeric string; `Integer.parseInt` throws on null or
		// non-numeric text.
		String f = getIntent().getStringExtra("result");
		result = Integer.parseInt(f);
		// Values other than 0, 1 and 5 leave the title as the layout defines it.
		if (result == 5) {
			title.setText("录音师");
		} else if (result == 0){
			title.setText("录音师介绍");
		} else if (result == 1) {
			title.setText("专家介绍");
		}

		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private void initView() {
		initProgressDialog();

		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();

		// Inflated with no parent and kept until the first page arrives, when the handler attaches
		// it only if that page is empty.
		mEmptyLayout = LayoutInflater.from(SoundRecordingIntroduceActivity.this)
				.inflate(R.layout.listview_empty, null);

		refresh();

	}

	private void refresh() {
		// The indicator is shown before the request starts, so the `onRefreshComplete` call in
		// `handleMessage` is what hides it again.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	private void initListener() {

		// 加载更多
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}
		});
		// 刷新
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PagedListView>() {
					@Override
					public void onPullDownToRefresh() {
						new Thread(run).start();
					}

					@Override
					public void onPullUpToRefresh() {
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			MakerlistResponse contactsResponse = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// Always page 1, so a pull-down refresh restarts pagination, and the handler then
				// resets `pageNumber` to 2.
				map.put("page", "1");
				map.put("comid", "1");

				// Only `result` 1 uses the first endpoint; 0, 5 and any other value use the
				// second.
				if (result == 1) {
					contactsResponse = JsonParse.getMakerlistResponse(HttpUtil
							.postMsg(HttpUtil.getData(map),
									"http://app.music.example/api/found/professor_list"));
				} else {
					contactsResponse = JsonParse.getMakerlistResponse(HttpUtil
							.postMsg(HttpUtil.getData(map),
									"http://app.music.example/api/found/mixer_list"));
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			if (contactsResponse != null) {
				handler.sendMessage(handler.obtainMessage(1, contactsResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			MakerlistResponse contactsResponse = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// Reads `pageNumber` on the worker thread; it is only changed by the handler after
				// a page succeeds.
				map.put("page", pageNumber + "");
				map.put("comid", "1");

				if (result == 1) {
					contactsResponse = JsonParse.getMakerlistResponse(HttpUtil
							.postMsg(HttpUtil.getData(map),
									"http://app.music.example/api/found/professor_list"));
				} else {
					contactsResponse = JsonParse.getMakerlistResponse(HttpUtil
							.postMsg(HttpUtil.getData(map),
									"http://app.music.example/api/found/mixer_list"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (contactsResponse != null) {
				handler.sendMessage(handler.obtainMessage(2, contactsResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	// ListView的数据适配器
	private class MyListAdapter extends BaseAdapter { // 录音师/专家列表适配器
		private Context mContext;
		private LayoutInflater mInflater;
		private List<User> list;

		// 构造函数
		public MyListAdapter(Context context, List<User> list) {
			this.mContext = context;
			this.list = list;
			this.mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() { // 定义数据列表长度
			return list.size();
		}

		@Override
		public Object getItem(int arg0) { // 获取一个列表项
			return arg0;
		}

		@Override
		public long getItemId(int arg0) { // 获取一个列表项的标号
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolders holder = null;
			if (arg1 == null) {
				holder = new ViewHolders();
				arg1 = mInflater.inflate(R.layout.item_sound_record, null);
				holder.item_name = (TextView) arg1.findViewById(R.id.item_name);
				holder.mixerLevelStr = (TextView) arg1.findViewById(R.id.mixerLevelStr);
				holder.signature = (TextView) arg1.findViewById(R.id.signature);
				holder.avator = (ImageView) arg1.findViewById(R.id.avator);
				arg1.setTag(holder);

			} else {
				holder = (ViewHolders) arg1.getTag();
			}
			final User user = list.get(arg0);
			// `detail` is a JSON string whose shape depends on the list type, so it is decoded per
			// row here.
			String detail = user.getDetail();
			if (result == 0 || result == 5) {
				MixerBean bean = JsonUtil.getObject(detail, MixerBean.class);
				holder.mixerLevelStr.setText("" + bean.getMixLevelStr());
				// For example, a `recordMoney` of 150 shows as "150元/小时".
				holder.signature.setText(bean.getRecordMoney() + "元/小时");
			} else if (result == 1) {
				// Experts' detail is read as a plain map. A missing key is concatenated as "null",
				// e.g. "null元/小时".
				HashMap<String, Object> map = JsonUtil.getObject(detail, HashMap.class);
				holder.signature.setText(map.get("reviewMoney") + "元/小时");
				holder.mixerLevelStr.setText(map.get("professorLevelStr") + "");
			}

			holder.item_name.setText("" + user.getName());

			// The avatar is loaded only when the user has one, using the app's circular display
			// options.
			if (user.getAvatar() != null) {
				ImageLoader.getInstance().displayImage(
						user.getAvatar().getSmall(), holder.avator,
						getITopicApplication().getOtherManage()
								.getCircleOptionsDisplayImageOptions());
			}


			arg1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In picker mode (5) the row hands its user back to the caller instead of
					// opening a profile.
					if (result == 5) {
						// 返回所选录音师
						Intent data = new Intent(SoundRecordingIntroduceActivity.this, AppointmentMusicActivity.class);
						data.putExtra("id", user.getUserid());
						data.putExtra("name", user.getName());
						// The result code is `result` itself, i.e. 5, with the extras "id" and
						// "name".
						SoundRecordingIntroduceActivity.this.setResult(result, data);
						SoundRecordingIntroduceActivity.this.finish();
					} else {
						Intent intent = new Intent(SoundRecordingIntroduceActivity.this, PersonalDataActivity.class);
						intent.putExtra("uid", user.getUserid());
						startActivity(intent);
					}
				}
			});
			return arg1;
		}

		class ViewHolders { // 列表项视图缓存
			private TextView item_name, mixerLevelStr, signature;
			private ImageView avator;

		}

	}

	/**
	 * Runs on the looper of the thread that created it. It holds the activity only weakly, so
	 * messages arriving after the activity is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			SoundRecordingIntroduceActivity theActivity = (SoundRecordingIntroduceActivity) reference
					.get();

			if (theActivity == null) {
				return;
			}
			// Every message code, including failures, ends the pull-to-refresh animation first.
			theActivity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1: // 加载数据
				MakerlistResponse contactsResponse = (MakerlistResponse) msg.obj; // 获取返回的数据
				if (contactsResponse.isSuccess()) {
					// Replaces the whole list and builds a new adapter around it. Later pages
					// append to this same list object.
					theActivity.list = contactsResponse.getData().getItems();

					theActivity.listView.onFinishLoading(contactsResponse
							.getData().hasMore());
					theActivity.adapter = theActivity.new MyListAdapter(theActivity, theActivity.list);
					theActivity.listView.setAdapter(theActivity.adapter);
					// Page 1 is loaded, so the next "load more" asks for page 2.
					theActivity.pageNumber = 2;
					// The empty view is shown only when the first page has no items; otherwise it
					// is cleared.
					theActivity.pullToRefreshView.setEmptyView(theActivity.list.isEmpty() ? theActivity.mEmptyLayout
							: null);

				} else {
					theActivity.listView.onFinishLoading(false);
					theActivity.showErrorToast(contactsResponse.getMessage());
				}
				break;
			case 2: // 翻页
				MakerlistResponse contactsResponseMore = (MakerlistResponse) msg.obj; // 获取返回的数据
				if (contactsResponseMore.isSuccess()) {
					List<User> beanList = contactsResponseMore.getData()
							.getItems();
					// Appends to the list the current adapter wraps, so `notifyDataSetChanged` is
					// enough to show the new rows.
					theActivity.list.addAll(beanList);
					theActivity.adapter.notifyDataSetChanged();
					theActivity.listView.onFinishLoading(contactsResponseMore
							.getData().hasMore());
					theActivity.pageNumber++;
				} else {
					theActivity.listView.onFinishLoading(false);
					theActivity.showErrorToast(contactsResponseMore
							.getMessage());
				}
				break;
			// Sent when no response was parsed. It stops further load-more calls until the list
			// view is told otherwise.
			case 5:
				theActivity.showErrorToast();
				theActivity.listView.onFinishLoading(false);
				break;
			}
		}
	}

	/**
	 * Created in a field initializer, so it binds to the thread that constructs the activity.
	 */
	private MyHandler handler = new MyHandler(this);

}
