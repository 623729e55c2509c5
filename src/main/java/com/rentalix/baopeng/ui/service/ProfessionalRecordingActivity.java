/*
 * Shows a paged, pull-to-refresh list of companies from a remote company_list endpoint, filtered
 * by the chosen city and by an all/saved toggle. A refresh (on start, after a city or filter pick,
 * or on pull-down) fetches page 1, and scrolling to the end fetches pageNumber. Each network call
 * runs in an AsyncTask whose result is posted to MyHandler, which updates views on the main thread
 * by message code: 1 zones, 2 first page, 3 next page, anything else failure. requestGeneration
 * ties each next-page reply to the refresh it followed, so stale replies are dropped instead of
 * appended.
 */
package com.rentalix.baopeng.ui.service;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.bean.CompanyResponse;
import com.rentalix.baopeng.bean.ZoneConfigResponse;
import com.rentalix.baopeng.layout.SelectPicPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CitySelectActivity;
import com.rentalix.baopeng.ui.service.adapter.GirdDropDownAdapter;
import com.rentalix.baopeng.ui.service.adapter.ProfessionalRecordingAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;
import com.yyydjk.library.DropDownMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ProfessionalRecordingActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_location,tv_collection;
	private PagedListView listView;
	private List<Company> list;
	private DropDownMenu mDropDownMenu;
	private View mEmptyLayout;
	/**
	 * 上拉下拉listview
	 */
	private PullToRefreshPagedListView pullToRefreshView;
	private String headers[] = { "地区","全部机构"};
	/**
	 * Labels for the filter popup; each label's index is the value stored in issave, so "全部机构"
	 * sends 0 and "我的收藏" sends 1.
	 */
	private String old_rate[] = { "全部机构","我的收藏"};
	private GirdDropDownAdapter oldAdapter,zoneAdapter;
	private ProfessionalRecordingAdapter adapter;
	/**
	 * 弹出菜单list
	 */
	private List<View> popupViews = new ArrayList<View>();
	private List<String> zone=new ArrayList<String>();
	/**
	 * Sent as the city parameter on every list request; replaced by the name returned from
	 * CitySelectActivity.
	 */
	private String zoneVal="深圳";
	private String issave="0"; //0:全部机构  1：我的收藏

	private String pagesize="30";
	/**
	 * Page to request on the next load-more; it is reset to 2 after page 1 loads and grows by one
	 * after each appended page.
	 */
	private int pageNumber = 1;
	/**
	 * Incremented at the start of each refresh; next-page replies carrying an older value are
	 * ignored.
	 */
	private int requestGeneration = 0;

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * messages are handled on the main looper, where touching views is allowed.
	 */
	private MyHandler handler = new MyHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_recording);
		BackButtonListener();
		mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		findViewById(R.id.iv_search).setOnClickListener(this);
        initUI();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private void initListener(){
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() { //上拉加载更多
				// A new task captures the current requestGeneration when constructed and requests
				// the page in pageNumber.
				new CompanyListPageGetDataTask().execute();
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				new CompanyListGetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProfessionalRecordingActivity.this,ProfessionalRecordingInfoActivity.class);
				// The list view's positions are shifted by one against list, so row position 1
				// opens list index 0.
				intent.putExtra("comid",list.get(position-1).getComid());
				startActivity(intent);
			}
		});
	}

	private void refresh(){
		// Shows the refresh indicator; it is cleared by onRefreshComplete in handler case 2 or in
		// the failure branch.
		pullToRefreshView.setRefreshing();
		new CompanyListGetDataTask().execute();
    }
	private void initUI(){
		tv_location= (TextView) findViewById(R.id.tv_location);
		tv_location.setText(zoneVal);

		RelativeLayout r_location= (RelativeLayout) findViewById(R.id.r_location);
		RelativeLayout r_collection= (RelativeLayout) findViewById(R.id.r_collcetion);
		tv_collection= (TextView) findViewById(R.id.tv_collection);
		r_location.setOnClickListener(this);
		r_collection.setOnClickListener(this);

		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listitem_empty_padding, null);
		((PullToRefreshPagedListView) pullToRefreshView).setEmptyView(mEmptyLayout);

		// The request is asynchronous, so the listeners set by initListener right after this are
		// in place before any reply is handled.
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_search:
				startActivity(new Intent(ProfessionalRecordingActivity.this,CompanySearchActivity.class));
				break;
			case R.id.r_location:
				Intent intent = new Intent(this,CitySelectActivity.class);
				// Request code 1 is not checked on return; onActivityResult tests only resultCode.
				startActivityForResult(intent,1);
				break;
			case R.id.r_collcetion:
				initPopwindow(v);
				break;
		}
	}
	/**
	 * 实例化popwindow
	 */
	private void initPopwindow(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.layout_list_view, null);
		ListView listView = (ListView) mMenuView.findViewById(R.id.menu_list);
		oldAdapter=new GirdDropDownAdapter(this, Arrays.asList(old_rate));
		final SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(this,mMenuView);
		menuWindow.setAnimationStyle(0);
		listView.setAdapter(oldAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				oldAdapter.setCheckItem(position);
				// Position 0 or 1 becomes the string "0" or "1" sent as issave, then refresh
				// reloads page 1 under the new filter.
				issave=""+position;
				tv_collection.setText(old_rate[position]);
				menuWindow.dismiss();
				refresh();
			}
		});

		//设置弹出效果
		backgroundAlpha(0.5f);
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		menuWindow.setOnDismissListener(new poponDismissListener());
		menuWindow.showAsDropDown(v);
	}
	/*setBackgroundAlpha
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			// Restores full opacity after the dimming done in initPopwindow.
			backgroundAlpha(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 counts as a city pick; that path reads the "name" extra from data.
		if (resultCode==1){
			zoneVal=data.getStringExtra("name");
			tv_location.setText(zoneVal);
			refresh();
		}
	}

    private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, the same thread where MyHandler compares
            // generations, so this count and the check never race.
            requestGeneration++;
        }

        @Override
        protected String[] doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", getUserID());
            params.put("pagesize", pagesize);
            // A refresh always asks for page 1; later pages come from CompanyListPageGetDataTask.
            params.put("page",  "1");
            params.put("city", zoneVal);
            params.put("issave", issave);
	        params.put("is_only_recoroom", "1");
            CompanyResponse m;
            try {
                m = JsonParse.getCompanyResponse(HttpUtil.getMsg("http://service.example/api2/Company/company_list?" + HttpUtil.getData(params)));
            } catch (Exception e) {
                e.printStackTrace();
                m = null;
            }
            if ( m!=null) {
                // Code 2 makes the handler replace the whole list; a parse or network exception
                // leads to code 5 instead.
                handler.sendMessage(handler.obtainMessage(2, m));
            }else {
                handler.sendEmptyMessage(5);
            }
            // Results travel only through the handler, so the returned value is unused and
            // onPostExecute adds nothing.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }
    private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Captured once at construction. Example: the task starts at generation 2, the user picks
         * a new city (generation 3), and the old page's reply is dropped rather than appended to
         * the new city's list.
         */
        private final int generation = requestGeneration;

        @Override
        protected String[] doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", getUserID());
            params.put("pagesize", pagesize);
            params.put("page",  pageNumber + "");
	        params.put("city", zoneVal);
	        params.put("issave", issave);
	        params.put("is_only_recoroom", "1");
            CompanyResponse m;
            try {
                m = JsonParse.getCompanyResponse(HttpUtil.getMsg("http://service.example/api2/Company/company_list?" + HttpUtil.getData(params)));
            } catch (Exception e) {
                e.printStackTrace();
                m = null;
            }
            if ( m!=null) {
                // arg1 carries the captured generation for the check in handler case 3.
                handler.sendMessage(handler.obtainMessage(3, generation, 0, m));
            }else {
                // The failure message carries no generation, so a failed stale page request still
                // stops the loaders and shows an error.
                handler.sendEmptyMessage(5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    private class ZoneGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... arg0) {
            ZoneConfigResponse m;
            try {
                // Fetches the zone list with no parameters; a successful reply is posted as code
                // 1.
                m = JsonParse.getZoneConfigResponse(HttpUtil.getMsg("http://service.example/api2/Company/zone_config"));
            } catch (Exception e) {
                e.printStackTrace();
                m = null;
            }
            if ( m!=null) {
                handler.sendMessage(handler.obtainMessage(1, m));
            }else {
                handler.sendEmptyMessage(5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ZoneConfigResponse m=(ZoneConfigResponse)msg.obj;
                    if (m.isSuccess()){
                        // Appends each zone name to zone without clearing it first, so every
                        // successful reply adds to the names already held.
                        for (int i=0;i<m.getData().size();i++){
                            zone.add(m.getData().get(i).getZoneStr());
                        }
                    }else {
                        showErrorToast(m.getMessage());
                    }
                    break;
                case 2:
                    pullToRefreshView.onRefreshComplete();
                    CompanyResponse m2=(CompanyResponse)msg.obj;
                    if (m2.isSuccess()){
                        // The adapter is built on this same list object, so later appends in case
                        // 3 show up after notifyDataSetChanged.
                        list=m2.getData().getItems();
                        // hasMore tells the paged list whether scrolling to the end should trigger
                        // another load.
                        listView.onFinishLoading(m2.getData().hasMore());
                        adapter=new ProfessionalRecordingAdapter(ProfessionalRecordingActivity.this,list,true);
                        listView.setAdapter(adapter);
                        // Page 1 is now shown, so the next load-more asks for page 2.
                        pageNumber=2;
                        // The empty placeholder is shown only when page 1 returns no items.
                        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                        adapter.setOnItemClickLitener(new ProfessionalRecordingAdapter.OnItemButtonClickLitener(){
                            @Override
                            public void onItemButton(View view, int position) {
                                if (checkLogined()){
	                                Intent intent=new Intent(ProfessionalRecordingActivity.this, AppointmentMusicActivity.class);
	                                intent.putExtra("title","专业录音");
	                                // Here position comes from the adapter callback and indexes
	                                // list directly, without the minus one used for row clicks.
	                                intent.putExtra("name",list.get(position).getComName());
	                                intent.putExtra("id",list.get(position).getComid());
	                                startActivity(intent);
                                }
                            }
                        });
                    }else {
                        listView.onFinishLoading(false);
                        showErrorToast(m2.getMessage());
                    }
                    break;
                case 3:
                    // A reply from a page task started before the latest refresh is skipped
                    // entirely, including onRefreshComplete and onFinishLoading.
                    if (msg.arg1 != requestGeneration) {
                        break;
                    }
                    pullToRefreshView.onRefreshComplete();
                    CompanyResponse m3=(CompanyResponse)msg.obj;
                    if (m3.isSuccess()){
                        List<Company> appendList=m3.getData().getItems();
                        // Appends to the list the adapter holds; with 30 per page, a successful
                        // page 2 takes the list from 30 to 60 items and moves pageNumber to 3.
                        list.addAll(appendList);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(m3.getData().hasMore());
                        pageNumber++;
                    }else {
                        listView.onFinishLoading(false);
                        showErrorToast(m3.getMessage());
                    }
                    break;
                // Code 5, sent by every task on a failed or unparsed request, ends up here along
                // with any other code and resets both loading indicators.
                default:
                    pullToRefreshView.onRefreshComplete();
                    listView.onFinishLoading(false);
                    showErrorToast();
                    break;

            }
        }
    }
}
