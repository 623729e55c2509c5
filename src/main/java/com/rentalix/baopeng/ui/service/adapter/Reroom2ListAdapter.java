package com.rentalix.baopeng.ui.service.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ReroomDetailsActivity;
import com.rentalix.baopeng.bean.ReroomList2;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;

import java.util.List;

/**
 * 录音室列表 (同 adapter.ReroomListAdapter): type "0" 把选中的录音室返回预约页, 其它打开录音室详情
 */
public class Reroom2ListAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<ReroomList2> list;
	private String type;

	public Reroom2ListAdapter(BaseActivity context, List<ReroomList2> list, String type) {
		this.mContext = context;
		this.list = list;
		this.type = type;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_list, null);
		}
		final ReroomList2 bean = list.get(position);
		((TextView) view.findViewById(R.id.title)).setText(bean.getRoomname());
		((TextView) view.findViewById(R.id.size)).setText(bean.getSizeStr());
		((TextView) view.findViewById(R.id.type)).setText(bean.getTypeStr());
		((TextView) view.findViewById(R.id.rent)).setText(bean.getRent() + "元/小时");
		if (bean.getPhotos() != null && !bean.getPhotos().isEmpty()) {
			ImageLoader.getInstance().displayImage(bean.getPhotos().get(0).getSmall(), (ImageView) view.findViewById(R.id.com_logo),
					mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions());
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("0")) {
					Intent intent = new Intent(mContext, AppointmentMusicActivity.class);
					intent.putExtra("id", bean.getRoomid());
					intent.putExtra("name", bean.getRoomname());
					intent.putExtra("size", bean.getSize());
					mContext.setResult(1, intent);
					mContext.finish();
				} else {
					Intent intent = new Intent(mContext, ReroomDetailsActivity.class);
					intent.putExtra("reroom", bean);
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}
}
