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
import com.rentalix.baopeng.bean.Musics;

import java.util.List;

/**
 * 品牌馆音乐横向列表: 封面、歌名、歌手
 */
public class BrandPavilionMusicAdapter extends RecyclerView.Adapter<BrandPavilionMusicAdapter.ViewHolder> {
	private Context mContext;
	private List<Musics> list;
	private OnItemClickLitener mOnItemClickLitener;
	private DisplayImageOptions options;

	public BrandPavilionMusicAdapter(Context context, List<Musics> list) {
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_gallary, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_song = (TextView) view.findViewById(R.id.tv_song);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Musics bean = list.get(position);
		holder.tv_song.setText(bean.getSong());
		holder.tv_name.setText(bean.getSinger());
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
		public TextView tv_name, tv_song;

		public ViewHolder(View view) {
			super(view);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
