/*
 * Shows a user's collected recording packages as a pull-to-refresh, paged list and lets the user
 * buy a package from a row button. onActivityCreated reads userid and type; two AsyncTasks fetch
 * page one or page pageNumber and post the parsed RecordingPackageResponse to MyHandler as message
 * 2 or 3, or message 1 when nothing was parsed. A purchase stores the chosen pk_id in a field,
 * then runs run on a new thread, which POSTs userid and pk_id and posts message 4 with the parsed
 * AppointInfoDetailResponse, or message 5 on failure. A successful purchase opens the order
 * details screen for the returned aid.
 */
package com.rentalix.baopeng.ui.my.collection;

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
import com.rentalix.baopeng.bean.AppointInfoDetailResponse;
import com.rentalix.baopeng.bean.RecordingPackage;
import com.rentalix.baopeng.bean.RecordingPackageResponse;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.ui.service.RecordingPackageInfoActivity;
import com.rentalix.baopeng.ui.service.adapter.RecordingPackageAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageFragment extends Fragment implements View.OnClickListener {

    /**
     * Built during field initialization, so it is bound to the looper of the thread that
     * constructs the fragment; the list tasks and the purchase thread all post to it.
     */
    private MyHandler handler = new MyHandler(getActivity());
    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView listView;
    private View mView,mEmptyLayout;
    private RecordingPackageAdapter adapter;
    /**
     * Backs the adapter; page one replaces it, later pages extend it in place, and the row
     * listener and purchase button both index into it.
     */
    private List<RecordingPackage> list;

    /**
     * Next page for load-more: it becomes 2 after page one arrives and is incremented after each
     * further successful page.
     */
    private int pageNumber = 1;
    /**
     * type comes from the arguments and is sent as the query type and passed to the detail screen;
     * pk_id is written just before the purchase thread starts and is read by run.
     */
    private String userid, type, pk_id;
    private String pagesize = "30";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_listview, null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both arguments are required: userid goes into every request, and type goes into the list
        // query and the detail intent.
        userid = getArguments().getString("userid");
        type = getArguments().getString("type");

        // initUI assigns the views that initListener registers listeners on, so it must run first.
        initUI();
        initListener();
    }

    private void initUI() {
        pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty2, null);
        pullToRefreshView.setEmptyView(mEmptyLayout);

        refresh();
    }

    private void refresh() {
        // Shows the pull indicator; messages 2, 3 and 1 close it.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }

    private void initListener() {

        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // The next page comes back as message 3 and is appended to the list.
                new CompanyListPageGetDataTask().execute();
            }
        });

        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads page one, which replaces the list and resets pageNumber to 2.
                new CompanyListGetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RecordingPackageInfoActivity.class);
                // Row positions are one ahead of list indices here, so position 1 opens item 0;
                // the detail screen receives that package's pk_id and the fragment's type.
                intent.putExtra("pk_id", list.get(position-1).getPkId());
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Loads page one of the package list for the argument type and ignores pageNumber, so a
     * pull-down always starts over.
     */
    private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            RecordingPackageResponse recordingPackageResponse = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("pagesize", pagesize);
                map.put("page", "1");
                map.put("type", type);
                // GET with the map encoded as a query string; any exception from the request or
                // the parsing leaves the response null.
                recordingPackageResponse = JsonParse.getRecordingPackageResponse(HttpUtil.getMsg("http://app.studio.example/api2/Collect/getCollectList?" + HttpUtil.getData(map)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(recordingPackageResponse != null) {
                handler.sendMessage(handler.obtainMessage(2, recordingPackageResponse));
            } else {
                // No parsed response becomes message 1, which stops both indicators and then falls
                // through to the failure toast.
                handler.sendEmptyMessage(1);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Same request as the first-page task, except that the page comes from pageNumber, read when
     * the task runs.
     */
    private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            RecordingPackageResponse recordingPackageResponse = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("pagesize", pagesize);
                map.put("page", pageNumber + "");
                map.put("type", type);
                recordingPackageResponse = JsonParse.getRecordingPackageResponse(HttpUtil.getMsg("http://app.studio.example/api2/Collect/getCollectList?" + HttpUtil.getData(map)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(recordingPackageResponse != null) {
                // Message 3 tells the handler to append instead of replace.
                handler.sendMessage(handler.obtainMessage(3, recordingPackageResponse));
            } else {
                handler.sendEmptyMessage(1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Purchase request, run on a plain Thread from the confirm dialog; it reads pk_id, so pk_id
     * must be assigned before the thread starts, as onSureButtonClick does.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            AppointInfoDetailResponse appointInfoDetailResponse = null;
            try {
                Map<String,String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("pk_id", pk_id);

                String params = HttpUtil.getData(map);
                // POSTs the encoded map as the request body; any exception leaves the response
                // null.
                String result = HttpUtil.postMsg(params, "http://app.studio.example/api2/Package/package_order_post");
                appointInfoDetailResponse = JsonParse.getAppointInfoDetailResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(appointInfoDetailResponse != null) {
                // Message 4 carries the order result; message 5 (no response) goes to the
                // handler's default branch.
                handler.sendMessage(handler.obtainMessage(4, appointInfoDetailResponse));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    private class MyHandler extends Handler {
        // 定义一个"程序外部类"的弱引用
        private WeakReference<Context> reference;

        // 在构造方法中创建一个该"程序外部类"对象的弱引用
        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the fragment has left its activity, because the
            // branches below need it for the adapter, dialogs, toasts and intents.
            if (getActivity() == null) {
                return;
            }
            switch(msg.what) {
                case 2:
                    pullToRefreshView.onRefreshComplete();
                    RecordingPackageResponse recordingPackageResponse = (RecordingPackageResponse)msg.obj;
                    if(recordingPackageResponse.isSuccess()) {
                        // Page one replaces the list and builds a new adapter around it; hasMore
                        // tells the paged list whether another page exists.
                        list = recordingPackageResponse.getData().getItems();
                        listView.onFinishLoading(recordingPackageResponse.getData().hasMore());
                        adapter = new RecordingPackageAdapter(getActivity(),list);
                        listView.setAdapter(adapter);
                        // Page one has been consumed, so the next load-more requests page 2.
                        pageNumber = 2;
                        pullToRefreshView.setEmptyView(list.isEmpty()?mEmptyLayout:null);

                        // The row button asks for confirmation before buying; position is final so
                        // the dialog callback can capture it, and it indexes the list directly
                        // without the row listener's offset.
                        adapter.setOnItemClickLitener(new RecordingPackageAdapter.OnItemButtonClickLitener() {
                            @Override
                            public void onItemButton(View view, final int position) {
                                new SureOrCancelDialog2(getActivity(),"确定购买该套餐？", new SureOrCancelDialog2.SureButtonClick() {
                                    @Override
                                    public void onSureButtonClick() {
                                        // Written on the handler thread before start, and
                                        // Thread.start guarantees that run sees this value.
                                        pk_id = list.get(position).getPkId();
                                        new Thread(run).start();
                                    }
                                }).show();
                            }
                        });
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), recordingPackageResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    pullToRefreshView.onRefreshComplete();
                    RecordingPackageResponse recordingPackageResponse2 = (RecordingPackageResponse)msg.obj;
                    if(recordingPackageResponse2.isSuccess()) {
                        List<RecordingPackage> companies = recordingPackageResponse2.getData().getItems();
                        // Appends to the list the current adapter already wraps, so
                        // notifyDataSetChanged is enough to show the new rows.
                        list.addAll(companies);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(recordingPackageResponse2.getData().hasMore());
                        // Advanced only on success, so a failed page is requested again on the
                        // next load-more.
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), recordingPackageResponse2.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    // Purchase result: this was not a list load, so no refresh indicator is
                    // touched.
                    AppointInfoDetailResponse appointInfoDetailResponse = (AppointInfoDetailResponse)msg.obj;
                    if(appointInfoDetailResponse.isSuccess()) {
                        Intent intent = new Intent(getActivity(), OrderMusicDetailsActivity.class);
                        if(appointInfoDetailResponse.getData().getOrder().size() >= 0){
                            // The order details screen is opened with the aid the server returned
                            // for the new order.
                            intent.putExtra("aid", appointInfoDetailResponse.getData().getAid());
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getActivity(), appointInfoDetailResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Case 1 has no break: after stopping both indicators it falls into default's
                // toast. Message 5 reaches default directly, so a failed purchase only shows the
                // toast.
                case 1:
                    pullToRefreshView.onRefreshComplete();
                    listView.onFinishLoading(false);
                default:
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

}
