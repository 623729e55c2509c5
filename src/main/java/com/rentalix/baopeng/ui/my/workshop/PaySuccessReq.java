/*
 * Tells the server on its own thread that a paid song download order succeeded, and reports the
 * outcome to the caller's Handler. The caller starts a PaySuccess with the user id, order sn and
 * type. A parsed response arrives as what 6 carrying the BaseResponse, and an exception or a null
 * parse arrives as an empty 1001.
 */
package com.rentalix.baopeng.ui.my.workshop;

import android.os.Handler;

import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.util.HashMap;

/** 支付成功下载歌曲请求类*/
public class PaySuccessReq {
	public static class PaySuccess extends Thread{
		private String userid;
		private String sn;
		private String type;
		private Handler handler;
		public PaySuccess(String userid, String sn, String type,Handler handler){
			super();
			this.userid = userid;
			this.sn = sn;
			this.type = type;
			this.handler = handler;
		}

		@Override
		public void run() {
			BaseResponse model=null;
			try {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("userid", userid);
				map.put("sn", sn);
				map.put("type", type);
				model=JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(map), "http://app.example/api2/musicdownload/download_order_notice"));
			}catch (Exception e) {
				handler.sendEmptyMessage(1001);
				return;
			}
			if (model!=null) {
				handler.sendMessage(handler.obtainMessage(6,model));
			}else {
				handler.sendEmptyMessage(1001);
			}
		}
	}
}
