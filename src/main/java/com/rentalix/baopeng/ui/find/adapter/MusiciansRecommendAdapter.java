/*
 * Shows a horizontal-style list of users in a RecyclerView, each row with a name, signature and
 * circular-option avatar loaded through Universal Image Loader. Rows are inflated once in
 * onCreateViewHolder and filled in onBindViewHolder, which also sets edge padding and attaches a
 * click handler. A click stores the row's position, calls the optional listener, and then asks the
 * adapter to rebind every row.
 */
package com.rentalix.baopeng.ui.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

/**
 * The user list is the reference passed to the constructor, so changes the caller makes to it show
 * up on the next refresh.
 */
public class MusiciansRecommendAdapter extends RecyclerView.Adapter<MusiciansRecommendAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<User> list;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    /**
     * Takes a BaseActivity rather than a plain Context because the image display options are
     * fetched through its application object.
     */
    public MusiciansRecommendAdapter(BaseActivity context, List<User> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        options = context.getITopicApplication().getOtherManage()
                .getCircleOptionsDisplayImageOptions();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from a null list.
        return list != null ? list.size() : 0;
    }


    /**
     * The view fields stay null until onCreateViewHolder looks them up right after construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImg;

        public TextView tv_signature, tv_name;

        public LinearLayout ll;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Set to the last clicked row's position in the click handler.
     */
    private int currentSelectPosition;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.item_rv_gallary_musicians_recommend, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_img);
        viewHolder.tv_signature = (TextView) view.findViewById(R.id.tv_signature);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll2);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // The position is copied into a final local so the click listener can use the value from
        // this bind.
        final int pos = i;
        User user = list.get(pos);


        // Padding is in pixels: the first and last rows get 12 on each side, inner rows 6. With a
        // single row, position 0 takes the first branch.
        if (pos == 0) {
            viewHolder.ll.setPadding(12, 0, 12, 0);
        } else if (pos == list.size() - 1) {
            viewHolder.ll.setPadding(12, 0, 12, 0);
        } else {
            viewHolder.ll.setPadding(6, 0, 6, 0);
        }
        // A null user leaves the row's text and image as they were from its previous binding.
        if (user != null) {
            viewHolder.tv_name.setText(user.getName());
            viewHolder.tv_signature.setText(user.getSignature());
            // The image is only requested when an avatar is present; rows without one get the
            // empty-image placeholder from the display options.
            if (user.getAvatar() != null && !user.getAvatar().equals("")) {
                imageLoader.displayImage(user.getAvatar().getSmall(),
                        viewHolder.mImg, options);
            } else {
                imageLoader.displayImage(null, viewHolder.mImg, options);
            }
        }
        // 点击时记录选中位置，并在设置了回调时通知
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelectPosition = pos;
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
                // Rebinds all rows, not just the clicked one.
                notifyDataSetChanged();

            }
        });
    }


}
