/*
 * Collects a making requirement and a delivery date for the item named by the wmc_id extra, and
 * posts them as an order. Tapping the date row opens a date-time picker that fills the date
 * TextView. Tapping submit shows a progress dialog and runs SubmitRun on a new thread. SubmitRun
 * builds the form from the user id, wmc_id and the two trimmed fields, posts it, parses the reply
 * and hands it to MyHandler. MyHandler dismisses the dialog, then either opens the order details
 * screen with the returned wo_id and closes this one, or shows an error toast.
 */
package com.rentalix.baopeng.ui.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.ServiceorderDetailsResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.order.ServiceOrderDetailsActivity;
import com.rentalix.baopeng.util.DateTimePickDialogUtil;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class OrderImmediatelyActivity extends BaseActivity implements View.OnClickListener{
	
    /**
     * Created when the activity is constructed on the main thread, so messages sent by the worker
     * thread are handled on the UI thread.
     */
    private MyHandler handler = new MyHandler(this);
    
    private String wmc_id;
    
    private EditText et_wo_make_require;
    private TextView tv_wo_delivery_date;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_immediately);
		BackButtonListener();
		
		// If the extra is missing this stays null and is still put into the request map unchanged.
		this.wmc_id = getIntent().getStringExtra("wmc_id");
		
		initUI();
	}
	
	private void initUI(){
		et_wo_make_require = (EditText) findViewById(R.id.et_wo_make_require);
		tv_wo_delivery_date = (TextView) findViewById(R.id.tv_wo_delivery_date);
		
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		// Name and phone are shown for display only and are not part of the submitted form.
		tv_name.setText(getUser_2().getName());
		tv_phone.setText(getUser_2().getMobile());
		
		RelativeLayout rl_wo_delivery_date = (RelativeLayout) findViewById(R.id.rl_wo_delivery_date);
		rl_wo_delivery_date.setOnClickListener(this);
		
		LinearLayout submit = (LinearLayout) findViewById(R.id.l_submit);
		rl_wo_delivery_date.setOnClickListener(this);
		
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rl_wo_delivery_date:
			// 时间选择器
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					OrderImmediatelyActivity.this, 1);
			// The picker writes the chosen value into tv_wo_delivery_date as text. SubmitRun later
			// reads that text, so if no date is picked, whatever the view already shows is sent.
			dateTimePicKDialog.dateTimePicKDialog(tv_wo_delivery_date);
			break;
			
		case R.id.l_submit:
			// The dialog is created here before it is shown, and MyHandler dismisses it on every
			// message.
			initProgressDialog();
			progress.show();
			progress.setMessage("正在提交");
			new Thread(new SubmitRun()).start();
			break;
			
		default:
			break;
		}
	}
	
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        private WeakReference<Context> reference; 
        public MyHandler(Context context) { 
            reference = new WeakReference<Context>(context); 
        }
        
        @Override
        public void handleMessage(Message msg) {
        	// Dismissed before the branch so the dialog closes on both success and failure.
        	progress.dismiss();
        	switch (msg.what) {
			case 2:
				ServiceorderDetailsResponse response = (ServiceorderDetailsResponse)msg.obj;
				// Only a successful reply leaves the screen; a failed one keeps the user's input
				// for another try.
				if(response.isSuccess()){
					Intent intent = new Intent(OrderImmediatelyActivity.this, ServiceOrderDetailsActivity.class);
					intent.putExtra("wo_id", response.getData().getWoId());
					startActivity(intent);
					// Finishing removes the form from the back stack, so going back from the
					// details screen skips it.
					finish();
				}else {
					showErrorToast(response.getMessage());
				}
				break;
			default:
				showErrorToast();
				break;
			}
        }
    }
    
    private class SubmitRun implements Runnable{
    	
		@Override
		public void run() {
			// Stays null if any step throws, which turns the failure into message 5, handled by
			// the default branch.
			ServiceorderDetailsResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				
				map.put("userid", getUserID());
				map.put("wmc_id", wmc_id);
				map.put("wo_make_require", et_wo_make_require.getText().toString().trim());
				map.put("wo_delivery_date", tv_wo_delivery_date.getText().toString().trim());
				
				String data = HttpUtil.getData(map);
				String url = "http://api.service.example/api2/Wmc/wmc_order_post";
				String json = HttpUtil.postMsg(data, url);
				response = JsonParse.getServiceorderDetailsResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
    	
    }
}
