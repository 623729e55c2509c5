/*
 * Shows a paged, pull-to-refresh list of review orders for the user and role passed in the
 * fragment's arguments. Each page is fetched from the review endpoint on a new background thread.
 * The run runnable asks for page 1 and pageRun asks for the page held in pageNumber. Each posts
 * its parsed response to MyHandler with what 1 or 2, or an empty message 3 when the request or
 * parse fails. On the UI side the handler replaces or extends the static list, rebuilds or
 * notifies the adapter and tells the list view whether more pages remain. Tapping a row opens
 * CommentDetailActivity with that row's rid and the current type.
 */
package com.rentalix.baopeng.ui.my.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.CommentDetailActivity;
import com.rentalix.baopeng.bean.WorkShowOrderResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends Fragment implements View.OnClickListener {

	private View mView;

	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private View mEmptyLayout;

	/**
	 * The list is static, so every instance of this fragment shares it. The adapter wraps this
	 * same list object, which is why appending to it in the handler is enough to make new rows
	 * appear.
	 */
	private static List<WorkShowOrderResponse.Data.Items> list;
	private MyListAdapter adapter;
	/**
	 * Holds the next page for pageRun to request. The handler sets it to 2 once page 1 loads and
	 * adds 1 after each successful extra page. With 30 rows per page, the second load-more
	 * therefore asks for page 3, which is rows 61 to 90.
	 */
	private int pageNumber = 1;
	
	private String userid;
	private String type;
	/**
	 * Kept as a string because every request parameter goes into a String map before being joined
	 * onto the URL.
	 */
	private String pagesize = "30";
	private String url;
	private String isprofessor;

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that builds this
	 * fragment. The worker runnables rely on that binding to get their results back onto that
	 * thread.
	 */
	@SuppressWarnings("deprecation")
	private MyHandler handler = new MyHandler(getActivity());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_listview, null);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userid = this.getArguments().getString("userid");
		type=this.getArguments().getString("type");
		isprofessor=type; // "0": my own review orders, "1": the expert's, as in MyCommentActivity
		initView();
		initListener();
		refresh();

	}

	private void initView() {
		pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		// Inflated once and kept aside; the handler hands it to the pull-to-refresh view only when
		// the first page comes back empty.
		mEmptyLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_empty2, null);
	}

	/**
	 * Shows the refreshing indicator, then loads page 1 off the main thread; the handler clears
	 * the indicator whatever the outcome.
	 */
	private void refresh() {
		pullToRefreshView.setRefreshing();

		new Thread(run).start();
	}

	// 监听
	private void initListener() {
		// 点击加载更多时调用方法
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {

				// Every load-more starts a new thread running pageRun, which requests the page
				// currently held in pageNumber.
				new Thread(pageRun).start();
			}
		});

		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						// Pull-down reloads page 1, which replaces the whole list and resets
						// pageNumber to 2.
						new Thread(run).start();
					}

					@Override
					public void onPullUpToRefresh() {
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	private class MyListAdapter extends BaseAdapter {

		private List<WorkShowOrderResponse.Data.Items> list;
		private LayoutInflater mInflater;
		private Context mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyListAdapter(Context mContext,
				List<WorkShowOrderResponse.Data.Items> list) {
			this.mContext = mContext;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolders holders = null;
			// Child views are inflated and cached in a ViewHolders tag only for a new row.
			// Recycled rows reuse the tag, so each field set below has to be written on every
			// call.
			if (convertView == null) {
				holders = new ViewHolders();
				view = mInflater.inflate(R.layout.listitem_order_music, null);
				holders.createtime = (TextView) view
						.findViewById(R.id.createtime);
				holders.status_str = (TextView) view
						.findViewById(R.id.status_str);

				holders.music_img = (ImageView) view
						.findViewById(R.id.music_img);
				holders.money = (TextView) view.findViewById(R.id.money);
				holders.textView1 = (TextView) view.findViewById(R.id.textView1);
				holders.btn_order = (Button) view.findViewById(R.id.btn_order);
				holders.view3 = (View) view.findViewById(R.id.view3);
				view.setTag(holders);
			} else {
				view = convertView;
				holders = (ViewHolders) view.getTag();
	
			}
			holders.textView1.setText("邀请点评");
			final WorkShowOrderResponse.Data.Items item = list.get(position);
			holders.createtime.setText("下单时间："+item.getPosttime());
			holders.status_str.setText(item.getStatusStr());
			// A missing or empty amount shows ￥0.00. Otherwise the amount goes through
			// HttpUtil.getfloat before the ￥ sign is prefixed.
			if (item.getRMoney() != null && !item.getRMoney().equals("")) {
				holders.money.setText("￥"+HttpUtil.getfloat(item.getRMoney()));
			}else{
				holders.money.setText("￥0.00");
			}
			
			if(item.getWorkshow().getPoster()!=null){
				Glide.with(mContext).load(item.getWorkshow().getPoster().getSmall()).into(holders.music_img);			
			}
			// The listener captures this row's item, so each call binds a recycled view to its
			// current row; type is the fragment's own field.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,CommentDetailActivity.class);
					intent.putExtra("rid", item.getRid());
					intent.putExtra("type", type);
					mContext.startActivity(intent);
				}
			});

			return view;
		}

		class ViewHolders {
			public TextView createtime;
			public TextView status_str;
			public ImageView music_img;
			public TextView money;
			public TextView textView1;
			public Button btn_order;
			public View view3;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		}
	}
	
	
	//刷新数据Runnable
		private Runnable run=new Runnable() {

			@Override
			public void run() {
				
				
				
				WorkShowOrderResponse response = null;

				try {
					// Always requests page 1 with the fixed page size, and sends isprofessor set
					// from the type argument.
					Map<String,String> map=new HashMap<String, String>();
					map.put("userid", userid);
					map.put("pagesize", pagesize);
					map.put("page", "1");
					map.put("isprofessor", isprofessor);
					url="http://app.service.example/api/review/myreview?";

					// 执行HTTP请求
					String msg = HttpUtil.getMsg(url + HttpUtil.getData(map));
					// 解析返回的数据
					response = JsonParse.getWorkShowOrderResponse(msg);

				} catch (Exception e) {
					// Any network or parse exception ends as a null response, which is reported
					// below as message 3.
					e.printStackTrace();
					response = null;
				}

				// what 1 marks a first-page result and carries the response in obj. Message 3 has
				// no payload and lands in the handler's default branch.
				if (response != null) {
					handler.sendMessage(handler.obtainMessage(1, response));
				} else {
					//返回为null,刷新错误
					handler.sendEmptyMessage(3);
				}
				
			}
		};
		
		// 翻页
		private Runnable pageRun = new Runnable() {

			@Override
			public void run() {
				WorkShowOrderResponse response = null;

				try {
					
					Map<String,String> map=new HashMap<String, String>();
					map.put("userid", userid);
					map.put("pagesize", pagesize);
					// Reads pageNumber as it is when the thread runs; only the handler advances
					// it, and only after a successful response.
					map.put("page", pageNumber+"");
					map.put("isprofessor", isprofessor);
					
					url="http://app.service.example/api/review/myreview?";
					
					// 执行HTTP请求
					String msg = HttpUtil.getMsg(url + HttpUtil.getData(map));
					// 解析返回的数据
					response = JsonParse.getWorkShowOrderResponse(msg);

				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
				if (response != null) {
					// what 2 marks an extra page to be appended rather than a replacement.
					handler.sendMessage(handler.obtainMessage(2, response));
				} else {
					//返回为null,加载错误
					handler.sendEmptyMessage(3);
				}
			}
		};

	private class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {

			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			// Drops results that arrive after the fragment has been detached, since the views and
			// the Toast need its activity.
			if (getActivity() == null) {
				return;
			}

			// Stops the refresh indicator for every outcome, success or failure.
			pullToRefreshView.onRefreshComplete();

			WorkShowOrderResponse response = null;
			

			switch (msg.what) {
			//首次加载
			case 1:

				response = (WorkShowOrderResponse) msg.obj;

				if (response.isSuccess()) {

					// Replaces the shared list with the new page and builds a fresh adapter over
					// it, discarding any rows loaded earlier.
					list = response.getData().getItems();
					// hasMore decides whether the list keeps offering load-more.
					listView.onFinishLoading(response.getData().hasMore());

					adapter = new MyListAdapter(getActivity(),
							list);
					listView.setAdapter(adapter);

					// Page 1 is now shown, so the next load-more asks for page 2.
					pageNumber = 2;
					// 空数据情况下显示刷新提示
					pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout
							: null);

				} else {
					// When the server reports failure, paging is switched off and the server's own
					// message is shown.
					listView.onFinishLoading(false);
					Toast.makeText(getActivity(), response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				break;
			//加载更多
			case 2:

				response = (WorkShowOrderResponse) msg.obj;

				if (response.isSuccess()) {

					List<WorkShowOrderResponse.Data.Items> responseList = response
							.getData().getItems();
					// Appends to the same list object the adapter wraps, then notifies the
					// adapter, so the new rows appear below the old ones.
					list.addAll(responseList);

					adapter.notifyDataSetChanged();
					listView.onFinishLoading(response.getData().hasMore());

					pageNumber++;

				} else {
					listView.onFinishLoading(false);
					Toast.makeText(getActivity(), response.getMessage(),
							Toast.LENGTH_SHORT).show();

				}

				break;
				
			//加载错误
			default:
				// Message 3 only stops paging and tells the user nothing.
				listView.onFinishLoading(false);
			}
		}
	}

}
