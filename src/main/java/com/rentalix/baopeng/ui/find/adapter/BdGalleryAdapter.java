/*
 * Shows WorkShowBean entries as horizontally padded RecyclerView cards with singer, song title and
 * a poster image fetched by Universal Image Loader. A card is inflated and its views are cached
 * once in onCreateViewHolder. Each bind then sets the texts, starts or resets the image load, and
 * picks edge or inner padding from the position. Clicking a card stores its position, calls the
 * listener registered through setOnItemClickLitener with the card and position, and finally calls
 * notifyDataSetChanged. The adapter reads the caller's list directly, so any change to it must be
 * followed by a notify call.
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
 * 作品列表Adapter
 */
public class BdGalleryAdapter extends RecyclerView.Adapter<BdGalleryAdapter.ViewHolder> {
    private Context mContext;
    private List<WorkShowBean> list;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    /**
     * Process-wide loader singleton; displayImage throws unless it was initialised with a
     * configuration first.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    private int currentSelectPosition;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public BdGalleryAdapter(Context context, List<WorkShowBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // The recycled ImageView is cleared before loading. One drawable covers loading, failure
        // and a missing URI. Results are cached in memory and on disk, and the bitmap is scaled
        // exactly to the view's size.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .showImageOnLoading(R.drawable.personal_center_bg).showImageOnFail(R.drawable.personal_center_bg)
                .showImageForEmptyUri(R.drawable.personal_center_bg).cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, which keeps onBindViewHolder, and its list.get, from
        // being called.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // The card is not attached here; RecyclerView adds it, while the parent supplies layout
        // parameters for the inflated root.
        View view = mInflater.inflate(R.layout.item_rv_gallary_bd, arg0, false);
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
        // For a null entry the texts and image are left untouched, but padding and the click
        // handler are still set.
        if (workShowBean != null) {
            viewHolder.tv_name.setText(workShowBean.getSinger());
            viewHolder.tv_song.setText(workShowBean.getSong());
            // A present poster loads its origin URL. Otherwise displayImage gets null, which
            // cancels any pending load on this reused view and shows the empty-URI drawable.
            if (workShowBean.getPoster() != null && !workShowBean.getPoster().equals("")) {
                imageLoader.displayImage(workShowBean.getPoster().findOriginUrl(), viewHolder.mImg, options);
            } else {
                imageLoader.displayImage(null, viewHolder.mImg, options);
            }
        }
        // Values are pixels for left, top, right and bottom. Example with 3 items: positions 0 and
        // 2 get 12 on each side and position 1 gets 6; for one item, position 0 matches first.
        if(position==0){
            viewHolder.ll.setPadding(12,0,12,0);
        }else if(position==list.size()-1){
            viewHolder.ll.setPadding(12,0,12,0);
        }else {
            viewHolder.ll.setPadding(6,0,6,0);
        }
        // position is captured as given to this bind; rebinding the card installs a fresh handler.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelectPosition = position;
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
                // Rebinding every card after the callback also shows any list change the listener
                // made.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The views are looked up in onCreateViewHolder and stored in these public fields; they are
     * null until then.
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
     * Called with the clicked card's view and the position captured at bind time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
