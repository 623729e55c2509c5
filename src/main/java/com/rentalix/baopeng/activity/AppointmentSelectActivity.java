/*
 * Shows a fixed list of appointment options chosen by the integer "result" extra and hands the
 * picked option back to the calling screen. onCreate reads the extra, sets the heading and option
 * labels, wraps each label in a map with its 1-based id, and binds the maps to the list through
 * SimpleAdapter. Tapping a row returns that row's id and name, with the same "result" value as the
 * result code, and closes the screen.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预约界面选择录音类型、后期制作、录音师级别
 */

public class AppointmentSelectActivity extends BaseActivity {

    /**
     * Request kind from the "result" extra; it is reused as the result code so the caller can tell
     * which choice came back.
     */
    private int result;
    private ArrayList<HashMap<String, String>> list;
    /**
     * SimpleAdapter copies each map's "name" value into the R.id.title view of a row.
     */
    String[] from = new String[]{"name"};
    int[] to = new int[]{R.id.title};
    private String[] name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_appointment);
        BackButtonListener();
        TextView tv_tittle = (TextView) findViewById(R.id.title);
        ListView listview = (ListView) findViewById(R.id.listview);
        Intent i = getIntent();
        // The extra must be present as a decimal string or parseInt throws; only 2, 3, 4 and 5
        // fill name with labels.
        result = Integer.parseInt(i.getStringExtra("result"));
        //预约录音类型
        if (result == 2) {
            tv_tittle.setText("录音类型");
            name = new String[]{"声乐类", "器乐类", "语音朗读类"};
        } else if (result == 3) {
            tv_tittle.setText("后期制作");
            name = new String[]{"收藏级", "演出级", "发行级"};
        } else if (result == 4) {
            tv_tittle.setText("录音师级别");
            name = new String[]{"录音师", "中级录音师", "高级录音师", "资深录音师"};
        } else if (result == 5) {
            tv_tittle.setText("音乐类型");
            name = new String[]{"原创", "翻唱"};
        }
        list = new ArrayList<HashMap<String, String>>();
        // Ids are 1-based positions as strings: for result 3, "演出级" at index 1 gets id "2".
        for (int j = 0; j < name.length; j++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "" + (j + 1));
            map.put("name", name[j]);
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitem_appoint, from, to);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = list.get(position);

                String id1 = map.get("id");
                String name1 = map.get("name");
                Intent intent = new Intent();
                intent.putExtra("id", id1);
                intent.putExtra("name", name1);
                // The result code is the request kind, e.g. 4 for the recorder-level list.
                setResult(result, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }
}
