/*
 * Shows a two-tab picker of songwriting and performance categories and returns the chosen category
 * to the calling activity. Tapping a tab sets positions and url, then starts an AllproductRun
 * thread that posts the parsed category list to MyHandler. The handler fills list_view only if the
 * reply belongs to the tab that is still selected. Tapping a row puts that row's type, id and a
 * tab-prefixed name into the result with code 2 and finishes. The first fetch starts at the end of
 * initView, using tab 0 and its path.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.PalyedType;
import com.rentalix.baopeng.bean.PalyedTypeResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.SongAdapter;
import com.rentalix.baopeng.ui.service.adapter.WritingListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.MyRecyclerView;

import java.util.HashMap;
import java.util.List;

public class SelectSongWritingActivity extends BaseActivity {

    private MyRecyclerView recycler_view;
    private ListView list_view;
    private SongAdapter recyclerAdapter;
    /**
     * Tab currently selected in the recycler view; it starts at 0, which matches the starting url.
     */
    private int positions;
    /**
     * Index into list of the tab whose rows mList currently holds.
     */
    private int listPosition;
    /**
     * Tab labels: index 0 uses Wmc/wmcTypeList and index 1 uses Play/palyed_type_list, and the
     * label becomes the prefix of classificationName.
     */
    private String[] list=new String[]{"词曲创作","演奏演唱"};
    private String url;
    /**
     * Rows shown in list_view; each accepted reply replaces them whole, and the row click listener
     * reads them by index.
     */
    private List<PalyedType> mList;
    private MyHandler handler=new MyHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_songwriting);
        BackButtonListener();
        // Relative path appended to the api2 base by AllproductRun; it is read when each
        // AllproductRun is created.
        url="Wmc/wmcTypeList";
        initView();
        initView();
    }
    private void initView() {
        recycler_view= (MyRecyclerView) findViewById(R.id.recycler_view);
        list_view= (ListView) findViewById(R.id.list_view);
        //这里用线性显示 类似于listview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(mLayoutManager);
        recyclerAdapter = new SongAdapter(this, list);
        recycler_view.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickLitener(new SongAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                recyclerAdapter.setCurrentSelectPosition(position);
                recyclerAdapter.notifyDataSetChanged();
                positions=position;
                if(positions==0){
                    url="Wmc/wmcTypeList";
                }else{
                    url="Play/palyed_type_list";
                }
                // Each tap starts its own request; the handler only shows the response for the
                // tab tapped last.
                new Thread(new AllproductRun()).start();
            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("wmct_type",mList.get(position).getWmcType());
                intent.putExtra("wmct_id",mList.get(position).getWmctId());
                // Example: a row named X under tab 1 gives "演奏演唱-X". listPosition is used instead
                // of positions so the prefix matches the rows actually shown, even if another tab
                // was tapped since.
                intent.putExtra("classificationName",list[listPosition]+"-"+mList.get(position).getWmctName());
                // The caller receives result code 2 together with this intent.
                setResult(2,intent);
                finish();
            }
        });
        new Thread(new AllproductRun()).start();
    }
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops stale replies: if tab 1 was tapped and then tab 0 before tab 1's reply
                    // came back, arg1 is 1 while positions is 0, so that reply is ignored.
                    if(msg.arg1!=positions){
                        break;
                    }
                    PalyedTypeResponse response= (PalyedTypeResponse) msg.obj;
                    if(response.isSuccess()){
                        mList=response.getData();
                        // Set only together with mList, so the two always describe the same tab.
                        listPosition=msg.arg1;
                        list_view.setAdapter(new WritingListAdapter(SelectSongWritingActivity.this,mList));
                    }else{
                        Toast.makeText(SelectSongWritingActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Sent when no response object was produced; the list shown stays as it was.
                case 2:
                    Toast.makeText(SelectSongWritingActivity.this,"数据返回错误",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
    private class AllproductRun implements Runnable {
        private  PalyedTypeResponse response;
        /**
         * Both fields are copied when the runnable is built on the UI thread, so the request path
         * and its tab tag stay fixed even if the user taps another tab while it runs.
         */
        private final String requestUrl=url;
        private final int tab=positions;
        @Override
        public void run() {
            String result;
            try {
                // Posts an empty parameter map to the api2 path of the chosen tab.
                result = HttpUtil.postMsg(HttpUtil.getData(new HashMap<String, String>()), "http://app.music-service.example/api2/"+requestUrl);
                response = JsonParse.getPalyedTypeResponse(result);
            } catch (Exception e) {
                // On any failure response stays null, which leads to message 2 below.
                e.printStackTrace();
            }
            if (response != null) {
                // arg1 carries the tab this request was made for; MyHandler compares it with
                // positions.
                handler.sendMessage(handler.obtainMessage(1, tab, 0, response));
            } else {
                // 获取失败
                handler.sendEmptyMessage(2);
            }
        }
    }
}
