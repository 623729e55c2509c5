/*
 * Binds one song-writing or performance service per row of a button list. Each row shows the
 * poster thumbnail, the service name, the provider's name and the price prefixed with the yuan
 * sign. The constructor's mode decides whether the row's order button is shown.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.SongWriting;

import java.util.List;

/**
 * 词曲创作/演奏演唱服务列表: 图片、服务名、服务者、价格; mode 1 显示"立即下单", 2 为我的服务(不显示)
 */
public class SonwritingAdapter extends ButtonRowAdapter<SongWriting> {
	private int mode;

	public SonwritingAdapter(Context context, List<SongWriting> list, int mode) {
		super(context, list);
		this.mode = mode;
	}

	@Override
	protected void bind(View view, SongWriting bean, int position) {
		setText(view, R.id.tv_title, bean.getWmcName());
		// A service without a user shows an empty provider name instead of failing.
		setText(view, R.id.tv_name, bean.getUser() == null ? "" : bean.getUser().getName());
		setText(view, R.id.tv_text, "￥" + bean.getWmctPrice());
		// The image is loaded only when the poster list has at least one entry, and only the first
		// entry's small picture is used.
		if (bean.getWmcPoster() != null && !bean.getWmcPoster().isEmpty()) {
			showImage(view, bean.getWmcPoster().get(0).getSmall(), false);
		}
		// Only mode 1 keeps the button visible. Any other value sets it to GONE, so the row also
		// gives up the button's space.
		setButton(view, "立即下单", position).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
	}
}
