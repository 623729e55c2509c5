/*
 * Turns statement items into rows showing time, type and a signed amount that is coloured by
 * direction. The constructor's `type` picks the amount: "1" shows the money amount and any other
 * value shows the bean amount. Each row view is created once and then reused, with its TextViews
 * found again through the ViewHolders tag.
 */
package com.rentalix.baopeng.ui.my.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.StatementResponse;

import java.util.List;

public class MyListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<StatementResponse.Data.Items> list;
    /**
     * Fixed at construction; compared with "1" in getView, so it must not be null.
     */
    private final String type;


    public MyListAdapter(Context context, List<StatementResponse.Data.Items> list, String type) {
        this.mContext = context;
        this.list = list;
        this.type = type;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolders viewHolder = null;
        View view = null;
        // A row is inflated only when the list has no recycled view to offer; otherwise its holder
        // is read from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolders();
            view = mInflater.inflate(R.layout.item_consumption_detail, null);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.type = (TextView) view.findViewById(R.id.type);
            viewHolder.money = (TextView) view.findViewById(R.id.money);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolders) convertView.getTag();
            view = convertView;
        }
        StatementResponse.Data.Items items = list.get(position);
        viewHolder.time.setText(items.getDatetime());
        viewHolder.type.setText(items.getType());
        String money;
        // For example, with type "2", a bean amount of "50" and pay type "2", the row reads "+50"
        // in blue.
        if (type.equals("1")) {
            money = items.getMoney();
        } else {
            money = items.getBpBean();
        }
        // Pay type "2" counts as income; any other value is shown as a deduction in black, and a
        // null pay type throws here.
        if (items.getPayType().equals("2")) {
            viewHolder.money.setText("+" + money);
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.blue_dark_press_color));
        } else {
            viewHolder.money.setText("-" + money);
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.black_color));
        }
        return view;
    }

    class ViewHolders {
        public TextView time;
        public TextView type;
        public TextView money;
    }

}
