/*
 * Shows a given list of works with a price field on each row, and collects a price for every work
 * before handing the list on. setDate must run before the list is used, because it builds the
 * adapter and a prices array sized to the list. Each row's text watcher writes its text into that
 * array at its own position. Next requires every entry to be non-empty, copies each one into its
 * bean, and passes the same list to the listener.
 */
package com.rentalix.baopeng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.util.NumWatch;

import java.util.List;

public class WorkShopSelectDg2 extends Dialog implements View.OnClickListener {
	private TextView mNextTv;
	private ImageView mCloseIv;
	private ListView mSelecLv;
	private WorkShopMainActivity mActivity;
	private List<WorkShowBean> lt;
	private MyListAdapter adapter;
	/**
	 * One entry per work, indexed by list position. Each entry is null until its field is edited.
	 */
	private String[] prices;
	private final Context context;

	public WorkShopSelectDg2(Context context, WorkShopMainActivity ac) {
		super(context, R.style.centerDialogTheme);
		this.mActivity = ac;
		this.context = context;
		setContentView(R.layout.dialog_work_shop_select2);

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
	 * Replaces any earlier list and starts with a fresh, empty prices array. The context given
	 * here is the one the adapter inflates rows with.
	 */
	public void setDate(Context context, List<WorkShowBean> lt,
			SelectListListener l) {
		this.listListener = l;
		this.lt = lt;
		this.prices = new String[lt.size()];
		adapter = new MyListAdapter(context, lt);
		mSelecLv.setAdapter(adapter);
	}

	/**
	 * Pins the window to the top and makes it fill the screen. It runs from onCreate, once the
	 * window exists.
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
		switch (v.getId())
		{
		case R.id.id_close_iv:
			dismiss();
			break;
		case R.id.id_next_tv:
			// Prices are read from the values kept per list item, whether or not the row is
			// currently shown.
			for (int i = 0; i < lt.size(); i++)
			{
				// isEmpty is true for both null and "". With three works and the third left blank,
				// the first two beans already hold their prices when the toast shows, and the
				// listener is not called.
				if (TextUtils.isEmpty(prices[i]))
				{
					Toast.makeText(context, "请输入价格！", Toast.LENGTH_SHORT).show();
					return;
				}
				lt.get(i).setPrice(prices[i]);
			}
			// The listener gets the same list instance that was passed to setDate, now with its
			// prices set.
			listListener.getSelectList(lt);
			break;
		}
	}

	/**
	 * getItem returns the position, not the bean.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolders viewHolder = new ViewHolders();
			// Rows are never recycled. Each typed price is kept per list item and restored
			// into a new row; Next copies it into the bean.
			convertView = mInflater
					.inflate(R.layout.item_dialog_select_shop2, null);
			viewHolder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.item_et = (EditText) convertView
					.findViewById(R.id.id_price_et);
			viewHolder.avator = (ImageView) convertView
					.findViewById(R.id.avator);

			WorkShowBean bean = list.get(position);
			viewHolder.item_name.setText(bean.getSong());
			this.imageLoader.displayImage(bean.getPosterSmall(),
					viewHolder.avator, mActivity.getITopicApplication()
							.getOtherManage().getRectDisplayImageOptions());

			final int pos = position;
			// The saved value is restored before any watcher is attached, so restoring it does not
			// trigger a write back into prices.
			viewHolder.item_et.setText(prices[pos]);
			// This watcher is registered before the saving watcher, so it runs first on each
			// change.
			viewHolder.item_et.addTextChangedListener(new NumWatch(-1, 2));
			viewHolder.item_et.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// pos is fixed per row, so each watcher writes only its own slot, even though rows
				// are inflated again on scroll.
				public void afterTextChanged(Editable s) {
					prices[pos] = s.toString();
				}
			});

			return convertView;
		}

		class ViewHolders {
			private ImageView avator;
			private EditText item_et;
			private TextView item_name;
		}

	}

}
