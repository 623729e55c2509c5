/*
 * Shows the user's works library as a pull-to-refresh, paged list loaded from the workshow
 * warehouse API, and lets the user pick, play or delete a work. Each network call runs on a new
 * background thread: run loads page one, pageRun loads later pages and DelwarehouseRun deletes a
 * work. Each thread reports back through MyHandler with code 1, 2 or 3, or 5 on failure. MyHandler
 * changes the shared list, adapter and pageNumber on the main thread. The type extra decides
 * whether tapping a row returns the work to the caller or opens the player.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorksLibraryBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class WorksLibraryActivity extends BaseActivity implements
		View.OnClickListener {

	private PagedListView listView;
	private MyListAdapter adapter;
	private List<WorkShowBean> list;
	private PullToRefreshPagedListView pullToRefreshView;
	/**
	 * Page that the next load-more asks for; set to 2 once page one arrives and raised by one
	 * after each later page that succeeds.
	 */
	private int pageNumber = 1;
	private View mEmptyLayout;

	private boolean isFansList = true;
	/**
	 * Used as the page size for first-page and later-page requests alike.
	 */
	private String pagesize = "30";
	private String memberid;
	private static String relation,item_id;

	/**
	 * Takes results from every background thread; the handler only holds a weak reference, so
	 * messages that arrive after the activity is gone are dropped.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * "1" means the screen was opened to choose a work, which goes back via setResult; any other
	 * value plays the tapped work. The launching intent must carry this extra, since the click
	 * handler calls equals on it.
	 */
	private String type;
	/**
	 * Sid of the last work the user confirmed for deletion.
	 */
	private String sid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_workslibrary);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		
		initView();
		initListener();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				WorksLibraryActivity.this.finish();
			}
		});

	}

	private void initView() {
		initProgressDialog();
		TextView tv_up = (TextView) findViewById(R.id.tv_up);
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		tv_up.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page one on every resume, so coming back from UploadWorkActivity or the player
		// shows a fresh list.
		refresh();
		isPlay();
	}

	private void refresh() {
		// Shows the refresh indicator before the thread starts; MyHandler clears it with
		// onRefreshComplete whatever code the thread sends.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			WorksLibraryBean worksLibraryBean = null ;
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("userid", getUserID());
				hashMap.put("pagesize", pagesize);
				// Always page one; on success MyHandler replaces the whole list rather than
				// appending.
				hashMap.put("page", "1" );
				String data = HttpUtil.getData(hashMap);
				String url = "http://app.worksapp.example/api/workshow/warehouse?" + data; 
				String json = HttpUtil.getMsg(url);
				worksLibraryBean = JsonParse.getWorksLibraryBean(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null bean covers both a thrown exception and a reply that could not be parsed;
			// both become message 5.
			if (null != worksLibraryBean) {
				handler.sendMessage(handler.obtainMessage(1, worksLibraryBean));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// Requests pageNumber; for example, after a refresh it asks for page 2, and
				// success moves pageNumber to 3.
				new Thread(pageRun).start();
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// The pull gesture already shows the indicator, so the thread starts directly
				// instead of going through refresh.
				new Thread(run ).start();
			}

			@Override
			public void onPullUpToRefresh() {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are looked up at position - 1, so the first row of the list view is not
				// counted as data.
				if (type.equals("1")) {
					String title = list.get(position - 1).getSong();
					String sid = list.get(position - 1).getSid();
					AvatarBean poster = list.get(position - 1).getPoster();
					Intent intent = new Intent(WorksLibraryActivity.this, WorkReleaseActivity.class);
					intent.putExtra("id", sid);
					if (poster != null) {
						intent.putExtra("img", poster.getOriginal());
					} else {
						// Sends an empty img when the work has no poster, so the caller always
						// gets the extra.
						intent.putExtra("img","");
					}
					intent.putExtra("name", title);
					// Result code 1 carries id, img and name back to the activity that started
					// this one.
					setResult(1, intent);
					finish();
				} else {
					getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(list.get(position - 1));
					Intent intent = new Intent(WorksLibraryActivity.this, PlayMusicActivity.class);
					intent.putExtra("msg", "0");
					startActivity(intent);
				}

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Deletion starts only when the user confirms the dialog.
				SureOrCancelDialog2 dialog = new SureOrCancelDialog2(WorksLibraryActivity.this,"是否删除作品？",new SureOrCancelDialog2.SureButtonClick() {
					@Override
					public void onSureButtonClick() {
						sid = list.get(position - 1).getSid();
						new Thread(new DelwarehouseRun(getUserID(), sid )).start();
					}
				} );
				dialog.show() ;
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_up:
			startActivity(new Intent(this,UploadWorkActivity.class));
			break;
		}
	}

	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * Same list object as activity.list, so the handler's addAll and remove show up here after
		 * notifyDataSetChanged.
		 */
		private List<WorkShowBean> list;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyListAdapter(Context context, List<WorkShowBean> list) {
			this.mContext = context;
			this.list = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holder;
			// Inflates a row only when there is no view to reuse; reused rows get their views back
			// from the tag.
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_worklibrary, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.avator = (ImageView) convertView.findViewById(R.id.avator);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}
			WorkShowBean worksLibraryBean = list.get(position);
			
			holder.item_name.setText(worksLibraryBean.getSong());
			
			holder.name.setText(worksLibraryBean.getUser().getName());
			
			// Rows without a poster skip the image load.
			if (worksLibraryBean.getPoster() != null) {
				imageLoader.displayImage(worksLibraryBean.getPoster().getSmall(), holder.avator, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
			}

			return convertView;
		}

		class ViewHolders {
			private TextView item_name;
			private ImageView avator;
			public TextView name;
			public TextView likecount;
		}
	}

	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			WorksLibraryBean worksLibraryBean = null ;
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("userid", getUserID());
				hashMap.put("pagesize", pagesize);
				// Sends the current pageNumber, which MyHandler only raises after a later page
				// succeeds.
				hashMap.put("page", pageNumber + "" );
				String data = HttpUtil.getData(hashMap);
				String url = "http://app.worksapp.example/api/workshow/warehouse?" + data; 
				String json = HttpUtil.getMsg(url);
				worksLibraryBean = JsonParse.getWorksLibraryBean(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != worksLibraryBean) {
				// Code 2 makes MyHandler append to the list instead of replacing it.
				handler.sendMessage(handler.obtainMessage(2, worksLibraryBean));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private class DelwarehouseRun implements Runnable {

		private String userid, sid;

		public DelwarehouseRun(String userid, String sid) {
			this.userid = userid;
			this.sid = sid;
		}

		@Override
		public void run() {
			BaseResponse baseResponse = null;
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("userid", userid);
				hashMap.put("sid", sid);
				String data = HttpUtil.getData(hashMap);
				String url = "http://app.worksapp.example/api/workshow/delwarehouse";
				String json = HttpUtil.postMsg(data, url);
				baseResponse = JsonParse.getBaseResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != baseResponse) {
				Message message = handler.obtainMessage(3, baseResponse);
				Bundle bundle = new Bundle();
				// The sid goes in the message bundle so MyHandler can find which entry to remove
				// from the list.
				bundle.putString("sid", sid);
				message.setData(bundle);
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	private static class MyHandler extends Handler {

		/**
		 * Typed as Context but cast back to WorksLibraryActivity in handleMessage.
		 */
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			WorksLibraryActivity activity = (WorksLibraryActivity) reference
					.get();
			if (activity == null) {
				return;
			}
			// Runs before the switch, so the refresh indicator clears on success and on failure
			// alike.
			activity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {

			case 1:
				WorksLibraryBean bean = (WorksLibraryBean) msg.obj;
				if (bean.isSuccess()) {
					// Replaces the list and builds a new adapter, discarding any pages loaded
					// before.
					activity.list = (List<WorkShowBean>) bean.getData().getItems();
					activity.listView.onFinishLoading(bean.getData().hasMore());
					activity.adapter = activity.new MyListAdapter(activity, activity.list);
					activity.listView.setAdapter(activity.adapter);
					// Page one is now loaded, so the next load-more asks for page 2.
					activity.pageNumber = 2;
					// The empty layout is shown only when the first page has no items.
					activity.pullToRefreshView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout : null );
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(bean.getMessage());
				}
				break;

			case 2:
				WorksLibraryBean bean1 = (WorksLibraryBean) msg.obj;
				if (bean1.isSuccess()) {
					List<WorkShowBean> items = bean1.getData().getItems();
					// Appends to the list the adapter already holds, so notifyDataSetChanged is
					// enough to show the new rows.
					activity.list.addAll(items);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(bean1.getData().hasMore());
					activity.pageNumber++;
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(bean1.getMessage());
				}
				break;

			case 3:
				BaseResponse baseResponse = (BaseResponse) msg.obj;
				if (baseResponse.isSuccess()) {
					// Removes entries whose sid matches the deleted one; on a failed reply the
					// list stays as it was.
					for (int i = 0; i < activity.list.size(); i++) {
						WorkShowBean workShowBean = activity.list.get(i);
						if (workShowBean.getSid().equals(msg.getData().getString("sid"))) {
							activity.list.remove(workShowBean);
						}
					}
					activity.adapter.notifyDataSetChanged();
				}
				break;

			// Code 5 and any other unknown code show a generic error and stop load-more by passing
			// false.
			default:
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}

}
