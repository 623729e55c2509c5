/*
 * Shows PK work entries as rows with a poster, the author's avatar and name, a vote count and a
 * vote button, and sends votes to a server off the main thread. A vote tap starts a PraiseTopicRun
 * thread, which posts the user id, work id and pkid, parses the reply into a BaseResponse and
 * passes it to MyHandler together with the work id. MyHandler raises the matching work's count in
 * the activity's list, marks it voted, refreshes this adapter and shows a toast. Avatar taps open
 * the author's profile and row taps open the work's detail screen.
 */
package com.rentalix.baopeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.BasePKShowActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.WorkShowDetailActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.morewindow.MoreWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for PK work entries with voting. The list, context and pkid fields belong to each
 * instance; MyHandler reaches its adapter and context through weak references.
 */
public class PKWorkShowAdapter extends BaseAdapter {
	/**
	 * Built with Handler's default constructor, so it runs on the looper of the thread that
	 * creates the adapter, and messages sent from PraiseTopicRun threads are handled there.
	 */
	private MyHandler handler;
	private List<WorkShowBean> list;
	private BasePKShowActivity mContext;
	private MoreWindow mMoreWindow;
	/**
	 * Sent as the pkid parameter of each vote request.
	 */
	private String pkid;

	public PKWorkShowAdapter(BasePKShowActivity context, List<WorkShowBean> list,String pkid) {
		this.list = list;
		mContext = context;
		handler = new MyHandler(context);
		this.pkid = pkid;
		// MyHandler refreshes this adapter through a weak reference.
		handler.owner = new WeakReference<PKWorkShowAdapter>(this);
		// Read once from the application's user manager when the adapter is built.
		userId = mContext.getITopicApplication().getMyUserBeanManager().getUserId();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_pkwork, null);
			holder.avator = (ImageView) view.findViewById(R.id.avator);
			holder.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			holder.header_name = (TextView) view.findViewById(R.id.header_name);
			holder.noteNum = (TextView) view.findViewById(R.id.noteNum);
			holder.tp_btn = (Button) view.findViewById(R.id.tp_btn);
			holder.text = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final WorkShowBean bean = list.get(position);

		// 投票按钮
		if (bean.getIsnote().equals("0")) {
			holder.tp_btn.setText("投票");
			holder.tp_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request runs on its own thread. The button text changes only after
					// MyHandler gets a success reply and the list is redrawn.
					new Thread(new PraiseTopicRun(mContext.getUserID(), bean.getWid())).start();
				}
			});
		} else {
			holder.tp_btn.setText("已投票");
			holder.tp_btn.setOnClickListener(null);
		}
		holder.noteNum.setText(bean.getNoteNum());
		holder.text.setText(bean.getSong());

		// 用户头像
		String uri = bean.getUser().getAvatar().getSmall();
		ImageLoader.getInstance().displayImage(uri, holder.avator,
				mContext.getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());

		// 照片
		AvatarBean avatar = bean.getPoster();
		// With no poster, a bundled drawable is set so that a recycled row does not keep the
		// previous work's image.
		if (avatar != null) {
			ImageLoader.getInstance().displayImage(avatar.getSmall(), holder.imageView2,
					mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions());
		} else {
			holder.imageView2.setImageResource(R.drawable.show_logo_fabiaozuop);
		}

		holder.header_name.setText(bean.getUser().getName());

		// 点击头像
		holder.avator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalDataActivity.class);
				intent.putExtra("uid", bean.getUser().getUserid());
				mContext.startActivity(intent);
			}
		});

		// 条目点击
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WorkShowDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("workshow", bean);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 1);
			}
		});

		return view;
	}
	
	/**
	 * Holds the context and the adapter weakly, so a pending vote reply does not keep a closed
	 * activity or its adapter alive. If either one is gone, the reply is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;
		private WeakReference<PKWorkShowAdapter> owner;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		public void handleMessage(Message msg) {
			// Only what == 1 is acted on. NETWORK_FAIL messages from PraiseTopicRun reach this
			// method but match no branch.
			if (msg.what == NETWORK_SUCCESS_DATA_RIGHT) {
				BasePKShowActivity mContext = (BasePKShowActivity) reference.get();
				PKWorkShowAdapter adapter = owner.get();
				if (mContext == null || adapter == null) {
					return;
				}
				String wid = msg.getData().getString("wid");
				BaseResponse response = (BaseResponse) msg.obj;
				if (response.isSuccess()) {
					// Every bean in the activity's list whose wid matches is updated, and the
					// adapter is then told to redraw, so the next getView shows the voted label.
					if (mContext.list != null) {
						for (WorkShowBean bean : mContext.list) {
							// wid is carried by this reply's message, so it matches the
							// vote that produced this reply.
							if (bean.getWid().equals(wid)) {
								// noteNum is held as a decimal string: "7" parses to 7 and is
								// stored back as "8". A value that is not numeric throws
								// NumberFormatException here.
								bean.setNoteNum(Integer.parseInt(bean.getNoteNum()) + 1 + "");
								bean.setIsnote("1");
							}
						}
						adapter.notifyDataSetChanged();
					}
					mContext.showErrorToast("投票成功");

				} else {
					mContext.showErrorToast(response.getMessage());
				}
			}
		}
	}

	/**
	 * Message codes for MyHandler. This class sends only 1 (NETWORK_SUCCESS_DATA_RIGHT) and
	 * NETWORK_FAIL.
	 */
	public static final int NETWORK_FAIL = 5;
	public static final int NETWORK_SUCCESS_PAGER_RIGHT = 2;
	public static final int NETWORK_OTHER = 25;
	public static final int NETWORK_SUCCESS_DATA_ERROR = 6;
	public static final int NETWORK_SUCCESS_DATA_RIGHT = 1;

	private TopicBeanDeleteListener onTopicBeanDeleteListener;
	private String userId;

	public static class ViewHolder {
		private ImageView avator;
		public ImageView imageView2;
		private TextView header_name;
		private TextView noteNum;
		private TextView text;
		private Button tp_btn;
	}

	/**
	 * delete topic bean listener
	 */
	public interface TopicBeanDeleteListener {
		/**
		 * on topic bean delete click
		 */
		void onTopicBeanDeleteClick(TopicBean topicBean);
	}

	public void setOnTopicBeanDeleteListener(TopicBeanDeleteListener onTopicBeanDeleteListener) {
		this.onTopicBeanDeleteListener = onTopicBeanDeleteListener;
	}

	public TopicBeanDeleteListener getOnTopicBeanDeleteListener() {
		return onTopicBeanDeleteListener;
	}

	/**
	 * Runs on a worker thread. It builds the form parameters, posts them and parses the reply. Any
	 * exception leaves b null, which is reported as NETWORK_FAIL.
	 */
	private class PraiseTopicRun implements Runnable {

		private String id;
		private String wid;

		public PraiseTopicRun(String id, String wid) {
			this.id = id;
			this.wid = wid;
		}

		@Override
		public void run() {
			BaseResponse b = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", id);
				params.put("wid", wid);
				params.put("pkid", pkid);
				b = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(params),
						"http://app.musicshow.example/api/pkshow/PKshow_vote"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (b != null) {
				// Code 1 carries the parsed response as obj, and the wid goes in the data bundle
				// so the handler can tell which work this reply is for.
				Message msg = handler.obtainMessage(1, b);
				Bundle data = new Bundle();
				data.putString("wid", wid);
				msg.setData(data);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(NETWORK_FAIL);
			}

		}
	}

}
