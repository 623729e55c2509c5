/*
 * Binds WorkShowBean entries into RecyclerView cards showing singer, song and a poster image
 * loaded by Universal Image Loader. A card is inflated once and its views cached in
 * onCreateViewHolder. onBindViewHolder fills it per position, resets or loads the image, and
 * chooses edge or inner padding. Each click stores the position, calls the listener given to
 * setOnItemClickLitener with the card and position, and then refreshes every card through
 * notifyDataSetChanged. The list is used by reference, so the caller must notify the adapter after
 * modifying it.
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
import com.rentalix.baopeng.bean.WorkShowBean;

import java.util.List;

/**
 * 热门推荐列表Adapter
 */
public class HotGalleryAdapter extends RecyclerView.Adapter<HotGalleryAdapter.ViewHolder> {
    private Context mContext;
    private List<WorkShowBean> list;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    /**
     * Singleton loader; using displayImage before the library is initialised with a configuration
     * throws.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    private int currentSelectPosition;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public HotGalleryAdapter(Context context, List<WorkShowBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // A recycled ImageView is cleared before its new load, and one drawable covers loading,
        // failure and an empty URI. Images are cached in memory and on disk and scaled exactly to
        // the target view.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .showImageOnLoading(R.drawable.personal_center_bg).showImageOnFail(R.drawable.personal_center_bg).showImageForEmptyUri(R.drawable.personal_center_bg).cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so list.get in onBindViewHolder is never reached for
        // it.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // RecyclerView attaches the card, so attachToRoot is false; the parent still decides the
        // root's layout parameters.
        View view = mInflater.inflate(R.layout.item_rv_gallary, arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_img);
        viewHolder.tv_song = (TextView) view.findViewById(R.id.tv_song);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.ll= (LinearLayout) view.findViewById(R.id.ll);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        WorkShowBean workShowBean = list.get(position);
        // A null entry leaves the texts and image as they were, but padding and the click handler
        // are still set.
        if (workShowBean != null) {
            viewHolder.tv_name.setText(workShowBean.getSinger());
            viewHolder.tv_song.setText(workShowBean.getSong());
            // A present poster loads its origin URL. Otherwise null goes to displayImage, which
            // cancels this view's pending load and shows the empty-URI drawable.
            if (workShowBean.getPoster() != null && !workShowBean.getPoster().equals("")) {
                imageLoader.displayImage(workShowBean.getPoster().findOriginUrl(), viewHolder.mImg, options);
            } else {
                imageLoader.displayImage(null, viewHolder.mImg, options);
            }
        }
        // Values are pixels (left, top, right, bottom). Example with 6 items: positions 0 and 5
        // get 12 per side and positions 1 to 4 get 6; with one item, position 0 matches first.
        if(position==0){
            viewHolder.ll.setPadding(12,0,12,0);
        }else if(position==list.size()-1){
            viewHolder.ll.setPadding(12,0,12,0);
        }else {
            viewHolder.ll.setPadding(6,0,6,0);
        }

        // The handler keeps the position from this bind and is replaced when the card is rebound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelectPosition = position;
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
                // Rebinding every card after the callback shows any list change the listener made.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Fields are set by onCreateViewHolder after the constructor runs, so they are null until
     * then.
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
     * Gets the clicked card's root view and the position captured when it was bound.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
