/*
 * Renders a list of LiveShow entries as rows showing an image, title, content and live time.
 * getView inflates item_live_show once per new row, caches its views in a ViewHolder tag, and
 * fills them from the entry at the position, loading the image through the shared ImageLoader.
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
import com.rentalix.baopeng.bean.LiveShow;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

/**
 * 直播适配器
 */
public class LiveShowAdapter extends BaseAdapter {

    private List<LiveShow> list;
    private BaseActivity mContext;
    private final DisplayImageOptions option;

    /**
     * Keeps the caller's list as given and reads the rectangular image options once.
     */
    public LiveShowAdapter(BaseActivity mContext, List<LiveShow> list) {
        this.list = list;
        this.mContext = mContext;
        option = mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position in that case.
        if(null==list)return  0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the LiveShow; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and looks up views only for a new row; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_live_show, null);
            holder.iv_img = (ImageView) convertView
                    .findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_livetime= (TextView) convertView
                    .findViewById(R.id.tv_livetime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly, which getCount guarantees is non-null whenever a row is
        // requested.
        LiveShow liveShow = list.get(position);
        holder.tv_title.setText(liveShow.getTitle());
        holder.tv_content.setText(liveShow.getContent());
        holder.tv_livetime.setText(liveShow.getLivetime());
        // Loads the origin-size image. When images is null, any pending load is cancelled and iv_img is cleared.
        if (null!=liveShow.getImages()){
            ImageLoader.getInstance().displayImage(liveShow.getImages().getOrigin(), holder.iv_img, option);

        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Views of one row, cached so findViewById runs once per inflated view.
     */
    public static class ViewHolder {
        public ImageView iv_img;//背景图
        public TextView tv_title;//名字
        public TextView tv_content;//直播内容
        public TextView tv_livetime;//直播时间
    }
}
