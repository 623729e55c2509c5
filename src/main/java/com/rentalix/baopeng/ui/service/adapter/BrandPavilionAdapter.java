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
import com.rentalix.baopeng.bean.Company;

import java.util.List;

/**
 * 品牌馆企业宫格: 标志、企业名
 */
public class BrandPavilionAdapter extends BaseAdapter {
	private Context context;
	private List<Company> list;

	public BrandPavilionAdapter(Context context, List<Company> list) {
		this.context = context;
		this.list = list;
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
			view = LayoutInflater.from(context).inflate(R.layout.item_home_base, null);
		}
		Company bean = list.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.getComName());
		if (bean.getLogo() != null) {
			ImageLoader.getInstance().displayImage(bean.getLogo().getSmall(), (ImageView) view.findViewById(R.id.iv_img),
					((BaoPengApplication) context.getApplicationContext()).getOtherManage().getRectDisplayImageOptions());
		}
		return view;
	}
}
