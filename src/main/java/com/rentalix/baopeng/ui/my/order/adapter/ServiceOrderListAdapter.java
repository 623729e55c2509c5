/*
 * Lists service orders (ServiceOrder) in the same row layout that the booking list uses, and
 * reuses rows through a ViewHolders tag. Each row shows the creation time, the package name, the
 * price formatted by HttpUtil.getfloat, the first poster image and a status label. The adapter
 * reads the caller's list on every call. It attaches no click handling, so tapping a row does
 * nothing here.
 */
package com.rentalix.baopeng.ui.my.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.ServiceOrder;
import com.rentalix.baopeng.util.HttpUtil;

import java.util.List;

public class ServiceOrderListAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;
	private List<ServiceOrder> list;
	private LayoutInflater mInflater;

	public ServiceOrderListAdapter(Context mContext, List<ServiceOrder> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders holders;
		View view;
		// Only fresh rows are inflated; recycled rows take their cached holder from the view tag.
		if (convertView == null) {
			holders = new ViewHolders();
			view = mInflater.inflate(R.layout.listitem_order_music, null);
			holders.createtime = (TextView) view.findViewById(R.id.createtime);
			holders.status_str = (TextView) view.findViewById(R.id.status_str);
			holders.music_img = (ImageView) view.findViewById(R.id.music_img);
			holders.money = (TextView) view.findViewById(R.id.money);
			holders.textView1 = (TextView) view.findViewById(R.id.textView1);
			view.setTag(holders);
		} else {
			view = convertView;
			holders = (ViewHolders) view.getTag();
		}
		ServiceOrder tb = list.get(position);
		holders.createtime.setText("下单时间：" + tb.getWoCreatetime());
		holders.textView1.setText(tb.getPkInfo().getWmcName());
		holders.money.setText("￥" + HttpUtil.getfloat(tb.getWmctPrice()));
		List<AvatarBean> wmcPoster = tb.getPkInfo().getWmcPoster();
		// Uses the small image of the first poster when the list has any. Otherwise it loads a
		// null model, which clears the image that a recycled row may still show.
		if (wmcPoster != null && !wmcPoster.isEmpty()) {
			Glide.with(mContext).load(wmcPoster.get(0).getSmall()).into(holders.music_img);
		} else {
			Glide.with(mContext).load((String) null).into(holders.music_img);
		}
		String statusText = "";
		// These codes mean different things from the booking list. For example, "1" waits for the
		// seller to accept, "4" waits for the final payment and "9" is a completed service.
		// Unmatched codes leave the label empty.
		switch (tb.getStatus()) {
		case "0":
			statusText = "待支付";
			break;
		case "1":
			statusText = "等待接单";
			break;
		case "2":
			statusText = "等待创作";
			break;
		case "3":
			statusText = "拒绝接单";
			break;
		case "4":
			statusText = "等待支付尾款";
			break;
		case "5":
			statusText = "卖家创作中";
			break;
		case "6":
			statusText = "等待买家确认";
			break;
		case "7":
			statusText = "已收货,待评价";
			break;
		case "8":
			statusText = "拒绝收货";
			break;
		case "9":
			statusText = "服务完成";
			break;
		case "10":
			statusText = "订单失效";
			break;
		}
		holders.status_str.setText(statusText);
		return view;
	}

	/**
	 * Caches one row's child views.
	 */
	class ViewHolders {
		public TextView createtime, status_str, money, textView1;
		public ImageView music_img;
	}

}
