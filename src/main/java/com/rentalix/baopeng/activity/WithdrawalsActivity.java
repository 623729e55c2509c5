/*
 * Lets the user request a withdrawal of their balance to a chosen bank card. The card comes back
 * from BankCardActivity through onActivityResult. The submit button checks that an amount and a
 * card are present and then opens a payment-password popup. Once the password is entered, PwdRun
 * verifies it on a background thread, and MyHandlers handles the reply on the main thread as
 * message 3. If the server code is 1, MyHandlers starts WithdrawalRun, whose reply arrives as
 * message 1; a request that yields no response is reported as message 5. The fields id and money
 * are written by the UI and read later by WithdrawalRun, so they must be set before the popup
 * opens.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.layout.SelectPicPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.OnPasswordInputFinish;
import com.rentalix.baopeng.view.PasswordView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * <p>
 * Title: 提现申请
 * </p>
 */

public class WithdrawalsActivity extends BaseActivity implements
		OnClickListener {

	private TextView card_name;
	private EditText money_text;
	/**
	 * An empty string means no card has been chosen yet; the submit check compares against "" and
	 * blocks until onActivityResult fills it.
	 */
	private String id = "";
	/**
	 * Captured from the input box at submit time and read later by WithdrawalRun on its own
	 * thread.
	 */
	private String money;
	/**
	 * One Runnable instance is reused; each thread started with it reads the current id and money
	 * when it runs.
	 */
	WithdrawalRun withdrawalrun = new WithdrawalRun();
	private MyHandlers handlers = new MyHandlers(this); 
    /**
     * Static so that the static MyHandlers class can dismiss the popup after password verification
     * or a failure.
     */
    private static SelectPicPopupWindow menuWindow;

	
	
	/**
	 * Static nested handler holding the activity through a WeakReference, so queued messages do
	 * not keep a finished activity alive; handleMessage drops the message once the activity is
	 * gone.
	 */
	private static class MyHandlers extends Handler {
		
		// 定义弱引用实例
		private WeakReference<Context> reference;

		public MyHandlers(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			WithdrawalsActivity reference = (WithdrawalsActivity) this.reference
					.get();
			if (reference == null) {
				return;
			}

			switch (msg.what) {
			// Reply to the withdrawal request; on success the screen closes, otherwise the server
			// message is shown.
			case 1:
				progress.dismiss();
				BaseResponse br = (BaseResponse) msg.obj;
				if (br.isSuccess()) {

					reference.showErrorToast("提现申请成功");
					reference.finish();

				} else {
					reference.showErrorToast(br.getMessage());
				}
				break;


		
			
			// Reply to the password check. isSuccess only says the request was handled; code 1
			// means the password was accepted.
			case 3:
				progress.dismiss();
				BaseResponse br3 = (BaseResponse) msg.obj;
				if (br3.isSuccess()) {
					
					if(br3.getCode() == 1){
						// Closes the password popup and starts the withdrawal with a fresh
						// progress dialog, so the user sees one continuous wait.
						menuWindow.dismiss();
						reference.initProgressDialog();
						progress.show();
						new Thread(reference.withdrawalrun).start();
					}else{
						reference.showErrorToast(br3.getMessage());
					}
					

				} else {
					reference.showErrorToast("验证密码失败");
				}
				break;

			// Sent by either runnable when no response object was produced; the window check
			// guards against a popup that was never created.
			case 5:
				progress.dismiss();
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				reference.showErrorToast();
				break;
			}

		}
	}
	
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		BackButtonListener();
		TextView money = (TextView)findViewById(R.id.money);
		// Shows the stored balance with a yuan sign, formatted through HttpUtil.getfloat.
		money.setText("￥"+HttpUtil.getfloat(getUser_2().getMoney()));
		RelativeLayout money_btn = (RelativeLayout)findViewById(R.id.money_btn);
        RelativeLayout tcdl_btn = (RelativeLayout)findViewById(R.id.tcdl_btn);
        card_name = (TextView)findViewById(R.id.card_name);
        money_text = (EditText)findViewById(R.id.money_text);
		money_btn.setOnClickListener(this);
		tcdl_btn.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the card list with type "1"; the chosen card returns with result code 1 and is
		// handled in onActivityResult.
		case R.id.money_btn:
			Intent  intent = new Intent(this, BankCardActivity.class);
			intent.putExtra("type", "1");
			startActivityForResult(intent, 1);
			break;
		case R.id.tcdl_btn:
			// Only emptiness is checked here; the amount is sent as the text typed.
			money = money_text.getText().toString();
			if(money.equals("")){
				showErrorToast("请输入提现金额");
				return;
			}
			if(id.equals("")){
				showErrorToast("请选择银行");
				return;
			}
			popuwindowPayment();
			break;


		}
	}
	
	 /**
	  * Builds a new password popup on each call and replaces the static menuWindow reference.
	  */
	 public void popuwindowPayment() {
	        // 实例化SelectPicPopupWindow
	        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final View mMenuView = inflater.inflate(R.layout.popuwindow_payment,
	                null);
	        menuWindow = new SelectPicPopupWindow(WithdrawalsActivity.this, mMenuView);
	        
	     // 支付密码输入完成
			final PasswordView pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);
			// When the password entry is complete, a progress dialog is shown and verification
			// runs off the main thread.
			pwdView.setOnFinishInput(new OnPasswordInputFinish() {

				@Override
				public void inputFinish() {
					String pwd = pwdView.getStrPassword();
					initProgressDialog();
					progress.show();
					new Thread(new PwdRun(getUserID(),pwd)).start();
				}
			});

			// 支付密码点击关闭(X号)
			pwdView.getCancelImageView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
				}
			});
			
			// 支付密码窗口触摸事件
			mMenuView.setOnTouchListener(new OnTouchListener() {

				// Releasing a touch above the password view's top edge closes the popup. For
				// example, with the top at 400 px, a release at y = 120 dismisses it. Returning
				// true consumes every touch on the backdrop.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int top = mMenuView.findViewById(R.id.pwd_view).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < top) {
							menuWindow.dismiss();
						}
					}
					return true;
				}
			});
			
	        // 显示窗口
			menuWindow.showAtLocation(
					findViewById(R.id.tcdl_btn),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	        
	        
	        
	    }
	 
	 /**
	  * Posts the user id and payment password, then passes the parsed reply to the handler as
	  * message 3.
	  */
	 private class PwdRun implements Runnable {
			private String id;
			private String pwd;
			public PwdRun(String id,String pwd) {
				this.pwd = pwd;
				this.id = id;
			}

			public void run() {
				BaseResponse pr = null;
				try {
					HashMap<String, String> parmes = new HashMap<String, String>();
					parmes.put("userid", getUserID());
					parmes.put("pay_password",pwd);
					String startTime = HttpUtil
							.postMsg(
									HttpUtil.getData(parmes),
									"https://app.service.example/api/user/verify_pay_pwd");
					pr = JsonParse.getBaseResponse(startTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// pr stays null when the request or parse threw an exception, and that case is
				// reported as message 5.
				if (pr != null) {
					handlers.sendMessage(handlers.obtainMessage(3,
							pr));
				} else {
					progress.dismiss();
					handlers.sendEmptyMessage(5);
				}
			}
		}
	/**
	 * Branches on resultCode rather than requestCode; the card screen returns code 1 with "id" and
	 * "name" extras.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (resultCode) {
		case 1:
			id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			card_name.setText(name);
			break;
		}
	}
	
	
	/**
	 * Posts the user id, chosen card id and typed amount; the reply goes to the handler as message
	 * 1, or as message 5 if no response was produced.
	 */
	public class WithdrawalRun implements Runnable {
		public void run() {
			BaseResponse pr = null;
			try {
				HashMap<String, String> parmes = new HashMap<String, String>();
				parmes.put("userid", getUserID());
				parmes.put("bandid", id);
				parmes.put("withdrawal_amount", money);
				String startTime = HttpUtil
						.postMsg(
								HttpUtil.getData(parmes),
								"http://app.service.example/api/user/withdrawal_apply");
				pr = JsonParse.getBaseResponse(startTime);
			} catch (Exception e) {
				e.printStackTrace();
				progress.dismiss();
			}
			if (pr != null) {
				handlers.sendMessage(handlers.obtainMessage(1,
						pr));
			} else {
				handlers.sendEmptyMessage(5);
			}
		}
	}
}
