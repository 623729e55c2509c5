/*
 * Renders comment rows with a view holder and routes two taps: the avatar opens the author's
 * profile, and the reply button opens a reply screen carrying this list's target id and section
 * code. The hosting BaseActivity serves both as the inflation context and as the starter of those
 * screens, so the reply result comes back to that activity.
 */
package com.rentalix.baopeng.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.bean.CommentListResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

/**
 * 评论列表: 头像、昵称、内容、时间; 点"回复"回复该评论 (删除由页面长按处理)
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Typed as BaseActivity rather than Context because getView needs its login check, its
	 * application's image options and startActivityForResult.
	 */
	private BaseActivity mContext;
	private List<CommentListResponse.Data.Items> list;
	/**
	 * Id of the item being commented on; sent as "wid" with every reply.
	 */
	private String id;
	private String sta;// 1生活秀 2作品秀 3留言板 5点评 6帖子 (ReplyActivity的sta)

	public CommentAdapter(BaseActivity context, List<CommentListResponse.Data.Items> list, String id, String sta) {
		this.mContext = context;
		this.list = list;
		this.id = id;
		this.sta = sta;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// The first use of a row inflates the layout and caches its five child views in the
		// holder; recycled rows read the holder back from the tag, so findViewById runs once per
		// inflated row.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
			holder.avator = (ImageView) view.findViewById(R.id.avator);
			holder.name = (TextView) view.findViewById(R.id.header_name);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.time = (TextView) view.findViewById(R.id.createtime);
			holder.reply = (TextView) view.findViewById(R.id.reply_btn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final CommentListResponse.Data.Items bean = list.get(position);
		final User user = bean.getUser();
		// getUser must be non-null here, because the name, the avatar and both click handlers read
		// it.
		holder.name.setText(user.getName());
		holder.content.setText(bean.getContent());
		holder.time.setText(bean.getDatetime());
		// Only rows whose user has an avatar object call the image loader; otherwise the image
		// view is not touched.
		if (user.getAvatar() != null) {
			ImageLoader.getInstance().displayImage(user.getAvatar().getSmall(), holder.avator,
					mContext.getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
		}
		// Listeners are set on every bind, not only on inflate, so each closure captures the bean
		// and user of the current position rather than those of the row's first use.
		holder.avator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalDataActivity.class);
				intent.putExtra("uid", user.getUserid());
				mContext.startActivity(intent);
			}
		});
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reply screen only when checkLogined returns true.
				if (mContext.checkLogined()) {
					Intent intent = new Intent(mContext, ReplyActivity.class);
					// Extras: sta selects the section, wid the commented item, pid this comment's
					// cid, touserid and name its author, and type is fixed to "1".
					intent.putExtra("sta", sta);
					intent.putExtra("type", "1");
					intent.putExtra("wid", id);
					intent.putExtra("pid", bean.getCid());
					intent.putExtra("touserid", user.getUserid());
					intent.putExtra("name", user.getName());
					// 回复成功返回后页面刷新评论
					mContext.startActivityForResult(intent, 0);
				}
			}
		});
		return view;
	}

	/**
	 * Holds a row's child views so getView looks them up only when a row is inflated.
	 */
	public static class ViewHolder {
		public ImageView avator;
		public TextView name, content, time, reply;
	}
}
