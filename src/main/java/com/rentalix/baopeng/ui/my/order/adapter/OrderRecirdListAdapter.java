/*
 * Shows booking orders of type Appointinfo, one row for each element of the caller's list. Rows
 * are reused through a ViewHolders object stored in the view tag. Each row shows the order time, a
 * title, the company name, an image, the amount and a status label taken from a numeric status
 * string. Tapping a row opens OrderMusicDetailsActivity with the order's aid. The list is read
 * directly on every call, so rows follow its current contents.
 */
package com.rentalix.baopeng.ui.my.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Appointinfo;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.util.HttpUtil;

import java.util.List;

public class OrderRecirdListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Appointinfo> list;
	private LayoutInflater mInflater;

	public OrderRecirdListAdapter(Context mContext, List<Appointinfo> list) {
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
		ViewHolders holders = null;
		View view = null;
		// Only fresh rows are inflated and have their child views looked up; recycled rows take
		// the cached holder from their tag.
		if (convertView == null) {
			holders = new ViewHolders();
			view = mInflater.inflate(R.layout.listitem_order_music, null);
			holders.createtime = (TextView) view.findViewById(R.id.createtime);
			holders.status_str = (TextView) view.findViewById(R.id.status_str);
			holders.music_img = (ImageView) view.findViewById(R.id.music_img);
			holders.money = (TextView) view.findViewById(R.id.money);
			holders.textView1 = (TextView) view.findViewById(R.id.textView1);
			holders.tv_com = (TextView) view.findViewById(R.id.tv_com);
			view.setTag(holders);
		} else {
			view = convertView;
			holders = (ViewHolders) view.getTag();
		}
		// Declared final so that the click listener below can capture the item bound to this row.
		final Appointinfo tb = list.get(position);
		holders.createtime.setText("下单时间：" + tb.getCreatetime());

		// Types "2" and "3" show the package title and package image. Any other type shows the
		// fixed text "自选录音" (self-chosen recording) and the company logo. Both branches show the
		// company name.
		if (tb.getType().equals("2") || tb.getType().equals("3")) {
			holders.tv_com.setText(tb.getPkInfo().getPkTitle());
			holders.textView1.setText(tb.getCompany().getComName());
			// The image is loaded only when the order has one.
			if (tb.getPkInfo().getPkImg() != null) {
				Glide.with(mContext).load(tb.getPkInfo().getPkImg().getSmall()).into(holders.music_img);
			}
		} else {
			holders.textView1.setText(tb.getCompany().getComName());
			holders.tv_com.setText("自选录音");
			if (tb.getCompany().getLogo() != null) {
				Glide.with(mContext).load(tb.getCompany().getLogo().getSmall()).into(holders.music_img);
			}
		}

		// The amount is formatted by HttpUtil.getfloat and prefixed with the yuan sign.
		holders.money.setText("￥" + HttpUtil.getfloat(tb.getMoney()));

		// Status codes "0" to "10" map to labels; for example, "3" gives "booking succeeded" and
		// "6" gives "paid, awaiting review". Any other code leaves the label empty.
		String statusText = "";
		switch (tb.getStatus()) {
		case "0":
			statusText = "待支付";
			break;
		case "1":
			statusText = "订单取消";
			break;
		case "2":
			statusText = "订单过期";
			break;
		case "3":
			statusText = "预约成功";
			break;
		case "4":
			statusText = "退款成功";
			break;
		case "5":
			statusText = "尾款支付";
			break;
		case "6":
			statusText = "已支付待评价";
			break;
		case "7":
			statusText = "订单完成";
			break;
		case "8":
			statusText = "拒绝接单";
			break;
		case "9":
			statusText = "接单成功";
			break;
		case "10":
			statusText = "支付完成（待预约）";
			break;
		}
		holders.status_str.setText(statusText);

		// A new listener is set on every bind, so a recycled row opens the order it currently
		// shows, not the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderMusicDetailsActivity.class);
				intent.putExtra("aid", tb.getAid());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Caches the child views of one row so that recycled rows skip findViewById.
	 */
	class ViewHolders {
		public TextView createtime, status_str, money, textView1,tv_com;
		public ImageView music_img;
	}

}
