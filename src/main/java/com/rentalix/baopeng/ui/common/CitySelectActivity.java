/*
 * Loads the list of zones from the server on a background task and posts the result to a Handler
 * on the main thread. The Handler turns each zone into a CityBean and only then builds the
 * adapter, the section decorations and the index bar. Tapping a city returns its name in the
 * "name" extra with result code 1 and closes the screen.
 */
package com.rentalix.baopeng.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.ZoneConfigResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.citycommon.CityAdapter;
import com.rentalix.baopeng.view.citycommon.CityBean;
import com.rentalix.baopeng.view.citycommon.DividerItemDecoration;
import com.rentalix.baopeng.view.citycommon.IndexBar;
import com.rentalix.baopeng.view.citycommon.TitleItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity {


    private RecyclerView mRv;
  
    private CityAdapter mAdapter;
    private LinearLayoutManager mManager;
    private TitleItemDecoration mDecoration;

    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;

    /**
     * One list is shared by the adapter, the title decoration and the index bar; the handler fills
     * it before initView, so all three see the same rows.
     */
    private List<CityBean> mData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        BackButtonListener();
       
        mRv = (RecyclerView) findViewById(R.id.rv);
        // The manager is kept in a field so initView can give the same instance to the index bar
        // for scrolling.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        
        // The list views are set up only after the data arrives, in the handler.
        new ZoneGetDataTask().execute();
    }

    /**
     * Called once, after mData is filled and only when the response succeeds; on failure the
     * RecyclerView gets no adapter.
     */
    private void initView() {
        
        mRv.setAdapter(mAdapter = new CityAdapter(this, mData));
        mRv.addItemDecoration(mDecoration = new TitleItemDecoration(this, mData));
        //如果add两个，那么按照先后顺序，依次渲染。
        mRv.addItemDecoration(new DividerItemDecoration(this, 1));
        
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar

        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)//设置不需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .setmSourceDatas(mData);//设置数据

        mAdapter.setOnItemClickLitener(new CityAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
            	Intent mIntent = new Intent();
            	mIntent.putExtra("name", mData.get(position).getCity());
            	// Result code 1 and the "name" extra are what the calling screen reads.
            	setResult(1, mIntent);

            	finish();           
            }
        });
        
    }

	private class ZoneGetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			ZoneConfigResponse response = null;
			try {
				String jsonString = HttpUtil
						.getMsg("http://app.musicapp.example/api2/Company/zone_config");

				response = JsonParse.getZoneConfigResponse(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));

			} else {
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
	 * A Handler built during field setup binds to the Looper of the thread that creates the
	 * activity, which is the main thread, so handleMessage may touch views.
	 */
	private com.rentalix.baopeng.ui.common.CitySelectActivity.MyHandler handler = new MyHandler(
			CitySelectActivity.this);

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries a parsed response; any other code, such as 5, shows the generic
			// error toast.
			switch (msg.what) {
			case 1:
				ZoneConfigResponse configResponse = (ZoneConfigResponse) msg.obj;
				if (configResponse.isSuccess()) {
					// Zones keep their server order; for example, three zones in the data give
					// three CityBeans appended in that order.
					for (int i = 0; i < configResponse.getData().size(); i++) {
						CityBean cityBean = new CityBean();
						cityBean.setCity(configResponse.getData().get(i)
									.getZoneStr());
						mData.add(cityBean);
					}
					initView();
				} else {
					showErrorToast(configResponse.getMessage());
				}
				break;
			default:
				showErrorToast();
				break;
			}
		}
	}

}
