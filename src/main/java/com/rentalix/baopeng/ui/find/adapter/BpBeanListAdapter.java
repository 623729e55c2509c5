/*
 * Lists Sign records in a ListView-style BaseAdapter, one row per record showing its datetime and
 * remark. Rows are recycled through convertView, and a tagged ViewHolders object keeps the
 * looked-up TextViews so findViewById runs only once per inflated row.
 */
package com.rentalix.baopeng.ui.find.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Sign;

import java.util.List;

/**
 * 消费明细
 */
public class BpBeanListAdapter extends BaseAdapter {

    private List<Sign> list;
    private Context mContext;
    private LayoutInflater mInflater;


   
    public BpBeanListAdapter(Context context, List<Sign> list) {
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the list's size directly; the list passed to the constructor must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the Sign at that position.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolder = null;

        // A fresh row is inflated and its views looked up only when there is no recycled view; a
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolders();
            convertView = mInflater.inflate(R.layout.item_consumption_detail,null);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.type= (TextView) convertView.findViewById(R.id.type);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolders) convertView.getTag();
        }
        // The row's texts are set on every call, because a recycled row still shows the previous
        // record.
        Sign note = list.get(position);
        viewHolder.time.setText(note.getDatetime());
        viewHolder.type.setText(note.getRemark());
        return convertView;
    }

    /**
     * Holds one row's TextViews and is stored as that row's tag.
     */
    class ViewHolders {
        public TextView time,type,money;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across list changes.
        return position;
    }
}
