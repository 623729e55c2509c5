/*
 * Binds a list of work entries to checkable rows, each showing a song, a singer and a small
 * poster. Checked work ids are kept in the adapter, not in the row views, so checkbox state
 * survives row recycling. getView restores each checkbox from that set. A click updates the set,
 * tells the optional listener, then redraws the list.
 */
package com.rentalix.baopeng.ui.my.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择作品
 */
public class SelectWorksAdapter extends BaseAdapter {
    private List<WorkShowBean> list;
    private BaseActivity mContext;
    private final DisplayImageOptions option;
    /**
     * Ids of checked works; because it is keyed by id, entries sharing an id are checked and
     * unchecked together.
     */
    private final Set<String> checkedWids = new HashSet<String>();

    public SelectWorksAdapter(BaseActivity mContext, List<WorkShowBean> list) {
        this.list = list;
        this.mContext = mContext;
        option = mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions();
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, String s, boolean isChecked);
    }

    /**
     * Optional; when null, checkbox clicks still update the selection but notify no one.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public ImageView iv_img;
        public TextView tv_song, tv_name;
        public CheckBox cb_select;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only for a fresh row; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_work, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_song = (TextView) convertView.findViewById(R.id.tv_song);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WorkShowBean bean = list.get(position);
        holder.tv_song.setText(bean.getSong());
        holder.tv_name.setText(bean.getSinger());
        // Passing null when there is no poster lets the loader apply the options' empty-URI
        // handling instead of leaving a recycled row's old picture.
        if(bean.getPoster()!=null) {
            ImageLoader.getInstance().displayImage(bean.getPoster().getSmall(), holder.iv_img, option);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.iv_img, option);
        }
        // Restores the checkbox from the id set, since a recycled view may still show the previous
        // row's state.
        holder.cb_select.setChecked(checkedWids.contains(bean.getWid()));
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled before this listener runs, so isChecked is the
                // new state: clicking an unchecked box adds the id, clicking a checked one removes
                // it.
                if (holder.cb_select.isChecked()) {
                    checkedWids.add(bean.getWid());
                } else {
                    checkedWids.remove(bean.getWid());
                }
                if (null != mOnItemClickLitener) {
                    mOnItemClickLitener.onItemClick(holder.cb_select,bean.getWid(), holder.cb_select.isChecked());
                }
                // Redraws every row so all rows with this id match the set.
                notifyDataSetChanged();

            }
        });
        return convertView;
    }
}
