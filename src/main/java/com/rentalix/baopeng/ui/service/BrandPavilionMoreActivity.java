/*
 * Shows a paged, city-filtered list that switches between companies (type "1") and recording rooms
 * (type "2"), loaded over HTTP. Background AsyncTasks build each query from the shared fields
 * type, location, pagesize and pageNumber. They parse the JSON reply and post it to MyHandler as
 * message 1 (city list), 2 (first page), 3 (next page) or 5 (request failed). MyHandler runs on
 * the main thread, replaces or extends list or list2, and updates the pull-to-refresh view and the
 * load-more state. Picking a city or switching tabs calls refresh, which always asks for page 1;
 * load-more asks for pageNumber, which the handler advances after each successful page.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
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
import com.rentalix.baopeng.bean.ListReroom;
import com.rentalix.baopeng.bean.ReroomList2;
import com.rentalix.baopeng.bean.ZoneConfigResponse;
import com.rentalix.baopeng.layout.SelectPicPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.GirdDropDownAdapter;
import com.rentalix.baopeng.ui.service.adapter.ProfessionalRecordingAdapter;
import com.rentalix.baopeng.ui.service.adapter.Reroom2ListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌馆列表
 *
 */
public class BrandPavilionMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two tab labels and the label showing the selected city; initUI looks them up and makes
     * them, and the city row, send taps to onClick.
     */
    private TextView tv_location,tv_enterprise_brand,tv_recording;
    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView listView;
    private View mEmptyLayout;
    private GirdDropDownAdapter zoneAdapter;

    /**
     * City names from the zone config reply, filled by message 1; a popup row's position indexes
     * straight into this list.
     */
    private List<String> zone = new ArrayList<String>();
    /**
     * City sent as the "city" query parameter; it starts equal to the text initUI writes into
     * tv_location and changes only when a popup row is picked.
     */
    private String location = "深圳";
    /**
     * Rows requested per page, sent as the "pagesize" query parameter.
     */
    private String pagesize = "30";
    /**
     * Next page for load-more: message 2 sets it to 2 after page 1 arrives and message 3
     * increments it, so after three successful pages it is 4.
     */
    private int pageNumber=1;
    /**
     * Active tab: "1" lists companies and any other value (onClick sets "2") lists recording
     * rooms; it picks the endpoint, the reply class, the adapter and the row-click behavior.
     */
    private String type="1";


    /**
     * Company rows; message 3 appends to this same list object, which adapter1 also holds, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    private List<Company> list;
    /**
     * Recording-room rows, kept in step with adapter2 the same way.
     */
    private List<ReroomList2> list2;
    private ProfessionalRecordingAdapter adapter1;
    private Reroom2ListAdapter adapter2;

    /**
     * Built on the main thread when the activity is constructed, so its messages are handled there
     * and may touch views even though the tasks post from background threads.
     */
    private MyHandler handler = new MyHandler(BrandPavilionMoreActivity.this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_pavilion_more);
        BackButtonListener();
        // The city list and the first page are fetched by separate tasks; both use AsyncTask's
        // default serial executor, so the zone request runs first.
        new ZoneGetDataTask().execute();
        initUI();
        initListener();
        // refresh must come after initUI and initListener, because it uses pullToRefreshView and
        // the reply it triggers uses listView.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }
    private void initUI() {
        tv_location = (TextView) findViewById(R.id.tv_location);
        RelativeLayout r_location = (RelativeLayout) findViewById(R.id.r_location);
        tv_enterprise_brand = (TextView) findViewById(R.id.tv_enterprise_brand);
        tv_recording = (TextView) findViewById(R.id.tv_recording);
        r_location.setOnClickListener(this);
        tv_recording.setOnClickListener(this);
        tv_enterprise_brand.setOnClickListener(this);

        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        // Adapter, load-more and item clicks go to this inner PagedListView, while the refreshing
        // state and the empty view belong to the wrapper.
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listitem_empty_padding, null);
        pullToRefreshView.setEmptyView(mEmptyLayout);
        tv_location.setText("深圳");
    }
    private void initListener() {
        // Load-more requests page pageNumber of the current tab and city; its reply arrives as
        // message 3.
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                //加载更多
                new CompanyListPageGetDataTask().execute();
            }
        });
        // Pull-down reloads page 1 through message 2, the same path as refresh but without forcing
        // the refreshing indicator on first.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // 下拉刷新
                new CompanyListGetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh() {
                // 上拉刷新
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (!type.equals("1")) { // a recording room's row opens the room itself
                    // performClick runs the row view's own click listener, so what a
                    // recording-room row opens is decided by the adapter that built it.
                    itemView.performClick();
                    return;
                }
                // For the company tab the clicked row maps to list index position - 1; for example
                // position 1 opens the first company, whose comid is passed under the key "comid".
                Intent intent = new Intent(BrandPavilionMoreActivity.this, BrandPavilionInfoActivity.class);
                intent.putExtra("comid",list.get(position-1).getComid());
                startActivity(intent);
            }
        });
    }
    private void refresh(){
        // Shows the refreshing indicator before the request; the handler clears it with
        // onRefreshComplete once a reply for the current tab arrives.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }



    /**
     * 初始化弹窗列表
     * @param view
     */
    private void initPopwindow(View view) {
        // The popup is rebuilt on each tap of the city row but reuses zoneAdapter, so the checked
        // city carries over between openings; before message 1 has built zoneAdapter the list has
        // no adapter and shows no rows.
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //布局填充器，填充布局
        View menu = mLayoutInflater.inflate(R.layout.layout_list_view, null);

        //获取listview显示所在的控件
        ListView menu_list = (ListView) menu.findViewById(R.id.menu_list);
        //创建SelectPicPopupWindow弹出菜单窗口
        final SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(BrandPavilionMoreActivity.this, menu);
        menuWindow.setAnimationStyle(0);
        //为Listview指定Adapter
        menu_list.setAdapter(zoneAdapter);
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the picked row, then reloads page 1 for the new city; pageNumber needs no
                // reset here because a successful message 2 sets it to 2.
                zoneAdapter.setCheckItem(position);
                location = zone.get(position);
                tv_location.setText(location);
                menuWindow.dismiss();
                refresh();

            }
        });
        //设置背景透明度
        backgroundAlpha(0.5f);
        //设置背景
        menuWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置软键盘的显示状态和窗口大小的调整
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置窗口消失的监听
        menuWindow.setOnDismissListener(new poponDismissListener());
        //设置窗口显示位置
        menuWindow.showAsDropDown(view);
    }


    /**
     * Sets the alpha of the whole activity window; initPopwindow dims it to 0.5 just before
     * showing the popup and poponDismissListener puts it back to 1.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full window alpha each time the popup is dismissed, including after a row pick.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.r_location:
                initPopwindow(v);
                break;
            case R.id.tv_enterprise_brand:
                // Switching tabs highlights the chosen label, empties the other tab's rows and
                // resets pageNumber before reloading page 1 for the new tab.
                type="1";
                tv_enterprise_brand.setTextColor(getResources().getColor(R.color.blue_dark_press_color));
                tv_recording.setTextColor(getResources().getColor(R.color.black_color));
                if (list2!=null){
                    list2.clear();
                }
                pageNumber=1;
                refresh();
                break;
            case R.id.tv_recording:
                type="2";
                tv_enterprise_brand.setTextColor(getResources().getColor(R.color.black_color));
                tv_recording.setTextColor(getResources().getColor(R.color.blue_dark_press_color));
                if (list!=null){
                    list.clear();
                }
                pageNumber=1;
                refresh();
                break;
        }
    }


    /**
     * A non-static inner class, so it reads and writes the activity's fields directly; what it
     * does with each message follows from msg.what.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){

                case 1:
                    ZoneConfigResponse zoneConfigResponse = (ZoneConfigResponse)msg.obj;
                    // Appends each zone's display string in reply order, then builds the popup
                    // adapter over that same zone list.
                    if (zoneConfigResponse.isSuccess()){
                        for (int i=0;i<zoneConfigResponse.getData().size();i++){
                            zone.add(zoneConfigResponse.getData().get(i).getZoneStr());
                        }
                        zoneAdapter = new GirdDropDownAdapter(BrandPavilionMoreActivity.this, zone);

                    }else{
                        showErrorToast(zoneConfigResponse.getMessage());
                    }
                    break;
                case 2:
                    // Drops a reply whose class does not match the current tab, such as a company
                    // page arriving after the user switched to recording rooms, so stale rows
                    // never reach the wrong adapter.
                    if (type.equals("1") != (msg.obj instanceof CompanyResponse)) {
                        break;
                    }
                    pullToRefreshView.onRefreshComplete();
                    if (type.equals("1")){
                        CompanyResponse companyResponse = (CompanyResponse)msg.obj;
                        if (companyResponse.isSuccess()){
                            // A first page replaces the row list and the adapter, which also
                            // discards rows left from a previous city or an earlier load.
                            list = companyResponse.getData().getItems();
                            // hasMore decides whether the list keeps offering load-more.
                            listView.onFinishLoading(companyResponse.getData().hasMore());
                            adapter1 = new ProfessionalRecordingAdapter(BrandPavilionMoreActivity.this,list,false);
                            listView.setAdapter(adapter1);
                            // Page 1 is now shown, so the next load-more asks for page 2.
                            pageNumber=2;
                            // The empty view is attached only when the page has no rows; a city
                            // with zero companies shows mEmptyLayout, otherwise it is removed.
                            pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                        }else{
                            // On a failed reply load-more is switched off and the rows already
                            // shown stay in place.
                            listView.onFinishLoading(false);
                            showErrorToast(companyResponse.getMessage());
                        }
                    }else{
                        ListReroom listReroom = (ListReroom)msg.obj;
                        if (listReroom.isSuccess()){
                            list2 = listReroom.getData().getItems();
                            listView.onFinishLoading(listReroom.getData().hasMore());
                            adapter2 = new Reroom2ListAdapter(BrandPavilionMoreActivity.this,list2,"1");
                            listView.setAdapter(adapter2);
                            pageNumber=2;
                            pullToRefreshView.setEmptyView(list2.isEmpty() ? mEmptyLayout : null);
                        }else{
                            listView.onFinishLoading(false);
                            showErrorToast(listReroom.getMessage());
                        }
                    }
                    break;
                case 3:
                    if (type.equals("1") != (msg.obj instanceof CompanyResponse)) {
                        break;
                    }
                    pullToRefreshView.onRefreshComplete();
                    if (type.equals("1")){
                        CompanyResponse companyResponse = (CompanyResponse)msg.obj;
                        if (companyResponse.isSuccess()){
                            List<Company> newList = companyResponse.getData().getItems();
                            // Extends the list adapter1 already holds and notifies it, instead of
                            // setting a new adapter as message 2 does, so the rows loaded so far
                            // and the scroll position are kept.
                            list.addAll(newList);
                            adapter1.notifyDataSetChanged();
                            listView.onFinishLoading(companyResponse.getData().hasMore());
                            // Moves to the page after the one just appended, e.g. 2 becomes 3.
                            pageNumber++;
                        }else{
                            listView.onFinishLoading(false);
                            showErrorToast(companyResponse.getMessage());
                        }
                    }else{
                        ListReroom listReroom = (ListReroom)msg.obj;
                        if (listReroom.isSuccess()){
                            List<ReroomList2> newList2 = listReroom.getData().getItems();
                            list2.addAll(newList2);
                            adapter2.notifyDataSetChanged();
                            listView.onFinishLoading(listReroom.getData().hasMore());
                            pageNumber++;
                        }else{
                            listView.onFinishLoading(false);
                            showErrorToast(listReroom.getMessage());
                        }
                    }
                    break;
                // Message 5, posted by each task when its reply is null, lands here and shows the
                // generic error toast.
                default:
                    showErrorToast();
            }
        }
    }

    /**
     * 品牌馆列表
     */
    private class  CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Always requests page 1; user, page size and city are read when the task runs on its
            // background thread, not when it was created.
            Map<String, String> params0 = new HashMap<>();
            params0.put("userid", getUserID());
            params0.put("pagesize", pagesize);
            params0.put("page", "1");
            params0.put("city", location);

            // The tab at run time picks the endpoint and the parser; the reply's class later tells
            // the handler which tab it belongs to.
            if (type.equals("1")){
                CompanyResponse companyResponse = null;
                try {
                    companyResponse = JsonParse.getCompanyResponse(HttpUtil.getMsg("http://api.example/api2/Company/company_list?"+ HttpUtil.getData(params0)));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null reply, whether from a thrown exception or a null parse result, is
                // reported as message 5.
                if (companyResponse != null) {
                    handler.sendMessage(handler.obtainMessage(2,companyResponse));
                } else {
                    //连接服务器出错
                    handler.sendEmptyMessage(5);
                }
            }else{
                ListReroom listReroom = null;
                try {
                    listReroom = JsonParse.getListReroom(HttpUtil.getMsg("http://api.example/api2/Company/recoroom_list?"+ HttpUtil.getData(params0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listReroom != null) {
                    handler.sendMessage(handler.obtainMessage(2, listReroom));
                } else {
                    //连接服务器出错
                    handler.sendEmptyMessage(5);
                }
            }

            // Results reach the UI only through handler messages, so doInBackground returns null
            // and onPostExecute just calls super.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 地区配置
     */
    private class  ZoneGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {

            ZoneConfigResponse zoneConfigResponse = null;
            try {
                // Fetched once per activity creation; success posts message 1 and failure message
                // 5.
                zoneConfigResponse = JsonParse.getZoneConfigResponse(HttpUtil.getMsg("http://api.example/api2/Company/zone_config"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (zoneConfigResponse != null) {
                handler.sendMessage(handler.obtainMessage(1,zoneConfigResponse));
            } else {
                //连接服务器出错
                handler.sendEmptyMessage(5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    /**
     *品牌馆列表 加载更多
     */
    private class  CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            Map<String, String> params0 = new HashMap<>();
            params0.put("userid", getUserID());
            params0.put("pagesize", pagesize);
            // Uses the pageNumber the handler set after the last successful page, and posts
            // replies as message 3 so the handler appends rather than replaces.
            params0.put("page", pageNumber+"");
            params0.put("city", location);

            // Same tab split as the first-page task, with the same endpoints and parsers.
            if (type.equals("1")){
                CompanyResponse companyResponse = null;
                try {
                    companyResponse = JsonParse.getCompanyResponse(HttpUtil.getMsg("http://api.example/api2/Company/company_list?"+ HttpUtil.getData(params0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (companyResponse != null) {
                    handler.sendMessage(handler.obtainMessage(3, companyResponse));
                } else {
                    //连接服务器出错
                    handler.sendEmptyMessage(5);
                }
            }else{
                ListReroom listReroom = null;
                try {
                    listReroom = JsonParse.getListReroom(HttpUtil.getMsg("http://api.example/api2/Company/recoroom_list?"+ HttpUtil.getData(params0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listReroom != null) {
                    handler.sendMessage(handler.obtainMessage(3, listReroom));
                } else {
                    //连接服务器出错
                    handler.sendEmptyMessage(5);
                }
            }
            // As in the other tasks, the reply has already been posted to the handler, so nothing
            // is returned.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }
}
