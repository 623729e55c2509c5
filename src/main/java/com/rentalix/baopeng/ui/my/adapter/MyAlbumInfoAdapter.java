/*
 * Lists the works of an album with a 1-based track number, song, singer and poster. Tapping a row
 * hands the work to the application's user bean manager and opens PlayMusicActivity. Rows reuse
 * their views through a ViewHolder stored in the view tag.
 */
package com.rentalix.baopeng.ui.my.adapter;

import android.content.Intent;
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
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

/**
 * 专辑里点歌列表
 */
public class MyAlbumInfoAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private List<WorkShowBean> list;
    private final ImageLoader imageLoader;
    /**
     * Shared image options for every row. resetViewBeforeLoading clears a recycled image before
     * the new load, and personal_center_bg is the loading, failure and empty-URI placeholder.
     */
    private final DisplayImageOptions options;

    public MyAlbumInfoAdapter(BaseActivity context, List<WorkShowBean> list) {
        this.list = list;
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        options =
            new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).showImageOnLoading(R.drawable.personal_center_bg).showImageOnFail(R.drawable.personal_center_bg).showImageForEmptyUri(R.drawable.personal_center_bg).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the WorkShowBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder viewHolder = null;
        View view = null;
        // Inflates and caches child views only for new rows. Recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_my_albuminfo, null);
            viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.tv_size = (TextView) view.findViewById(R.id.tv_size);
            viewHolder.tv_album_name = (TextView) view.findViewById(R.id.tv_album_name);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        WorkShowBean work = list.get(position);
        // The int addition happens before the string concatenation, so position 0 shows "1" and
        // position 9 shows "10".
        viewHolder.tv_size.setText(position + 1 + "");
        viewHolder.tv_album_name.setText(work.getSong());
        viewHolder.tv_num.setText(work.getSinger());
        // With no poster, the empty-URI placeholder is shown instead.
        if (work.getPoster() != null && !work.getPoster().equals("")) {
            imageLoader.displayImage(work.getPoster().findOriginUrl(), viewHolder.iv_img, options);
        } else {
            imageLoader.displayImage(null, viewHolder.iv_img, options);
        }
        // Final copy that the anonymous click listener can capture.
        final WorkShowBean work1 = work;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped work through the application's user bean manager before
                // starting the player with "msg" set to "0".
                mContext.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(work1);
                Intent intent = new Intent(mContext, PlayMusicActivity.class);
                intent.putExtra("msg", "0");
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    public static class ViewHolder {
        public ImageView iv_img;
        public TextView tv_album_name, tv_size, tv_num;
    }
}
