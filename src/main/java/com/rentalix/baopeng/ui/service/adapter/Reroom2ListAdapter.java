/*
 * Fills recording room rows with name, size, type, hourly rent and first photo. A row tap with
 * type "0" returns the room's id, name and size to the calling screen as result 1 and closes it,
 * and any other type opens the room details with the room object.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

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
public class Reroom2ListAdapter extends RowAdapter<ReroomList2> {
	/**
	 * Kept as BaseActivity because the row tap calls setResult and finish and the image options
	 * come from getITopicApplication.
	 */
	private BaseActivity mContext;
	private String type;

	public Reroom2ListAdapter(BaseActivity context, List<ReroomList2> list, String type) {
		super(context, list, R.layout.item_list);
		this.mContext = context;
		this.type = type;
	}

	@Override
	protected void bind(View view, final ReroomList2 bean, int position) {
		setText(view, R.id.title, bean.getRoomname());
		setText(view, R.id.size, bean.getSizeStr());
		setText(view, R.id.type, bean.getTypeStr());
		// Rent is shown per hour, so 200 shows as 200元/小时.
		setText(view, R.id.rent, bean.getRent() + "元/小时");
		if (bean.getPhotos() != null && !bean.getPhotos().isEmpty()) {
			ImageLoader.getInstance().displayImage(bean.getPhotos().get(0).getSmall(), (ImageView) view.findViewById(R.id.com_logo),
					mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions());
		} else {
			// Cancels any pending load for this reused view before the placeholder is set, so an
			// earlier image cannot land on a row with no photos.
			ImageLoader.getInstance().cancelDisplayTask((ImageView) view.findViewById(R.id.com_logo));
			((ImageView) view.findViewById(R.id.com_logo)).setImageResource(R.drawable.personal_center_bg);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("0")) {
					Intent intent = new Intent(mContext, AppointmentMusicActivity.class);
					intent.putExtra("id", bean.getRoomid());
					intent.putExtra("name", bean.getRoomname());
					intent.putExtra("size", bean.getSize());
					// Result code 1 carries id, name and size, and the intent's target class is
					// not started here.
					mContext.setResult(1, intent);
					mContext.finish();
				} else {
					Intent intent = new Intent(mContext, ReroomDetailsActivity.class);
					intent.putExtra("reroom", bean);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
