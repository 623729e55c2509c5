/*
 * Shows the signed-in user's profile and lets each field be edited. Name, real name and signature
 * come back as EditTextActivity results, sex comes from a NameIDDialog, birthday from a
 * DatePickerDialog, and the avatar from the photo picker and upload inherited from
 * BasePhotoActivity. Sex and birthday changes are posted to the user update endpoint on a worker
 * thread, and the result comes back through MyHandler on the main thread. Each accepted change is
 * written into the shared static user and stored through the application's user manager, so that
 * object must be loaded in onCreate before initView or any click runs.
 */
package com.rentalix.baopeng.ui.my;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.BasePhotoActivity;
import com.rentalix.baopeng.activity.EditTextActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.NameIDBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.layout.NameIDDialog;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息
 */
public class PersonalActivity extends BasePhotoActivity implements View.OnClickListener
{
	private ImageView head_img;//头像
	private TextView sex;//性别
	private TextView name;//昵称
	private TextView realname;//真实姓名
	private TextView birthday;//生日
	private TextView signature;//签名
	/**
	 * Holds the sex choice most recently handed to UpdateStringRun; the worker and the handler
	 * both read it, so the UpdateStringRun constructor sets it before the thread starts.
	 */
	private static NameIDBean nameIdBean;
	/**
	 * Profile loaded in onCreate; every success path mutates this object and then stores it,
	 * keeping the labels and the stored copy in step.
	 */
	private static User user;
	
	private MyHandler handler = new MyHandler(this);
	
	/**
	 * Runs on the main thread, which creates it, and applies worker results to the views; the weak
	 * reference lets a finished activity be collected, and messages arriving after that are
	 * dropped.
	 */
	private static class MyHandler extends Handler
	{
		private WeakReference<Context> reference;
		
		public MyHandler(Context context)
		{
			reference = new WeakReference<Context>(context);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			PersonalActivity activity = (PersonalActivity) reference.get();
			if (activity == null)
			{
				return;
			}
			// 1 is a sex update result and 2 a birthday update result; the workers send 5 when no
			// response was parsed, which falls to default.
			switch (msg.what)
			{
				case 1:
					BaseResponse desc = (BaseResponse) msg.obj;
					if (desc.isSuccess())
					{
						// The label and stored sex change only after the server accepts the
						// update, using the choice kept in nameIdBean.
						activity.sex.setText(nameIdBean.getName());
						user.setSex(nameIdBean.getId());
						activity.getITopicApplication().getMyUserBeanManager().storeUserInfo(user);
						progress.dismiss();
					}
					else
					{
						activity.showErrorToast(desc.getMessage());
						progress.dismiss();
					}
					break;
				case 2:
					BaseResponse item = (BaseResponse) msg.obj;
					if (item.isSuccess())
					{
						// The birthday text was already shown in onDateSet; only here is the
						// pending date committed to the user.
						user.setBirthday(activity.date);
						activity.getITopicApplication().getMyUserBeanManager().storeUserInfo(user);
					}
					else
					{
						activity.showErrorToast(item.getMessage());
						// On rejection the label set early in onDateSet is rolled back to the last
						// stored birthday.
						activity.birthday.setText(user.getBirthday());
					}
					progress.dismiss();
					break;
				default:
					activity.showErrorToast();
					// A failure with no response also resets the birthday label, whichever update
					// was in flight.
					activity.birthday.setText(user.getBirthday());
					progress.dismiss();
					break;
			}
		}
	}
	
