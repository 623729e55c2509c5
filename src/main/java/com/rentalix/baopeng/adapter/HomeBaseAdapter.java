package com.rentalix.baopeng.adapter;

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
import com.rentalix.baopeng.bean.User;

import java.util.List;

/**
 * 企业介绍页的录音师/专家宫格: 头像、名字
 */
public class HomeBaseAdapter extends BaseAdapter {
	private List<User> list;
	private Context mContext;

	// type: 调用方只传1 (头像+名字)
	public HomeBaseAdapter(List<User> list, Context context, int type) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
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
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_home_base, null);
		}
		User user = list.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(user.getName());
		if (user.getAvatar() != null) {
			ImageLoader.getInstance().displayImage(user.getAvatar().getSmall(), (ImageView) view.findViewById(R.id.iv_img),
					((BaoPengApplication) mContext.getApplicationContext()).getOtherManage().getCircleOptionsDisplayImageOptions());
		}
		return view;
	}
}
