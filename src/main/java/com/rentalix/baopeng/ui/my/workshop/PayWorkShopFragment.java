/*
 * Lists the user's paid download works in a pull-to-refresh, paged list and lets the user change a
 * chosen item's price and shelf state. Three runnables make HTTP calls on new threads: run reloads
 * page one, pageRun fetches the page in pageNumber, and EditRun posts an edit. Each hands its
 * result to MyHandler under a message code. The handler runs on the thread that built the fragment
 * and is where list, adapter and pageNumber are changed from responses. The dialog's confirm click
 * writes price, away and mEditbean before it starts EditRun, which reads them.
 */
package com.rentalix.baopeng.ui.my.workshop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorksPayLibraryBean;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;
import com.rentalix.baopeng.view.WorkEditDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PayWorkShopFragment extends Fragment {

	/**
	 * Set in onCreateView; the runnables and the handler read the user id and toasts from it.
	 */
	private WorkShopMainActivity activity;
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private List<WorkShowBean> list;
	/**
	 * Next page for load-more: a full reload sets it to 2, and each successful append adds one.
	 */
	private int pageNumber = 1;
	private String pagesize = "100";
	private MyListAdapter adapter;
	/**
	 * Created during field initialisation, so it posts to the thread that constructed the
	 * fragment, where UI updates are allowed.
	 */
	private MyHandler handler = new MyHandler(getActivity());
	//编辑
	private WorkEditDialog mEditDialog;
	/**
	 * Bean, price and away are handed from the confirm click to EditRun through these fields.
	 */
	private WorkShowBean mEditbean;
	private String price;
	private String away;

	private View mEmptyLayout;
	
	/**
	 * Reloads the first page. Success posts code 1000 (replace list); failure posts an empty 1001,
	 * which the handler's 1001 branch reports as a failed load.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			WorksPayLibraryBean response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", activity.getUserID());
				map.put("length", pagesize);
				map.put("page", "1");
				map.put("type", "1");
				response = JsonParse.getWorksPayLibraryBean(HttpUtil
						.getMsg("http://app.musicshop.example/api2/musicdownload/mylist?" + HttpUtil.getData(map)));
				Log.e("response", response.toString() + "***");
			} catch (Exception e) {
				Log.e("PayWorkShopFragment", "request failed", e);
			}
			if (response != null) {
				// The 1000 branch also checks for null, but this path never sends null under that
				// code.
				handler.sendMessage(handler.obtainMessage(1000, response));
			} else {
				handler.sendEmptyMessage(1001);
			}
		}
	};

	/**
	 * Fetches the page in pageNumber for load-more; pageNumber itself only changes on the handler
	 * side.
	 */
	private Runnable pageRun = new Runnable() {

		@Override
		public void run() {
			WorksPayLibraryBean response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", activity.getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "" + pageNumber);
				map.put("type", "1");
				response = JsonParse.getWorksPayLibraryBean(HttpUtil.getMsg("http://app.musicshop.example/api/"
						+ "musicdownload/mylist?"
						+ HttpUtil.getData(map)));
			} catch (Exception e) {
				Log.e("PayWorkShopFragment", "request failed", e);
			}
			if (response != null) {
				// Success and failure both use code 1001; the handler tells them apart by whether
				// msg.obj is null.
				handler.sendMessage(handler.obtainMessage(1001, response));
			} else {
				handler.sendEmptyMessage(1001);
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (WorkShopMainActivity) getActivity();
		View view = inflater.inflate(R.layout.layout_listview, null);
		pullToRefreshView = (PullToRefreshPagedListView) view
				.findViewById(R.id.listview);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		initListener();
	}

	private void initUI() {
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty2, null);
		pullToRefreshView.setEmptyView(mEmptyLayout);
		TextView mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.textViewMessage);
		mEmptyTipTv.setText("暂无下载音乐");

		// Loads the list as soon as the fragment's views are ready.
		refresh();

	}

	/**
	 * Shows the refresh spinner, then fetches. Every message the handler receives calls
	 * onRefreshComplete, so the spinner stops whatever the outcome.
	 */
	public void refresh() {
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing list, so position 1
				// maps to the first bean.
				mEditbean = list.get(position - 1);
				mEditDialog.setDate(getActivity(), mEditbean);
				mEditDialog.show();

			}
		});
		// The item click listener above only uses the dialog when a row is clicked, which comes
		// after this assignment.
		mEditDialog = new WorkEditDialog(getActivity(),activity);
		final EditText mPriceEt = (EditText) mEditDialog.findViewById(R.id.id_price_et);
		final TextView mPutOntv = (TextView) mEditDialog.findViewById(R.id.put_on_tv);
		final TextView mPutDowntv = (TextView) mEditDialog.findViewById(R.id.put_down_tv);

		TextView mSureTv = (TextView) mEditDialog.findViewById(R.id.id_sure_tv);
		mSureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 价格非空的判断
				if (TextUtils.isEmpty(mPriceEt.getText().toString())) {
					activity.showErrorToast("请输入价格!");
					return;

				}
				// 判断上架还是下架
				int colorOn = mPutOntv.getCurrentTextColor();
				int colorDown = mPutDowntv.getCurrentTextColor();
				// 上架 判断上架的颜色是否为白色
				if (colorOn == getResources().getColor(R.color.white) &&
						colorDown == getResources().getColor(R.color.blue_dark_press_color)) {
					Log.e("选中的上架", "选中的上架");
					away = "1";
				} else if (colorOn == getResources().getColor(R.color.blue_dark_press_color) &&
						colorDown == getResources().getColor(R.color.white)) {
					Log.e("选中的下架", "选中的下架");
					away = "2";
				} else {
					activity.showErrorToast("请选中操作!");
					return;
				}
				// Read only after validation; EditRun reads this and away on its own thread.
				price = mPriceEt.getText().toString();
				new Thread(new EditRun()).start();


			}
		});
	}

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops the result if onCreateView has not yet set activity.
			if (activity == null) {
				return;
			}
			WorksPayLibraryBean response;
			// Runs for every code, including edit results, before the switch.
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
				case 1000:
					// Full reload result: the old list is replaced and a new adapter is bound to
					// it.
					response = (WorksPayLibraryBean) msg.obj;
					if (response == null) {
						activity.showErrorToast();
						return;
					}
					if (response.isSuccess()) {
						list = response.getData();
						listView.onFinishLoading(false);
						adapter = new MyListAdapter(getActivity(), list);
						listView.setAdapter(adapter);
						// Page 1 has just loaded, so the next load-more asks for page 2.
						pageNumber = 2;
						// The empty view is attached only when the reloaded list has no items.
						pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
					} else {
						listView.onFinishLoading(false);
						activity.showErrorToast(response.getMessage());
					}
					break;
				// Handles both successful page loads and failed loads of either runnable.
				// Appending relies on list having been filled by a 1000 reload first.
				case 1001:
					response = (WorksPayLibraryBean) msg.obj;
					if (response == null) {
						listView.onFinishLoading(false);
						activity.showErrorToast();
						return;
					}
					if (response.isSuccess()) {
						List<WorkShowBean> lists = response.getData();
						// The adapter holds this same list object, so appending here and then
						// notifying is enough to show the new rows.
						list.addAll(lists);
						adapter.notifyDataSetChanged();
						listView.onFinishLoading(false);
						pageNumber++;
					} else {
						listView.onFinishLoading(false);
						activity.showErrorToast(response.getMessage());
					}
					break;
				// Edit result from EditRun. The server message is shown either way; on success the
				// dialog closes and page one is reloaded.
				case 3:
					BaseResponse bean = (BaseResponse) msg.obj;
					if (bean == null) {
						activity.showErrorToast();
						return;
					}
					activity.showErrorToast(bean.getMessage());
					if (bean.isSuccess()) {
						if (mEditDialog != null && mEditDialog.isShowing()) {
							mEditDialog.dismiss();
						}
						refresh();
					}
					break;
				// Reached by code 1002, which EditRun sends when its request yields no response.
				default:
					activity.showErrorToast();
					listView.onFinishLoading(false);
					break;
			}
		}
	}

	/**
	 * Binds each WorkShowBean to a row showing the name, price, poster and a shelf-state label. It
	 * reads the list passed in, not the fragment's field.
	 */
	private class MyListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ImageLoader imageLoader;
		private Context mContext;
		private List<WorkShowBean> list;

		public MyListAdapter(Context context, List<WorkShowBean> lists) {
			imageLoader = ImageLoader.getInstance();
			mContext = context;
			this.list = lists;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; callers index list themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders viewHolder = null;
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_worklibrarypay, null);
				viewHolder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				viewHolder.avator = (ImageView) convertView
						.findViewById(R.id.avator);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.price);
				viewHolder.state = (TextView) convertView.findViewById(R.id.id_state_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolders) convertView.getTag();
			}
			WorkShowBean bean = list.get(position);
			viewHolder.item_name.setText(bean.getSong());
			String away = bean.getAway();
					//away=2下架，away=3后台下架
			if(!TextUtils.isEmpty(away) && TextUtils.equals("2", away)) {
				viewHolder.state.setText("下架");
			} else if(!TextUtils.isEmpty(away) && TextUtils.equals("3",away)) {
				viewHolder.state.setText("后台下架");
			} else {
				viewHolder.state.setText("");
			}
			viewHolder.price.setText(bean.getPrice());
			// Poster loading uses the display options from the activity's application object.
			imageLoader
					.displayImage(bean.getPosterSmall(), viewHolder.avator,
							activity.getITopicApplication()
									.getOtherManage()
									.getRectDisplayImageOptions());
			return convertView;
		}

		class ViewHolders {
			private ImageView avator;
			private TextView item_name;
			public TextView price;
			public TextView state;
		}

	}

	/**
	 * Posts the edited price and away code for mEditbean. Success goes to the handler as code 3
	 * and failure as 1002.
	 */
	private class EditRun implements Runnable {
		public EditRun() {
		}

		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mEditbean.getId());
				map.put("userid", activity.getUserID());
				map.put("price", price);
				map.put("away", away);
				response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(map),
						"http://app.musicshop.example/api2/" + "musicdownload/edit"));
			} catch (Exception e) {
				Log.e("PayWorkShopFragment", "request failed", e);
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(3, response));
			} else {
				handler.sendEmptyMessage(1002);
			}
		}

	}

}
