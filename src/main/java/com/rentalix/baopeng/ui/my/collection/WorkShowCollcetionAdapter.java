/*
 * Binds a list of WorkShowBean to listitem_worklibrary rows, showing the song, the user's name
 * and, when present, the small poster loaded through Universal Image Loader. Rows are reused
 * through a holder stored in each view's tag. One set of display options is built in the
 * constructor: it shows a gray placeholder while loading, for an empty URI and on failure, and
 * caches images in memory and on disk.
 */
package com.rentalix.baopeng.ui.my.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;

import java.util.List;

public class WorkShowCollcetionAdapter extends BaseAdapter {
	private List<WorkShowBean> list;
	private Context mContext;
	private LayoutInflater mInflater;
    private final DisplayImageOptions option;
	public WorkShowCollcetionAdapter(Context context, List<WorkShowBean> list){
		mContext = context;
		// The caller's list is kept by reference, so after changing it the caller must call
		// notifyDataSetChanged; getCount reads its size each time.
		this.list = list;
		mInflater = LayoutInflater.from(context);
		option = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.gray_rect)
				.showImageOnFail(R.drawable.gray_rect)
				.showImageOnLoading(R.drawable.gray_rect)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the bean, so callers index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolders holder = null;
		// Inflates and looks up child views only when no recycled row is offered; otherwise the
		// holder comes from the tag.
		if(view == null){
			holder = new ViewHolders();
			view = mInflater.inflate(R.layout.listitem_worklibrary, null);
			holder.item_name = (TextView) view.findViewById(R.id.item_name);
			holder.avator = (ImageView) view.findViewById(R.id.avator);
            holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		}else{
			holder = (ViewHolders) view.getTag();
		}
		WorkShowBean workshow = list.get(position);
		holder.item_name.setText(workshow.getSong());
        // getUser() is dereferenced without a check, so each bean needs a user.
        holder.name.setText(workshow.getUser().getName());
		//下载新图片
		if (workshow.getPoster() != null){
            ImageLoader.getInstance().displayImage(workshow.getPoster().getSmall(), holder.avator, option);
		}

		return view;
	}
	class ViewHolders{
		private TextView item_name;
        public TextView name;
		public TextView likecount;
		private ImageView avator;
	}



}
