/*
 * Binds a list of Bbs posts to list rows. getView inflates an item_bbs row or reuses a recycled
 * one, caching its views in a ViewHolder stored as the row's tag. It then fills in the title,
 * today's post count, the content and an optional small image, loaded through the shared
 * ImageLoader with options fetched once in the constructor.
 */
package com.rentalix.baopeng.ui.show.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Bbs;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

public class BbsAdapter extends BaseAdapter {

	private List<Bbs> list;
	private BaseActivity mContext;
	private final DisplayImageOptions option;
	
	public BbsAdapter(BaseActivity mContext, List<Bbs> list) {
		this.list = list;
		this.mContext = mContext;
		option = mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		if (list == null){
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Bbs, so callers needing the post must read it from
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Views are looked up only when a fresh row is inflated; recycled rows read them back from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bbs, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_album_name = (TextView) convertView.findViewById(R.id.tv_album_name);
			holder.tv_bbsposttoday = (TextView) convertView.findViewById(R.id.tv_bbsposttoday);
			holder.tv_bbs_content = (TextView) convertView.findViewById(R.id.tv_bbs_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bbs b = list.get(position);
		holder.tv_album_name.setText(b.getBbsTitle());
		// The count is appended to a fixed prefix, so a value of 12 shows as 今日12.
		holder.tv_bbsposttoday.setText("今日"+b.getBbsPostToday());
		holder.tv_bbs_content.setText(b.getBbsContent());

		// An image is only loaded when the post has an image object, and it loads the small
		// variant.
		if (b.getBbsImage() != null) {
			ImageLoader.getInstance().displayImage(b.getBbsImage().getSmall(), holder.iv_img, option); 
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
			holder.iv_img.setImageDrawable(null);
		}
		
		return convertView;
	}
	

	public static class ViewHolder {
		public ImageView iv_img;
		public TextView tv_album_name;
		public TextView tv_bbsposttoday;
		public TextView tv_bbs_content;
	}

	
}
