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
 * 录音棚/机构列表: 图片、名称、地址、电话; isAppoint 为 true 时显示"预约"按钮
 */
public class ProfessionalRecordingAdapter extends BaseAdapter {
	private Context context;
	private List<Company> list;
	private boolean isAppoint;
	private OnItemButtonClickLitener mOnItemButtonClickLitener;

	public ProfessionalRecordingAdapter(Context context, List<Company> list, boolean isAppoint) {
		this.context = context;
		this.list = list;
		this.isAppoint = isAppoint;
	}

	public void setOnItemClickLitener(OnItemButtonClickLitener mOnItemButtonClickLitener) {
		this.mOnItemButtonClickLitener = mOnItemButtonClickLitener;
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
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_professional_recording, null);
		}
		Company bean = list.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(bean.getComName());
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.getAddress());
		((TextView) view.findViewById(R.id.tv_text)).setText(bean.getTelephone());
		if (bean.getPoster() != null && !bean.getPoster().isEmpty()) {
			ImageLoader.getInstance().displayImage(bean.getPoster().get(0).getSmall(), (ImageView) view.findViewById(R.id.iv_img),
					((BaoPengApplication) context.getApplicationContext()).getOtherManage().getRectDisplayImageOptions());
		}
		TextView button = (TextView) view.findViewById(R.id.tv_button);
		button.setText("预约");
		button.setVisibility(isAppoint ? View.VISIBLE : View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemButtonClickLitener != null) {
					mOnItemButtonClickLitener.onItemButton(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemButtonClickLitener {
		void onItemButton(View view, int position);
	}
}
