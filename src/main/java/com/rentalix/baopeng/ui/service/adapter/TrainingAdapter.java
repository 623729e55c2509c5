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
import com.rentalix.baopeng.bean.Training;

import java.util.List;

/**
 * 培训列表: 图片、标题、机构、发布时间
 */
public class TrainingAdapter extends BaseAdapter {
	private Context context;
	private List<Training> list;

	public TrainingAdapter(Context context, List<Training> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_professional_recording, null);
			view.findViewById(R.id.tv_button).setVisibility(View.GONE);
		}
		Training bean = list.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTrainTitle());
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.getCompany() == null ? "" : bean.getCompany().getComName());
		((TextView) view.findViewById(R.id.tv_text)).setText(bean.getTrainCreattime());
		if (bean.getPhotos() != null && !bean.getPhotos().isEmpty()) {
			ImageLoader.getInstance().displayImage(bean.getPhotos().get(0).getSmall(), (ImageView) view.findViewById(R.id.iv_img),
					((BaoPengApplication) context.getApplicationContext()).getOtherManage().getRectDisplayImageOptions());
		}
		return view;
	}
}
