/*
 * Shows RecommendedOrder rows with the user's nickname, mobile, creation time, an order-type
 * label, the money amount and the real paid amount. Row views are inflated once and reused through
 * the holder kept in the view tag.
 */
package com.rentalix.baopeng.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.RecommendedOrder;

import java.util.List;

/**
 *
 * 订单列表适配
 */
public class OrderDetailListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<RecommendedOrder> list;
    private Context mContext;
    
    /**
     * The inflater is taken from the given context once and reused for every row.
     */
    public OrderDetailListAdapter(Context context, List<RecommendedOrder> list) {
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Unlike the album adapters there is no null check, so the list given to the constructor
        // must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the order object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup viewGroup){
    	ViewHolders holders=null;
    	View view=null;
    	// Only a new row is inflated and filled with holder references. A recycled row reuses its
    	// tag.
    	if(convertView==null){
    		holders = new ViewHolders();
    		view = mInflater.inflate(R.layout.listview_order_details, null);
    		holders.tv_user_nicename=(TextView) view.findViewById(R.id.tv_user_nicename);
    		holders.tv_mobile=(TextView) view.findViewById(R.id.tv_mobile);
    		holders.tv_createtime=(TextView) view.findViewById(R.id.tv_createtime);
    		holders.tv_type_name=(TextView) view.findViewById(R.id.tv_type_name);
    		holders.tv_money=(TextView) view.findViewById(R.id.tv_money);
    		holders.tv_realpay_money=(TextView) view.findViewById(R.id.tv_realpay_money);
    		view.setTag(holders);
    	}else{
    		holders=(ViewHolders) convertView.getTag();
    		view=convertView;
    	}
    	RecommendedOrder order= list.get(position);
    	
    	holders.tv_user_nicename.setText(order.getUserNicename());
    	// "1" gives 自选录音 and "2" gives 录音套餐. Every other value, including unexpected ones, falls
    	// through to MV套餐. getType must not be null because equals is called on it.
    	if(order.getType().equals("1")){
    		holders.tv_type_name.setText("自选录音");
    	}else if(order.getType().equals("2")){
    		holders.tv_type_name.setText("录音套餐");
    	}else{
    		holders.tv_type_name.setText("MV套餐");
    	}
    	// Every field is set on each bind, so a recycled row shows no text left from its previous
    	// order.
    	holders.tv_mobile.setText(order.getMobile());
    	holders.tv_createtime.setText(order.getCreatetime());
    	holders.tv_money.setText(order.getMoney());
    	holders.tv_realpay_money.setText(order.getRealPayMoney());
    	
        return view;
    }

    class ViewHolders {
        private TextView tv_user_nicename,tv_mobile,tv_createtime,tv_type_name;
        private TextView tv_money,tv_realpay_money;
    }


}