	/**
	 * Last birthday picked, formatted as year-month-day; set in onDateSet and read by the handler
	 * on success.
	 */
	private String date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		BackButtonListener();//初始化返回按钮
		// Must come before initView, which reads user fields directly.
		user = getUser_2();//获取用户数据
		initView();//初始化界面
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		isPlay();
	}
	
	public void initView()
	{
		initProgressDialog();
		head_img = (ImageView) findViewById(R.id.head_img);
		RelativeLayout head_btn = (RelativeLayout) findViewById(R.id.head_btn);
		RelativeLayout sr_btn = (RelativeLayout) findViewById(R.id.sr_layout);
		name = (TextView) findViewById(R.id.name);
		RelativeLayout name_btn = (RelativeLayout) findViewById(R.id.name_btn);
		realname = (TextView) findViewById(R.id.realname);
		RelativeLayout realname_btn = (RelativeLayout) findViewById(R.id.realname_btn);
		sex = (TextView) findViewById(R.id.sex);
		RelativeLayout sex_btn = (RelativeLayout) findViewById(R.id.sex_btn);
		birthday = (TextView) findViewById(R.id.birthday);
		TextView zone = (TextView) findViewById(R.id.zone);
		signature = (TextView) findViewById(R.id.signature);
		TextView phone = (TextView) findViewById(R.id.phone);
		phone.setText(user.getMobile());
		RelativeLayout signature_btn = (RelativeLayout) findViewById(R.id.signature_btn);
		head_btn.setOnClickListener(this);
		name_btn.setOnClickListener(this);
		realname_btn.setOnClickListener(this);
		signature_btn.setOnClickListener(this);
		sex_btn.setOnClickListener(this);
		sr_btn.setOnClickListener(this);
		// Only the small avatar URL is checked here; getAvatar() itself is expected to be
		// non-null.
		if (user.getAvatar().getSmall() != null)
		{
			ImageLoader.getInstance().displayImage(user.getAvatar().getSmall(), head_img, getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
		}
		name.setText(user.getName());
		realname.setText(user.getRealname());
		sex.setText(getSex(user.getSex()));
		birthday.setText(user.getBirthday());
		zone.setText(user.getZone());
		signature.setText(user.getSignature());
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.head_btn:
				hideKeyboard();
				// Hands the avatar view and the upload path to the base class popup; its results
				// come back through onPhotoSelectSuccess and onPhotoUploadSuccess.
				showBottomPopupWin(head_img, "upload/mobile_uploadavatar");
				break;
			case R.id.name_btn:
				// Request codes 1, 2 and 3 select which field onActivityResult updates with the
				// returned text.
				jumpToEditTextActivity(user.getName(), "name", 1);
				break;
			case R.id.realname_btn:
				jumpToEditTextActivity(user.getRealname(), "realname", 2);
				break;
			case R.id.sex_btn:
				initProgressDialog();
				NameIDDialog dialog = new NameIDDialog(this, getSexTypeList(), "选择性别", user.getSex(),
						new NameIDDialog.AnswerListener()
						{
							@Override
							public void onAnswer(NameIDBean nameIdBean)
							{
								progress.show();
								// The constructor stores the choice in the static nameIdBean
								// before the thread starts, so the handler later applies this same
								// choice.
								new Thread(new UpdateStringRun(nameIdBean)).start();
							}
						});
				dialog.show();
				break;
			case R.id.signature_btn:
				jumpToEditTextActivity(user.getSignature(), "signature", 3);
				break;
			case R.id.sr_layout:
				selectDate();
				break;
		}
	}
	
	public void selectDate()
	{
		final Calendar calendar = Calendar.getInstance(); // 以当前时间创建一个 Calendar 的实例；
		DatePickerDialog datePickerDialog = new DatePickerDialog(PersonalActivity.this, R.style.AppTheme_Dialog, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so one is added, and a month or day below 10
				// gets a leading zero; for example, monthOfYear 0 and dayOfMonth 5 give "-01-05".
				date = year
						+ "-"
						+ (monthOfYear+1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1)
						+ "-"
						+ (dayOfMonth < 10 ? "0" + dayOfMonth
						: dayOfMonth);
				// The label shows the new value at once while the request runs, and the handler
				// restores the old value if the update fails.
				new Thread(new UpdateBirthdayRun(date)).start();
				progress.show();
				birthday.setText(date);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));

		datePickerDialog.show(); // 创建并显示 DatePickDialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit returns a result other than RESULT_OK and leaves the profile unchanged.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		String text;
		// Only updates the label and the stored local copy; the cases match the request codes used
		// with jumpToEditTextActivity.
		switch (requestCode)
		{
			case 1:
				text = data.getStringExtra("text");
				name.setText(text);
				user.setName(text);
				getITopicApplication().getMyUserBeanManager().storeUserInfo(user);
				break;
			case 2:
				text = data.getStringExtra("text");
				realname.setText(text);
				user.setRealname(text);
				getITopicApplication().getMyUserBeanManager().storeUserInfo(user);
				break;
			case 3:
				text = data.getStringExtra("text");
				signature.setText(text);
				user.setSignature(text);
				getITopicApplication().getMyUserBeanManager().storeUserInfo(user);
				break;
		}
	}
	
	/**
	 * Sends only the sex field and reports to the handler as message 1, or as empty message 5 if
	 * the request or parse throws.
	 */
	private class UpdateStringRun implements Runnable
	{
		public UpdateStringRun(NameIDBean nameIdBean)
		{
			PersonalActivity.nameIdBean = nameIdBean;
		}
		
		@Override
		public void run()
		{
			BaseResponse desc = null;
			try
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("sex", nameIdBean.getId());
				String data = HttpUtil.getData(params);
				String backdata = HttpUtil.postMsg(data, "http://app.service.example/api/user/userupdate");
				desc = JsonParse.getBaseResponse(backdata);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Any exception leaves desc null, so the handler still gets a message and can dismiss
			// the progress dialog.
			if (desc != null)
			{
				handler.sendMessage(handler.obtainMessage(1, desc));
			}
			else
			{
				handler.sendEmptyMessage(5);
			}
		}
	}
	
	/**
	 * Same request flow as UpdateStringRun, but it sends the birthday text and reports as message
	 * 2.
	 */
	private class UpdateBirthdayRun implements Runnable
	{
		private String text;
		
		public UpdateBirthdayRun(String text)
		{
			this.text = text;
		}
		
		@Override
		public void run()
		{
			BaseResponse desc = null;
			try
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("birthday", text);
				String data = HttpUtil.getData(params);
				String backdata = HttpUtil.postMsg(data, "http://app.service.example/api/user/userupdate");
				desc = JsonParse.getBaseResponse(backdata);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (desc != null)
			{
				handler.sendMessage(handler.obtainMessage(2, desc));
			}
			else
			{
				handler.sendEmptyMessage(5);
			}
		}
	}
	
	/**
	 * EditTextActivity receives the current value and a field key; its result returns to
	 * onActivityResult with the given request code.
	 */
	private void jumpToEditTextActivity(String text, String event, int code)
	{
		Intent intent = new Intent(this, EditTextActivity.class);
		intent.putExtra("CONTENT", text);
		intent.putExtra("EVENT_NAME", event);
		startActivityForResult(intent, code);
	}
	
	@Override
	public void onPhotoSelectSuccess(String path, ImageView uploadImg)
	{
		// Shows the local file as soon as it is picked, before the upload finishes.
		ImageLoader.getInstance().displayImage("file://" + path, head_img, getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
	}
	
	@Override
	public void onPhotoUploadSuccess(AvatarBean avatarBean, String filePath, ImageView uploadImg)
	{
		// After the base class handles the upload, both avatar URLs are copied into the user and
		// stored, so later screens show the new picture.
		super.onPhotoUploadSuccess(avatarBean, filePath, uploadImg);
		user.getAvatar().setOrigin(avatarBean.findOriginUrl());
		user.getAvatar().setSmall(avatarBean.findSmallUrl());
		getITopicApplication().getMyUserBeanManager().storeUserInfo(user);
	}
}
