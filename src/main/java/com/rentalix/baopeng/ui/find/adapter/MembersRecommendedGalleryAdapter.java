/*
 * Shows recommended User entries as RecyclerView cells with a name and an avatar loaded through
 * Universal Image Loader. Display options come from the application reached through a
 * BaseActivity, so only a BaseActivity can construct this adapter. onCreateViewHolder inflates a
 * cell and caches its views. onBindViewHolder sets the name, loads the avatar's small image and
 * gives the edge cells wider padding. A click stores the position, calls the listener from
 * setOnItemClickLitener and rebinds every cell. The caller's list is read directly and needs a
 * notify call after any change.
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
 * 会员推荐 Adapter
 */
public class MembersRecommendedGalleryAdapter extends
        RecyclerView.Adapter<MembersRecommendedGalleryAdapter.ViewHolder> {
    private Context mContext;
    private List<User> list;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    /**
     * Shared with the application object rather than built here, so every holder uses the
     * application's avatar options.
     */
    protected DisplayImageOptions options;
    private int currentSelectPosition;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public MembersRecommendedGalleryAdapter(BaseActivity context, List<User> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // Chains through the application to its other-manage object; none of these calls is
        // checked for null.
        options = context.getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions();
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so onBindViewHolder and its list.get never run for it.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent supplies
        // the root's layout parameters.
        View view = mInflater.inflate(R.layout.grid_item, arg0,false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.title = (TextView) view.findViewById(R.id.title);
        viewHolder.image= (ImageView) view.findViewById(R.id.image);
        viewHolder.ll= (LinearLayout) view.findViewById(R.id.root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        User user = list.get(position);
        // For a null user the name and avatar are left as they were, while padding and the click
        // handler are still set.
        if (user != null) {
            viewHolder.title.setText(user.getName());
            // Loads the avatar's small URL only when an avatar exists; there is no else branch, so
            // nothing is loaded or reset when it is missing.
            if (user.getAvatar() != null && !user.getAvatar().equals("")) {
                ImageLoader.getInstance().displayImage(user.getAvatar().getSmall(), viewHolder.image, options);
            }
        }
        // Padding is in pixels (left, top, right, bottom). With 5 users, positions 0 and 4 get 24
        // per side and 1 to 3 get 12; one user takes the first branch.
        if(position==0){
            viewHolder.ll.setPadding(24,0,24,0);
        }else if(position==list.size()-1){
            viewHolder.ll.setPadding(24,0,24,0);
        }else {
            viewHolder.ll.setPadding(12,0,12,0);
        }

        // The handler captures this bind's position and is replaced whenever the cell is rebound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelectPosition = position;
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
                // Rebinding all cells after the callback makes any list change the listener made
                // visible.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The fields are assigned in onCreateViewHolder after construction and are null until then.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public LinearLayout ll;
        public TextView title;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the clicked cell's root view and the position captured at bind time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
