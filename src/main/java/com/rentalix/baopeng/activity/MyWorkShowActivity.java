/*
 * Shows a pull-to-refresh list of work-show entries loaded from the "workshow/getlist" API through
 * the base class's background runnable. initView reads the intent extras, binds the list and
 * starts a refresh, and initListener ties pull-down to the same refresh. The base class's
 * completion callbacks stop the spinner and show an empty-state view when no items come back.
 * onResume reruns initView and initListener, so every return to this screen rebinds the views and
 * starts another fetch.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.util.List;

public class MyWorkShowActivity extends BaseMyWorkShowActivity {
    private String currentSelectId;
    public PullToRefreshPagedListView pullToRefreshView;
    /**
     * Static, so every instance shares it; getApi hands this value to the base class's loader.
     */
    public static String targetApi;
    private View mEmptyLayout;
    private View pullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent it = getIntent();
        search = it.getStringExtra("search");
        targetApi = "workshow/getlist";
        type = it.getStringExtra("type");
        // Only type "0" copies a uid extra into the inherited uid field; type "1" instead reveals
        // the header layout below.
        if (type.equals("0")) {
            uid = it.getStringExtra("uid");
        }

        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        if (type.equals("1")) {
            relativeLayout1.setVisibility(View.VISIBLE);
        }

        BackButtonListener();
        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        // The spinner is shown before the thread starts; onNetWorkFinish clears it when the
        // request ends.
        pullToRefreshView.setRefreshing();
        refresh();
    }

    @Override
    protected void initListener() {
        super.initListener();


        // Only pull-down reloads; the pull-up handler is empty, so no further pages are requested.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                MyWorkShowActivity.this.refresh();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
        initView();
        initListener();
        isuser="1";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onNetWorkFinish(Message msg) {
        pullToRefreshView.onRefreshComplete();

    }

    @Override
    public void onRefreshNetWorkSuccess(List<WorkShowBean> list) {
        // A null empty view removes the placeholder when items arrived, so a previous empty result
        // doesn't linger.
        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
    }

    @Override
    protected String getApi() {
        return targetApi;
    }

    @Override
    protected void refresh() {
        // Each call starts a new thread on the inherited run, so a pull-down during a running load
        // starts a second request.
        new Thread(run).start();
    }
}
