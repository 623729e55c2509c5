package com.rentalix.baopeng.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;

import java.util.HashMap;

/**
 * 打赏弹窗: 用爆棚豆打赏作品 (type "1") 或专辑 (type "2"), 数量不超过余额;
 * 打赏记录见 TourLogActivity (api2/Workshow/tour_log, 同样的 type/typeid)
 */
public class PlayTourWindow extends PopupWindow {

	private final Activity activity;
	private final String type, id, userid, bpBean;
	private final EditText numEt;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseResponse response = (BaseResponse) msg.obj;
			if (response != null && response.isSuccess()) {
				toast("打赏成功");
				dismiss();
			} else {
				toast(response == null ? "网络访问失败，请稍后再试" : response.getMessage());
			}
		}
	};

	public PlayTourWindow(Activity activity, String type, String id, String userid, String bpBean) {
		super(LayoutInflater.from(activity).inflate(R.layout.play_tour_window, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.type = type;
		this.id = id;
		this.userid = userid;
		this.bpBean = bpBean;
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		View view = getContentView();
		((TextView) view.findViewById(R.id.tv_tour_balance)).setText("余额：" + bpBean + " 爆棚豆");
		numEt = (EditText) view.findViewById(R.id.et_tour_num);
		view.findViewById(R.id.btn_tour_cancel).setOnClickListener(v -> dismiss());
		view.findViewById(R.id.btn_tour_sure).setOnClickListener(v -> tour());
	}

	public void show() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void tour() {
		int num;
		double balance;
		try {
			num = Integer.parseInt(numEt.getText().toString().trim());
		} catch (NumberFormatException e) {
			num = 0;
		}
		try {
			balance = Double.parseDouble(bpBean);
		} catch (Exception e) {
			balance = 0;
		}
		if (num <= 0) {
			toast("请输入打赏的爆棚豆数量");
			return;
		}
		if (num > balance) {
			toast("爆棚豆不足");
			return;
		}
		final String count = String.valueOf(num);
		new Thread(() -> {
			BaseResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				map.put("type", type);
				map.put("typeid", id);
				map.put("bpBean", count);
				String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://api.example/api2/Workshow/tour");
				response = JsonParse.getBaseResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendMessage(handler.obtainMessage(1, response));
		}).start();
	}

	private void toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
