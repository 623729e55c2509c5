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
import com.rentalix.baopeng.bean.SongWriting;

import java.util.List;

/**
 * 词曲创作/演奏演唱服务列表: 图片、服务名、服务者、价格; mode 1 显示"立即下单", 2 为我的服务(不显示)
 */
public class SonwritingAdapter extends BaseAdapter {
	private Context context;
	private List<SongWriting> list;
	private int mode;
	private OnItemButtonClickLitener mOnItemButtonClickLitener;

	public SonwritingAdapter(Context context, List<SongWriting> list, int mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;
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
		SongWriting bean = list.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(bean.getWmcName());
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.getUser() == null ? "" : bean.getUser().getName());
		((TextView) view.findViewById(R.id.tv_text)).setText("￥" + bean.getWmctPrice());
		if (bean.getWmcPoster() != null && !bean.getWmcPoster().isEmpty()) {
			ImageLoader.getInstance().displayImage(bean.getWmcPoster().get(0).getSmall(), (ImageView) view.findViewById(R.id.iv_img),
					((BaoPengApplication) context.getApplicationContext()).getOtherManage().getRectDisplayImageOptions());
		}
		TextView button = (TextView) view.findViewById(R.id.tv_button);
		button.setText("立即下单");
		button.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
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
