/*
 * Shows the user's sign-in records as a paged, pull-to-refresh list under a header with the user's
 * bean count. Each fetch runs on a new thread against the signin_log endpoint and reports to
 * MyHandler by code. Code 1 replaces the list with a first page and 2 appends a later page. Code
 * 3, sent when either fetch fails, falls to the default branch that ends load-more. pageNumber is
 * the page cursor shared between pageRun and the handler.
 */
package com.rentalix.baopeng.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Sign;
import com.rentalix.baopeng.bean.SignResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.find.adapter.BpBeanListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 宝豆页
 * 
 *
 */
public class BpBeanActivity extends BaseActivity {
	
	private int pageNumber = 1;// 第几页
	private String pagesize = "30";// 每页加载数

	private PullToRefreshPagedListView pullToRefreshView;
	private View mEmptyLayout;
	private PagedListView listView;
	/**
	 * Held by each instance of this activity; each first-page load replaces both.
	 */
	private List<Sign> list;
	private BpBeanListAdapter adapter;
	
	/**
	 * Created with the activity, so its messages run on the UI thread, the only place the list and
	 * adapter are changed.
	 */
	private MyHandler handler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training);
		
		((TextView) findViewById(R.id.title)).setText("签到记录");
		BackButtonListener();
		initUI();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
	
	private void initUI() {
		pullToRefreshView = (PullToRefreshPagedListView) this.findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		
		// The header is added here, before any adapter exists; the first adapter is set later,
		// when the handler gets a first page.
		LayoutInflater mInflater = (LayoutInflater) super.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemLayout = mInflater.inflate(R.layout.listhead_bpbean, null);
		TextView moneyText = (TextView) itemLayout.findViewById(R.id.money_text);
		// The count is read once from the cached user at setup; pull-down refresh reruns only the
		// list fetch, so this text is not updated by it.
		moneyText.setText(getUser_2().getBpBean() +"个");
	    listView.addHeaderView(itemLayout);
	    
	    refresh();// 刷新列表
	    
	    initListener();
	}
	
	private void refresh() {
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}
	
	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

			@Override
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}
			
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				new Thread(run).start();
			}

			@Override
			public void onPullUpToRefresh() {
			}

		});
		//点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
			}
			
		});
	}
	
	/**
	 * 首次加载数据，下拉刷新
	 */
	private Runnable run = new Runnable(){
		@Override
		public void run() {
			SignResponse result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// The first-page fetch always asks for page 1, whatever pageNumber holds.
				map.put("page", "1");
				String response = HttpUtil.getMsg("http://api.example/api2/Found/signin_log?"+HttpUtil.getData(map));
				result = JsonParse.getSignResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				handler.sendMessage(handler.obtainMessage(1,result));
			}else{
				// Uses the same code 3 as pageRun's failure; both reach the default branch.
				handler.sendEmptyMessage(3);
			}
		};
	};
	
	/**
	 * 加载下一页
	 */
	private Runnable pageRun = new Runnable(){
		@Override
		public void run() {
			SignResponse result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// Read when the thread runs: after a successful first page it is 2, so this
				// requests page=2.
				map.put("page", pageNumber+"");
				String response = HttpUtil.getMsg("http://api.example/api2/Found/signin_log?"+HttpUtil.getData(map));
				result = JsonParse.getSignResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				handler.sendMessage(handler.obtainMessage(2, result));
			}else{
				handler.sendEmptyMessage(3);
			}
		};
	};
	
	private class MyHandler extends Handler{
		private WeakReference<Context> reference;
		
		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, so the indicator stops on success and failure alike.
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				SignResponse result = (SignResponse) msg.obj;
				if (result.isSuccess()) {
					// The first page replaces the list and gets a new adapter; later pages append
					// to this same list.
					list = result.getData().getItems();
					listView.onFinishLoading(result.getData().hasMore());
					adapter = new BpBeanListAdapter(BpBeanActivity.this,list);
					listView.setAdapter(adapter);
					pageNumber=2;
				}else {
					listView.onFinishLoading(false);
					Toast.makeText(BpBeanActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				SignResponse resulto = (SignResponse) msg.obj;
				if (resulto.isSuccess()) {
					List<Sign> thisResults = resulto.getData().getItems();
					// Appends into the list the adapter already holds, so notifyDataSetChanged is
					// enough to show the new rows.
					list.addAll(thisResults);
					adapter.notifyDataSetChanged();
					listView.onFinishLoading(resulto.getData().hasMore());
					// Advances only on success, so a failed page is requested again on the next
					// load-more.
					pageNumber++;
				}else{
					listView.onFinishLoading(false);
					Toast.makeText(BpBeanActivity.this, resulto.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				// Reached by code 3 and marks loading finished with no further pages offered.
				listView.onFinishLoading(false);
				break;
			}
		}
	}
}
