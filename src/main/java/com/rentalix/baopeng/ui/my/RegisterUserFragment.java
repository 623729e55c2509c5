/*
 * Shows a paged, pull-to-refresh list of recommended users for the userid passed in the fragment
 * arguments, and opens PersonalDataActivity for a tapped user. Loading starts in
 * onActivityCreated. CompanyListGetDataTask fetches page 1 and CompanyListPageGetDataTask fetches
 * page pageNumber, both on background threads, and each posts its parsed response to MyHandler,
 * which updates the list on the main thread. A first page replaces the shared list and adapter,
 * later pages append to them, and pageNumber tracks the next page to request.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.bean.UserfocusResponse;
import com.rentalix.baopeng.ui.my.adapter.RegisterUserListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已注册
 */
public class RegisterUserFragment extends Fragment
{
	private View mView;
	private String userid;
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	/**
	 * Next page to load; for example, a first load sets it to 2, the next successful load-more
	 * requests page 2 and raises it to 3.
	 */
	private int pageNumber = 1;
	private String pagesize = "30";
	/**
	 * Backing data for both the adapter and item clicks; it is replaced on refresh and appended to
	 * on load-more.
	 */
	private static List<UserfocusResponse.Data.UserFocus> list;
	private RegisterUserListAdapter adapter;
	
	private MyHandler handler = new MyHandler(getActivity());
	
	private class MyHandler extends Handler
	{
		private WeakReference<Context> reference;
		
		public MyHandler(Context context)
		{
			reference = new WeakReference<Context>(context);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			// Skips all updates once the fragment has no host activity, so views are not touched
			// after it is detached.
			if (getActivity() == null)
			{
				return;
			}
			// 2 is a first-page result and 3 a next-page result; the tasks send 4 when no response
			// was parsed, which takes the default branch.
			switch (msg.what)
			{
				case 2:
					// Refresh completion is signalled on every branch, so the pull indicator is
					// always stopped.
					pullToRefreshView.onRefreshComplete();
					UserfocusResponse response = (UserfocusResponse) msg.obj;
					if (response.isSuccess())
					{
						list = response.getData().getItems();
						// hasMore tells the paged list whether to keep firing load-more.
						listView.onFinishLoading(response.getData().hasMore());
						adapter = new RegisterUserListAdapter(getActivity(), list);
						listView.setAdapter(adapter);
						pageNumber = 2;
						// The empty view is shown only when the first page has no items.
						pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
					}
					else
					{
						listView.onFinishLoading(false);
						Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					pullToRefreshView.onRefreshComplete();
					UserfocusResponse response1 = (UserfocusResponse) msg.obj;
					if (response1.isSuccess())
					{
						List<UserfocusResponse.Data.UserFocus> li = response1.getData().getItems();
						// Appends to the same list the adapter holds, so notifyDataSetChanged
						// shows the new rows; this needs a first page to have loaded.
						list.addAll(li);
						adapter.notifyDataSetChanged();
						listView.onFinishLoading(response1.getData().hasMore());
						// Advanced only on success, so a failed page is requested again next time.
						pageNumber++;
					}
					else
					{
						listView.onFinishLoading(false);
						Toast.makeText(getActivity(), response1.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					pullToRefreshView.onRefreshComplete();
					listView.onFinishLoading(false);
					Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}
	
	private View mEmptyLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.layout_listview, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The fragment requires a "userid" argument, which is sent with every request.
		userid = getArguments().getString("userid");
		initUI();
		initListener();
	}
	
	private void initUI()
	{
		pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		
		mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty2, null);
		pullToRefreshView.setEmptyView(mEmptyLayout);
		
		refresh();
	}
	
	private void refresh()
	{
		// Shows the refresh indicator for the initial load; a pull-down starts the same task
		// directly because the gesture already shows it.
		pullToRefreshView.setRefreshing();
		new CompanyListGetDataTask().execute();
	}
	
	private void initListener()
	{
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMoreItems()
			{
				new CompanyListPageGetDataTask().execute();
			}
		});
		
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh()
			{
				new CompanyListGetDataTask().execute();
			}
			
			// Paging comes from the load-more listener above, so pull-up does nothing.
			@Override
			public void onPullUpToRefresh()
			{
			
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
				// Row positions are one ahead of list indexes, so position 1 reads element 0.
				intent.putExtra("uid", list.get(position - 1).getUserid());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取第一页推荐用户
	 */
	private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]>
	{
		
		@Override
		protected String[] doInBackground(Void... arg0)
		{
			UserfocusResponse response = null;
			try
			{
				// 联网获取数据
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userid);
				params.put("pagesize", pagesize);
				params.put("page", "1");
				
				String data = HttpUtil.getData(params);
				String backdata = HttpUtil.getMsg("http://app.service.example/api2/User/recommendedData?" + data);
				response = JsonParse.getUserfocusResponse(backdata);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (response != null)
			{
				handler.sendMessage(handler.obtainMessage(2, response));
			}
			else
			{
				handler.sendEmptyMessage(4);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 获取下一页推荐用户
	 */
	private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]>
	{
		
		@Override
		protected String[] doInBackground(Void... arg0)
		{
			UserfocusResponse response = null;
			try
			{
				// 联网获取数据
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userid);
				params.put("pagesize", pagesize);
				// pageNumber is read here on the worker thread but written only by the handler on
				// the main thread.
				params.put("page", "" + pageNumber);
				
				String data = HttpUtil.getData(params);
				String backdata = HttpUtil.getMsg("http://app.service.example/api2/User/recommendedData?" + data);
				response = JsonParse.getUserfocusResponse(backdata);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (response != null)
			{
				handler.sendMessage(handler.obtainMessage(3, response));
			}
			else
			{
				handler.sendEmptyMessage(4);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			super.onPostExecute(result);
		}
	}
}
