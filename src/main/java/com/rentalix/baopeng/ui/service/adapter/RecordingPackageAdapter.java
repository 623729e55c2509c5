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
import com.rentalix.baopeng.bean.RecordingPackage;

import java.util.List;

/**
 * 录音/MV套餐列表: 图片、标题、机构、价格和"购买"按钮
 */
public class RecordingPackageAdapter extends BaseAdapter {
	private Context context;
	private List<RecordingPackage> list;
	private OnItemButtonClickLitener mOnItemButtonClickLitener;

	public RecordingPackageAdapter(Context context, List<RecordingPackage> list) {
		this.context = context;
		this.list = list;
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
		RecordingPackage bean = list.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(bean.getPkTitle());
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.getCompany() == null ? "" : bean.getCompany().getComName());
		((TextView) view.findViewById(R.id.tv_text)).setText("￥" + bean.getPkPrice());
		if (bean.getPkImg() != null) {
			ImageLoader.getInstance().displayImage(bean.getPkImg().getSmall(), (ImageView) view.findViewById(R.id.iv_img),
					((BaoPengApplication) context.getApplicationContext()).getOtherManage().getRectDisplayImageOptions());
		}
		TextView button = (TextView) view.findViewById(R.id.tv_button);
		button.setText("购买");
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
