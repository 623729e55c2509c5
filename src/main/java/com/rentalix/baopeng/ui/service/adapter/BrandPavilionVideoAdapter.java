package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Vedios;

import java.util.List;

/**
 * 品牌馆视频横向列表: 封面、标题
 */
public class BrandPavilionVideoAdapter extends RecyclerView.Adapter<BrandPavilionVideoAdapter.ViewHolder> {
	private Context mContext;
	private List<Vedios> list;
	private OnItemClickLitener mOnItemClickLitener;
	private DisplayImageOptions options;

	public BrandPavilionVideoAdapter(Context context, List<Vedios> list) {
		mContext = context;
		this.list = list;
		options = ((BaoPengApplication) context.getApplicationContext()).getOtherManage().getRectDisplayImageOptions();
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_base, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Vedios bean = list.get(position);
		holder.tv_name.setText(bean.getTitle());
		if (bean.getPoster() != null) {
			ImageLoader.getInstance().displayImage(bean.getPoster().getSmall(), holder.iv_img, options);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemClick(holder.itemView, position);
				}
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv_img;
		public TextView tv_name;

		public ViewHolder(View view) {
			super(view);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
