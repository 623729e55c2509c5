/*
 * Base list adapter for one row layout, where getView reuses or inflates the row and hands it to
 * the subclass's bind with the item and position. Helpers set text by view id and load iv_img with
 * square or round options from the application's OtherManage.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.util.manage.OtherManage;

import java.util.List;

/**
 * 单一行布局的列表: 行视图复用, 子类 bind 填充一行
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	private int layout;

	protected RowAdapter(Context context, List<T> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflated without a parent only on first use; later calls get a recycled row to rebind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layout, null);
		}
		// bind runs on every getView, so subclasses must set every field to clear values left from
		// a reused row.
		bind(view, list.get(position), position);
		return view;
	}

	protected abstract void bind(View view, T bean, int position);

	/**
	 * The id must be a TextView in the row layout, or the cast fails.
	 */
	protected void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	// iv_img 显示图片: circle 圆形, 否则方形
	protected void showImage(View view, String url, boolean circle) {
		// The application must be BaoPengApplication for this cast to work.
		OtherManage manage = ((BaoPengApplication) context.getApplicationContext()).getOtherManage();
		ImageLoader.getInstance().displayImage(url, (ImageView) view.findViewById(R.id.iv_img),
				circle ? manage.getCircleOptionsDisplayImageOptions() : manage.getRectDisplayImageOptions());
	}
}
