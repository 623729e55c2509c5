/*
 * Shows a pull-to-refresh, paged list of recording or MV packages, chosen by the "type" extra,
 * filtered by city and by an all/favourites choice, and lets a logged-in user order a package.
 * Background AsyncTasks and a Runnable make the HTTP calls and post their results to MyHandler as
 * numbered messages, so every list and UI change happens on the main thread. refresh() reloads
 * page one, and handling that reply sets pageNumber to 2 and bumps listGeneration. Load-more tasks
 * carry the generation they started under, so a page that arrives after a reload is dropped.
 * Changing the city or the favourites filter updates zoneVal or issave and then calls refresh().
 */
package com.rentalix.baopeng.ui.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AppointInfoDetailResponse;
import com.rentalix.baopeng.bean.RecordingPackage;
import com.rentalix.baopeng.bean.RecordingPackageResponse;
import com.rentalix.baopeng.bean.ZoneConfig;
import com.rentalix.baopeng.bean.ZoneConfigResponse;
import com.rentalix.baopeng.layout.SelectPicPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CitySelectActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.ui.service.adapter.GirdDropDownAdapter;
import com.rentalix.baopeng.ui.service.adapter.RecordingPackageAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;
import com.yyydjk.library.DropDownMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint warning about MyHandler being an inner Handler subclass of the activity.
 */
