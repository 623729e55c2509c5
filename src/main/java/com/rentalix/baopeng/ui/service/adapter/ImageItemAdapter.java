/*
 * Base RecyclerView adapter for horizontal image lists, where each item has iv_img and tv_name and
 * subclasses fill them in bind. Row clicks go to an optional listener with the adapter position,
 * and images load through the universal image loader with the app's rectangular display options.
 */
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

import java.util.List;

/**
 * 横向图片列表: 图片(iv_img)、名字(tv_name), 子类 bind 填充一项
 */
public abstract class ImageItemAdapter<T> extends RecyclerView.Adapter<ImageItemAdapter.ViewHolder> {
	private Context mContext;
	private List<T> list;
	private int layout;
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Fetched once in the constructor and shared by every image this adapter shows.
	 */
	private DisplayImageOptions options;

	protected ImageItemAdapter(Context context, List<T> list, int layout) {
		mContext = context;
		this.list = list;
		this.layout = layout;
		// The context's application must be BaoPengApplication, or the cast fails on construction.
		options = ((BaoPengApplication) context.getApplicationContext()).getOtherManage().getRectDisplayImageOptions();
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with false gives the item its layout params without attaching it
		// twice.
		View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
		// tv_song is left null here; only subclasses that need it look it up.
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Subclasses fill the holder before the click listener is set up.
		bind(holder, list.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The position is the one captured at bind time.
					mOnItemClickLitener.onItemClick(holder.itemView, position);
				}
			}
		});
	}

	protected abstract void bind(ViewHolder holder, T bean);

	/**
	 * Loads into iv_img with the shared rectangular options.
	 */
	protected void showImage(ViewHolder holder, String url) {
		ImageLoader.getInstance().displayImage(url, holder.iv_img, options);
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
