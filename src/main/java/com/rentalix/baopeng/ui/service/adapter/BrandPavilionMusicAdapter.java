/*
 * Shows music items in a RecyclerView with cover, song title and singer.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Musics;

import java.util.List;

/**
 * 品牌馆音乐横向列表: 封面、歌名、歌手
 */
public class BrandPavilionMusicAdapter extends ImageItemAdapter<Musics> {

	public BrandPavilionMusicAdapter(Context context, List<Musics> list) {
		super(context, list, R.layout.item_rv_gallary);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The base holder already finds iv_img and tv_name; this adds tv_song, which the base
		// leaves null.
		ViewHolder holder = super.onCreateViewHolder(parent, viewType);
		holder.tv_song = (TextView) holder.itemView.findViewById(R.id.tv_song);
		return holder;
	}

	@Override
	protected void bind(ViewHolder holder, Musics bean) {
		holder.tv_song.setText(bean.getSong());
		// tv_name holds the singer here, not the song title.
		holder.tv_name.setText(bean.getSinger());
		if (bean.getPoster() != null) {
			showImage(holder, bean.getPoster().getSmall());
		}
	}
}
