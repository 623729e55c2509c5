/*
 * Shows Event entries as RecyclerView cards with a title, subtitle and poster, loading images with
 * Universal Image Loader. onCreateViewHolder inflates a card and caches its views.
 * onBindViewHolder fills the texts, either starts the poster load or cancels it and sets a fixed
 * drawable, and gives the first and last cards wider padding. A click records the position, hands
 * the card and position to the listener from setOnItemClickLitener, and then rebinds every card.
 * The list belongs to the caller and is read directly, so changes to it need a notify call.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Event;

import java.util.List;

/**
 * 活动列表Adapter
 */
public class HdGalleryAdapter extends RecyclerView.Adapter<HdGalleryAdapter.ViewHolder> {
    private Context mContext;
    private List<Event> list;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    /**
     * Shared loader singleton; it must be initialised before displayImage or cancelDisplayTask is
     * used.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    private int currentSelectPosition;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public HdGalleryAdapter(Context context, List<Event> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // The view is reset before each load, and one drawable covers loading, failure and an
        // empty URI. Images are cached in memory and on disk and scaled exactly to the view's
        // size.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .showImageOnLoading(R.drawable.personal_center_bg).showImageOnFail(R.drawable.personal_center_bg).showImageForEmptyUri(R.drawable.personal_center_bg).cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so no bind (and no list.get) ever happens for it.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // attachToRoot is false since RecyclerView attaches the card; the parent only provides the
        // root's layout parameters.
        View view = mInflater.inflate(R.layout.item_rv_gallary_hd, arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_img);
        viewHolder.tv_song = (TextView) view.findViewById(R.id.tv_song);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.ll= (LinearLayout) view.findViewById(R.id.ll);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Event event = list.get(position);
        // A null event skips text and image binding; padding and the click handler are still
        // applied.
        if (event != null) {
            viewHolder.tv_name.setText(event.getTitle());
            viewHolder.tv_song.setText(event.getSubtitle());
            // A present poster loads its origin URL into the card.
            if (event.getPoster() != null && !event.getPoster().equals("")) {
                imageLoader.displayImage(event.getPoster().findOriginUrl(), viewHolder.mImg, options);
            } else {
                // Cancelling first stops a load started for this recycled view on an earlier bind
                // from replacing the drawable set next.
                imageLoader.cancelDisplayTask(viewHolder.mImg);
                viewHolder.mImg.setImageResource(R.drawable.personal_center_bg);
            }
        }
        // Padding is in pixels (left, top, right, bottom). With 4 items, positions 0 and 3 get 12
        // per side and positions 1 and 2 get 6; a lone item takes the first branch.
        if(position==0){
            viewHolder.ll.setPadding(12,0,12,0);
        }else if(position==list.size()-1){
            viewHolder.ll.setPadding(12,0,12,0);
        }else {
            viewHolder.ll.setPadding(6,0,6,0);
        }
        // The handler captures this bind's position and is replaced each time the card is rebound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelectPosition = position;
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
                // Rebinding all cards after the callback makes any list change the listener made
                // visible.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Its fields are filled by onCreateViewHolder after construction and stay null before that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImg;
        public LinearLayout ll;
        public TextView tv_song,tv_name;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the clicked card's view and the position captured at bind time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
