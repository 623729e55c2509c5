/*
 * Shows followed users as rows with name, signature and a round avatar, and keeps each row's
 * action button hidden. Row views are reused through the holder kept in the view tag, and avatar
 * loading uses circle-display options.
 */
package com.rentalix.baopeng.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.UserfocusResponse;
import com.rentalix.baopeng.util.image.CircleBitmapDisplayer;

import java.util.List;

public class RegisterUserListAdapter extends BaseAdapter {

    private List<UserfocusResponse.Data.UserFocus> list;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;

    public RegisterUserListAdapter(Context context, List<UserfocusResponse.Data.UserFocus> list) {
        mContext = context;
        this.list = list;
        // The inflater is created once from the given context and used for every new row.
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 加载圆形图片
     * 
     * @return DisplayImageOptions
     */
    public DisplayImageOptions getCircleOptionsDisplayImageOptions() {
        // Builds a new options object on each call. getView calls this once per bound row, and the
        // circle displayer draws the avatar round.
        return new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
            .showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new CircleBitmapDisplayer()) // 设置成圆形图片
            .build();
    }

    @Override
    public int getCount() {
        // No null check, so the list must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the user entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders holders = null;
        // Only a new row is inflated and given a holder. A recycled row takes its holder from the
        // tag.
        if (convertView == null) {
            holders = new ViewHolders();
            convertView = mInflater.inflate(R.layout.listitem_follower, null);
            holders.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holders.item_text = (TextView) convertView.findViewById(R.id.item_text);
            holders.item_btn = (Button) convertView.findViewById(R.id.item_btn);
            holders.avator = (ImageView) convertView.findViewById(R.id.avator);

            convertView.setTag(holders);
        } else {
            holders = (ViewHolders) convertView.getTag();

        }
        UserfocusResponse.Data.UserFocus user = list.get(position);
        // The "" + prefix turns a null name or signature into the text "null" instead of failing.
        holders.item_name.setText("" + user.getName());
        holders.item_text.setText("" + user.getSignature());
        // getAvatar must not be null, because getSmall is called on it directly.
        ImageLoader.getInstance().displayImage(user.getAvatar().getSmall(), holders.avator, getCircleOptionsDisplayImageOptions());
        // Hidden on every bind, including recycled rows.
        holders.item_btn.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolders {
        private TextView item_name;
        private TextView item_text;
        private Button item_btn;
        private ImageView avator;
    }

}
