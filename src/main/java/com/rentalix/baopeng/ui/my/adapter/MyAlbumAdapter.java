/*
 * Binds a list of Albums to rows that show the poster, album name, owner name, music, collect and
 * reward counts, and an unpublished badge. Rows reuse their views through a ViewHolder stored in
 * the view tag. Tapping a row opens MyAlbumInfoActivity for that album.
 */
package com.rentalix.baopeng.ui.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Albums;
import com.rentalix.baopeng.ui.my.MyAlbumInfoActivity;

import java.util.List;

/**
 * 专辑列表
 */
public class MyAlbumAdapter extends BaseAdapter {
    private Activity mContext;
    private List<Albums> list;
    /**
     * One options object shared by every row. It shows the gray placeholder for an empty URI, on
     * failure and while loading, and caches in memory and on disk.
     */
    private final DisplayImageOptions option;

    public MyAlbumAdapter(Activity context, List<Albums> list) {
        this.list = list;
        this.mContext = context;
        option =
            new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.gray_rect).showImageOnFail(R.drawable.gray_rect).showImageOnLoading(R.drawable.gray_rect).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).build();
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
        // Returns the position, not the Albums object, so callers must index the list themselves.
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
        // Inflates a new row only when there is no view to recycle, and caches its child views in
        // the tag. A recycled row reuses those cached views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_my_album, null);
            viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.tv_album_name = (TextView) view.findViewById(R.id.tv_album_name);
            viewHolder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.tv_isrelease = (TextView) view.findViewById(R.id.tv_isrelease);
            viewHolder.rl_album = (RelativeLayout) view.findViewById(R.id.rl_album);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final Albums work = list.get(position);
        viewHolder.tv_album_name.setText(work.getAlbumName());
        // "0" shows the 未发布 badge, and any other value hides it. getIsRelease must not be null
        // because equals is called on it.
        if (work.getIsRelease().equals("0")) {
            viewHolder.tv_isrelease.setText("未发布");
            viewHolder.tv_isrelease.setVisibility(View.VISIBLE);
        } else {
            // GONE is set on purpose, so a recycled row that showed the badge for an unpublished
            // album does not keep it.
            viewHolder.tv_isrelease.setVisibility(View.GONE);
        }
        viewHolder.tv_user_name.setText(work.getUser().getName());
        // Joins the three counts with their labels. For example 12, 3 and 5 give "12首  3收藏  5打赏".
        viewHolder.tv_num.setText(work.getAlbumMusicNum() + "首  " + work.getAlbumCollectNum() + "收藏  " + work.getAlbumExceptNum() + "打赏");
        if (work.getAlbumPoster() != null) {
            ImageLoader.getInstance().displayImage(work.getAlbumPoster().getSmall(), viewHolder.iv_img, option);
        } else {
            // A null URI makes the loader show the empty-URI placeholder, replacing any poster
            // left in a recycled row.
            ImageLoader.getInstance().displayImage(null, viewHolder.iv_img, option);
        }
        // The listener is set again on every bind, so a recycled row opens the album it now shows.
        viewHolder.rl_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyAlbumInfoActivity.class);
                intent.putExtra("id", work.getAlbumId());
                // Sends the album id as "id" and the fixed value "2" as "type" to
                // MyAlbumInfoActivity.
                intent.putExtra("type", "2");
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    public static class ViewHolder {
        public ImageView iv_img;
        public TextView tv_album_name, tv_user_name, tv_num, tv_isrelease;
        public RelativeLayout rl_album;
    }
}