@SuppressLint("HandlerLeak")
public class RecordingPackageActivity extends BaseActivity implements
		OnClickListener {
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private RecordingPackageAdapter adapter;
	private List<RecordingPackage> list;
	private DropDownMenu mDropDownMenu;
	private GirdDropDownAdapter oldAdapter, zoneAdapter;
	private String[] headers = {"地区", "全部机构" };
	/**
	 * The index of the picked entry becomes issave, so "0" asks for all packages and "1" asks for
	 * favourites.
	 */
	private String[] old_rate = {"全部机构", "我的收藏" };
	private List<View> popupViews = new ArrayList<View>();
	private TextView tv_location, tv_collection;
	/**
	 * Filled with zone strings when a message with code 1 arrives.
	 */
	private List<String> zone = new ArrayList<String>();
	/**
	 * zoneVal is sent as the city parameter, and its default matches the label set in initUI;
	 * issave "0" matches the first popup entry.
	 */
	private String zoneVal = "深圳", issave = "0";
	private View mEmptyLayout;
	private String pagesize = "30";
	/**
	 * Next page a load-more should fetch; reset to 2 after each first-page load and incremented
	 * after each appended page.
	 */
	private int pageNumber = 1;
	private String url;
	private MyHandler handler = new MyHandler(this);
	/**
	 * Incremented each time a first page replaces the list, so older load-more replies can be
	 * recognised and ignored.
	 */
	private int listGeneration = 0;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_recording);
		BackButtonListener();
		findViewById(R.id.iv_search).setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		TextView title = (TextView)findViewById(R.id.title);
		// Only "3" selects the recording endpoint; any other value uses the MV endpoint. The same
		// type is passed on to the search and detail screens.
		if(type.equals("3")){
			title.setText("录音套餐");
			url="Package/recordpack_List";
		}else{
			title.setText("MV套餐");
			url="Package/mvpack_List";
		}
		mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		initUI();
		initListener();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}


	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// A new task per request; its generation field captures listGeneration at this
				// moment.
				new CompanyListPageGetDataTask().execute();
			}
		});
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						new CompanyListGetDataTask().execute();
					}

					// Left empty because extra pages come from the PagedListView load-more
					// callback instead.
					@Override
					public void onPullUpToRefresh() {

					}

				});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(RecordingPackageActivity.this,RecordingPackageInfoActivity.class);
				// The click position is shifted down by one, so row 1 maps to list item 0.
				intent.putExtra("pk_id", list.get(position-1).getPkId());
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the refresh spinner, then fetches page 1 with the current zoneVal and issave; message
	 * 2 or 6 ends the spinner.
	 */
	private void refresh() {
		pullToRefreshView.setRefreshing();
		new CompanyListGetDataTask().execute();
	}

	private void initUI() {
		tv_location = (TextView) findViewById(R.id.tv_location);
		RelativeLayout rl_location = (RelativeLayout) findViewById(R.id.r_location);
		RelativeLayout rl_collection = (RelativeLayout) findViewById(R.id.r_collcetion);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		rl_location.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(
				R.layout.listitem_empty_padding, null);
		// The empty view is set before the first load; the first-page handler later sets or clears
		// it depending on the result.
		pullToRefreshView.setEmptyView(mEmptyLayout);
		tv_location.setText("深圳");
		refresh();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r_location:
			Intent intent = new Intent(RecordingPackageActivity.this,
					CitySelectActivity.class);
			// Request code 1; onActivityResult checks only the result code, which
			// CitySelectActivity must set to 1 with a "name" extra.
			startActivityForResult(intent, 1);
			break;
		case R.id.r_collcetion:
			initPopwindow(v);
			break;
		case R.id.iv_search:
			Intent search_intent = new Intent(RecordingPackageActivity.this, PackageSearchActivity.class);
			search_intent.putExtra("type", type);
			startActivity(search_intent);
			break;
		}
	}

	private SelectPicPopupWindow menuWindow;

	/**
	 * Builds the favourites popup; picking an entry stores its index in issave, updates the label,
	 * closes the popup and reloads the list.
	 */
	private void initPopwindow(View v) {
		LayoutInflater songLayout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 注意这里不能用Window的，Window里面的findviewbyID就是当前activity的控件了
		View songView = songLayout.inflate(R.layout.layout_list_view, null);
		ListView song_list = (ListView) songView.findViewById(R.id.menu_list);
		oldAdapter = new GirdDropDownAdapter(RecordingPackageActivity.this,
				Arrays.asList(old_rate));
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(RecordingPackageActivity.this,
				songView);

		menuWindow.setAnimationStyle(0);
		song_list.setAdapter(oldAdapter);
		song_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				oldAdapter.setCheckItem(position);
				issave = position + "";
				tv_collection.setText(old_rate[position]);
				menuWindow.dismiss();
				refresh();
			}
		});

		// Dims the activity window to half while the popup is open; poponDismissListener restores
		// full opacity on dismiss.
		backgroundAlpha(0.5f);// 设置添加屏幕的背景透明度
		// 设置popupwindow背景为透明
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 解决弹出来键盘挡住弹出框
		menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		menuWindow.setOnDismissListener(new poponDismissListener());
		menuWindow.showAsDropDown(v);
	}

	/**
	 * 添加黑色半透明背景
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled selection, leaves the city and list
		// unchanged.
		if (resultCode == 1) {
			zoneVal = data.getStringExtra("name");
			tv_location.setText(zoneVal);
			refresh();
		}
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);// 恢复屏幕的背景透明度
		}
	}
	
	/**
	 * Fetches the zone configuration and posts code 1 with the response, or code 5 when the call
	 * or parse failed.
	 */
	private class ZoneGetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			ZoneConfigResponse response = null;

			try {
				response = JsonParse.getZoneConfigResponse(HttpUtil
						.getMsg("http://app.service-host.example/api2/Company/zone_config"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}

			// Results travel through the handler, so the task returns null and onPostExecute does
			// nothing.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}

	}

	private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("userid", getUserID());
			datas.put("pagesize", pagesize);
			// Always page 1; this task replaces the whole list.
			datas.put("page", "1");
			datas.put("city", zoneVal);
			datas.put("issave", issave);
			RecordingPackageResponse response = null;

			try {
				response = JsonParse
						.getRecordingPackageResponse(HttpUtil
								.getMsg("http://app.service-host.example/api2/" + url
										+ "?" + HttpUtil
												.getData(datas)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				// Code 2 carries the first page; code 6 on failure also stops the spinner and
				// load-more.
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(6);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}

	}

	private class CompanyListPageGetDataTask extends
			AsyncTask<Void, Void, String[]> {
		/**
		 * Field initialisers run when the task is constructed on the main thread, so this records
		 * the generation at the time load-more was triggered.
		 */
		private final int generation = listGeneration;

		@Override
		protected String[] doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("userid", getUserID());
			datas.put("pagesize", pagesize);
			// pageNumber is read on the background thread when the task runs.
			datas.put("page", pageNumber + "");
			datas.put("city", zoneVal);
			datas.put("issave", issave);
			RecordingPackageResponse response = null;

			try {
				response = JsonParse
						.getRecordingPackageResponse(HttpUtil
								.getMsg("http://app.service-host.example/api2/" + url
										+ "?" + HttpUtil
												.getData(datas)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				// The captured generation travels in arg1 so the handler can compare it with the
				// current one.
				handler.sendMessage(handler.obtainMessage(3, generation, 0, response));
			} else {
				handler.sendEmptyMessage(6);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Created as an activity field, so it is bound to the main looper; each branch reads and
	 * writes the activity's list and views directly.
	 */
	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			this.reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// 1: zone config, 2: first page, 3: next page, 4: order placed, other: error
			switch (msg.what) {
			case 1:
				ZoneConfigResponse zoneConfigResponse = (ZoneConfigResponse) msg.obj;
				if (zoneConfigResponse.isSuccess()) {
					for (int i = 0; i < zoneConfigResponse.getData().size(); i++) {
						zone.add(((ZoneConfig) zoneConfigResponse.getData().get(i))
								.getZoneStr());

					}

				} else {
					showErrorToast(zoneConfigResponse.getMessage());
				}
				break;
			case 2:
				pullToRefreshView.onRefreshComplete();

				RecordingPackageResponse recordingPackageResponse = (RecordingPackageResponse) msg.obj;
				if (recordingPackageResponse.isSuccess()) {
					// The list reference is replaced, and the item and buy-button listeners index
					// into this new list.
					list = recordingPackageResponse.getData().getItems();
					listView.onFinishLoading(recordingPackageResponse.getData()
							.hasMore());
					adapter = new RecordingPackageAdapter(RecordingPackageActivity.this,list);
					listView.setAdapter(adapter);
					// The first page is now shown, so the next load-more asks for page 2.
					pageNumber = 2;
					// Invalidates load-more tasks started before this reload: a task created at
					// generation 3 whose reply comes after this line has made it 4 fails the check
					// in case 3.
					listGeneration++;
					pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout
							: null);
					
					adapter.setOnItemClickLitener(new RecordingPackageAdapter.OnItemButtonClickLitener() {
						
						@Override
						public void onItemButton(View view, final int position) {

							if (checkLogined()) {
								SureOrCancelDialog2 dialog = new SureOrCancelDialog2(RecordingPackageActivity.this, "确定购买该套餐？", new SureOrCancelDialog2.SureButtonClick() {
									
									@Override
									public void onSureButtonClick() {
										// pk_id is stored in a field because the ordering Runnable
										// reads it on its worker thread.
										pk_id = list.get(position).getPkId();
										initProgressDialog();
										progress.show();
										progress.setMessage("正在下单...");
										// The worker posts code 4 with the order response, or 5 on
										// failure, which the default branch handles by closing the
										// progress dialog.
										new Thread(run).start();
									}
								});
								dialog.show();
							}
						}
					});

				} else {
					listView.onFinishLoading(false);
					showErrorToast(recordingPackageResponse.getMessage());
				}
				break;
			case 3:
				// Drops a page that belongs to a list already replaced by a newer first page, so
				// old items are not appended to new results.
				if (msg.arg1 != listGeneration) {
					break;
				}
				pullToRefreshView.onRefreshComplete();

				RecordingPackageResponse pageRecordingPackageResponse = (RecordingPackageResponse) msg.obj;
				if (pageRecordingPackageResponse.isSuccess()) {
					List<RecordingPackage> items = pageRecordingPackageResponse
							.getData().getItems();
					// Appends the new page to the list and notifies the adapter so the rows
					// appear.
					list.addAll(items);

					adapter.notifyDataSetChanged();
					
					listView.onFinishLoading(pageRecordingPackageResponse
							.getData().hasMore());
					// Example: after page 2 is appended, pageNumber becomes 3 for the next
					// load-more.
					pageNumber++;
				} else {
					listView.onFinishLoading(false);
					showErrorToast(pageRecordingPackageResponse.getMessage());
				}
				break;
			case 4:
				progress.dismiss();

				AppointInfoDetailResponse infoDetailResponse4 = (AppointInfoDetailResponse) msg.obj;
				if (infoDetailResponse4.isSuccess()) {
					Intent intent = new Intent(RecordingPackageActivity.this,
							OrderMusicDetailsActivity.class);
					if (infoDetailResponse4.getData().getOrder().size() >= 0) {
						// Hands the returned aid to the order details screen.
						intent.putExtra("aid", infoDetailResponse4.getData()
								.getAid());
						startActivity(intent);
					}
				} else {
					showErrorToast(infoDetailResponse4.getMessage());
				}

				break;
			default:
				// Code 6 comes only from the list tasks, so it also ends the refresh and load-more
				// states; code 5 comes from the zone and order tasks.
				if (msg.what == 6) {
					pullToRefreshView.onRefreshComplete();
					listView.onFinishLoading(false);
				}
				progress.dismiss();
				showErrorToast();
				break;
			}
		}
	}
	/**
	 * Written on the main thread just before the order thread starts and read by the Runnable.
	 */
	private String pk_id;
	/**
	 * Posts userid and pk_id to the order endpoint on a plain Thread and reports back through the
	 * handler.
	 */
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			AppointInfoDetailResponse response = null;

			try {
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("userid", getUserID());
				datas.put("pk_id", pk_id);
				
				String data = HttpUtil
						.getData(datas);
				String url = "http://app.service-host.example/api2/Package/package_order_post";
				String result = HttpUtil.postMsg(data, url);
				
				response = JsonParse
						.getAppointInfoDetailResponse(result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(4, response));
			} else {
				// Code 5 falls into the default branch, which dismisses the progress dialog and
				// shows a generic error.
				handler.sendEmptyMessage(5);	
			}
		}
	};

}
