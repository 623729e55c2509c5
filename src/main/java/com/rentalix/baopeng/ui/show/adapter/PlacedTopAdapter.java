/*
 * Renders a list of BbsThemeCenter entries as rows of item_placed_top, putting each entry's
 * tzContent in the name view. Views are found once per inflated row and cached in a ViewHolder
 * tag; a null list gives an empty list.
 */
package com.rentalix.baopeng.ui.show.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BbsThemeCenter;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

/**
 * 置顶适配器
 */
public class PlacedTopAdapter extends BaseAdapter {

    private List<BbsThemeCenter> list;
    private BaseActivity mContext;
    private final DisplayImageOptions option;

    /**
     * Keeps the caller's list as given and reads the rectangular image options once.
     */
    public PlacedTopAdapter(BaseActivity mContext, List<BbsThemeCenter> list) {
        this.list = list;
        this.mContext = mContext;
        option = mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for any position.
        if(null==list)return  0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the BbsThemeCenter; getItemId returns it too.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and looks up views only when no recycled row is supplied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_placed_top, null);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_top = (TextView) convertView
                    .findViewById(R.id.tv_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BbsThemeCenter bbsThemeCenter = list.get(position);
        // Only tv_name is filled; getView never sets tv_top, so it shows whatever the layout gives
        // it.
        holder.tv_name.setText(bbsThemeCenter.getTzContent());

        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_name;//名字
        public TextView tv_top;//置顶
    }
}
