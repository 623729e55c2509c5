/*
 * Loads the works of one user over HTTP on a background thread, then shows a list of them with a
 * checkbox on each row. Calling setDate starts the load, and the handler shows the dialog only
 * when at least one work comes back; otherwise the activity shows an error toast and the dialog
 * stays hidden. The checked state of each row is kept in a map keyed by list position. Row clicks
 * write to that map, and Next reads it to collect the chosen works, dismiss the dialog and pass
 * them to the listener.
 */
package com.rentalix.baopeng.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorksPayLibraryBean;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkShopSelectDg1 extends Dialog implements View.OnClickListener {
	private TextView mNextTv;
	private ImageView mCloseIv;
	private ListView mSelecLv;
	/**
	 * The host activity supplies the display metrics, the error toasts and the image display
	 * options for each row.
	 */
	private WorkShopMainActivity mActivity;
	private List<WorkShowBean> list;
	private String userid;
	private Context context;
	/**
	 * Maps list position to checked state. It is built only once a non-empty list arrives, and
	 * rows read it because each row is inflated fresh.
	 */
	private Map<Integer, Boolean> map;

	public WorkShopSelectDg1(Context context, WorkShopMainActivity ac) {
		super(context, R.style.centerDialogTheme);
		this.mActivity = ac;
		this.context = context;
		setContentView(R.layout.dialog_work_shop_select1);

		mNextTv = (TextView) findViewById(R.id.id_next_tv);
		mCloseIv = (ImageView) findViewById(R.id.id_close_iv);
		mSelecLv = (ListView) findViewById(R.id.id_select_lv);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNextTv.setOnClickListener(this);
		mCloseIv.setOnClickListener(this);
		setViewLocation();
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	};

	/**
	 * The listener is stored before the thread starts, and the dialog is shown only later from the
	 * handler, so Next can never run without a listener.
	 */
	public void setDate(String userid, SelectListListener l) {
		this.listListener = l;
		this.userid = userid;
		new Thread(run).start();
	}

	/**
	 * Runs off the main thread. An exception or a null parse result becomes message 3, and a
	 * parsed bean is posted as 1000, so all view work happens on the handler's thread.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			WorksPayLibraryBean bean = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				String str = HttpUtil.getMsg("http://api.musicapp.example/api2/musicdownload/mysong?"
						+ HttpUtil.getData(map));
				bean = JsonParse.getWorksPayLibraryBean(str);
			} catch (Exception e) {
				han.sendEmptyMessage(3);
				return;
			}
			if (bean != null) {
				han.sendMessage(han.obtainMessage(1000, bean));
			} else {
				han.sendEmptyMessage(3);
			}

		}
	};

	// 1000: works loaded; any other code: request failed
	@SuppressLint("HandlerLeak")
	private Handler han = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the dialog, so
		// that thread must have one.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				WorksPayLibraryBean bean = (WorksPayLibraryBean) msg.obj;
				if (bean.isSuccess()) {
					list = bean.getData();
					// For example, three works give map {0:false, 1:false, 2:false} before the
					// dialog is shown. An empty or null list only raises the empty-list toast.
					if (list != null && list.size() != 0) {
						MyListAdapter adapter = new MyListAdapter(context, list);
						map = new HashMap<Integer, Boolean>();
						for (int i = 0; i < list.size(); i++) {
							map.put(i, false);
						}
						mSelecLv.setAdapter(adapter);
						show();
					} else {
						mActivity.showErrorToast("暂无可添加的作品！");
					}
				} else {
					// A reply that parsed but reports failure shows the server's own message.
					mActivity.showErrorToast(bean.getMessage());
				}
				break;
			default:
				mActivity.showErrorToast();
				break;
			}
		};
	};

	/**
	 * Pins the window to the top and stretches it to full width and height. It runs from onCreate,
	 * once the window exists.
	 */
	private void setViewLocation() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().setGravity(Gravity.TOP);
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = ViewGroup.LayoutParams.MATCH_PARENT;
		onWindowAttributesChanged(p);
	}

	private SelectListListener listListener;

	public interface SelectListListener {
		public void getSelectList(List<WorkShowBean> lt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_close_iv:
			dismiss();
			break;
		case R.id.id_next_tv:
			List<WorkShowBean> l = new ArrayList<WorkShowBean>();
			// With three works and positions 0 and 2 checked, l holds those two works in list
			// order.
			for (int i = 0; i < list.size(); i++) {
				if (map.get(i) == true) {
					l.add(list.get(i));
				}
			}

			if (l.size() == 0) {
				Toast.makeText(context, "请选择作品！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Dismisses first, so the listener may open the next dialog without this one still on
			// screen.
			dismiss();
			listListener.getSelectList(l);
			break;
		}
	}

	/**
	 * getItem returns the position, not the bean, so callers must index the list themselves.
	 */
	private class MyListAdapter extends BaseAdapter {
		private ImageLoader imageLoader;
		private Context mContext;
		private LayoutInflater mInflater;
		private List<WorkShowBean> list;

		public MyListAdapter(Context context, List<WorkShowBean> lt) {
			this.imageLoader = ImageLoader.getInstance();
			this.mContext = context;
			this.list = lt;

			mInflater = LayoutInflater.from(mContext);

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the check state has to come
			// from the map rather than from a reused view.
			final ViewHolders viewHolder = new ViewHolders();
			convertView = mInflater.inflate(R.layout.item_dialog_select_shop1,
					null);
			viewHolder.item_name = (TextView) convertView
					.findViewById(R.id.id_item_tv);
			viewHolder.item_rl = (RelativeLayout) convertView
					.findViewById(R.id.id_item_rl);
			viewHolder.avator = (ImageView) convertView
					.findViewById(R.id.id_item_iv);
			viewHolder.mCheck = (CheckBox) convertView
					.findViewById(R.id.id_item_ck);

			// The null guard covers rows drawn before any data has loaded.
			if (map != null) {
				boolean isCheck = map.get(position);
				viewHolder.mCheck.setChecked(isCheck);
			}

			WorkShowBean bean = list.get(position);
			viewHolder.item_name.setText(bean.getSong());
			this.imageLoader.displayImage(bean.getPosterSmall(),
					viewHolder.avator, mActivity.getITopicApplication()
							.getOtherManage().getRectDisplayImageOptions());

			// A click on the row toggles both the checkbox and the map entry, so the choice
			// survives when the row scrolls away and is inflated again.
			viewHolder.item_rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (viewHolder.mCheck.isChecked()) {
						viewHolder.mCheck.setChecked(false);
						map.put(position, false);

					} else {
						viewHolder.mCheck.setChecked(true);
						map.put(position, true);
					}
				}
			});

			return convertView;
		}

		class ViewHolders {
			private ImageView avator;
			public CheckBox mCheck;
			private TextView item_name;
			private RelativeLayout item_rl;
		}

	}

}
