/*
 * Lists rooms with their name, size, type, hourly rent and first photo, and handles a row tap in
 * one of two ways chosen by the type string. With type "0", a tap returns the room's id, name and
 * size to the calling screen as a result and finishes the current screen. With any other type, a
 * tap opens a detail screen that receives the whole room bean.
 */
package com.rentalix.baopeng.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ReroomDetailsActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.ReroomList;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;

import java.util.List;

public class ReroomListAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<ReroomList> list;
	private LayoutInflater mInflater;
	private String type;// 0为预约音乐 1为首页

	public ReroomListAdapter(BaseActivity context, List<ReroomList> list, String type) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_list, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.size = (TextView) view.findViewById(R.id.size);
			holder.type = (TextView) view.findViewById(R.id.type);
			holder.rent = (TextView) view.findViewById(R.id.rent);
			holder.com_logo = (ImageView) view.findViewById(R.id.com_logo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ReroomList bean = list.get(position);
		holder.title.setText(bean.getRoomname());
		holder.size.setText(bean.getSizeStr());
		holder.type.setText(bean.getTypeStr());
		// For example, a rent of 80 shows as 80元/小时.
		holder.rent.setText(bean.getRent() + "元/小时");
		// Only the first photo is shown. With null or empty photos, com_logo shows its default image.
		if (bean.getPhotos() != null && !bean.getPhotos().isEmpty()) {
			// The first photo is cast to AvatarBean and its small image is loaded.
			ImageLoader.getInstance().displayImage(((AvatarBean) bean.getPhotos().get(0)).getSmall(), holder.com_logo,
					mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions());
		} else {
			// Cancelling first stops a load started for this recycled view's earlier room from
			// later replacing the default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.com_logo);
			holder.com_logo.setImageResource(R.drawable.personal_center_bg);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type is compared with equals at tap time, so it must not be null.
				if (type.equals("0")) {
					Intent intent = new Intent(mContext, AppointmentMusicActivity.class);
					intent.putExtra("id", bean.getRoomid());
					intent.putExtra("name", bean.getRoomname());
					intent.putExtra("size", bean.getSize());
					// This intent is not launched. It only carries the extras back with result
					// code 1 before the screen finishes.
					mContext.setResult(1, intent);
					mContext.finish();
				} else {
					Intent intent = new Intent(mContext, ReroomDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("reroom", bean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}

	public static class ViewHolder {
		public ImageView com_logo;
		public TextView size, rent, type;
		private TextView title;
	}
}
