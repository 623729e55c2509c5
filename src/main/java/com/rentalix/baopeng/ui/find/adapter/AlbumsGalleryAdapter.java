/*
 * Binds a list of Albums into RecyclerView cards that show the album's user name, the album name
 * and a poster loaded through Universal Image Loader. onCreateViewHolder inflates one card and
 * caches its child views in a ViewHolder. onBindViewHolder fills those views for a position,
 * widens the horizontal padding of the first and last cards, and installs a click handler. A click
 * records the position, passes the card view and position to the listener set through
 * setOnItemClickLitener, then rebinds every visible card. The list is kept by reference, so the
 * caller must notify the adapter after changing it.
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
import com.rentalix.baopeng.bean.Albums;

import java.util.List;

/**
 * 相册Adapter
 */
public class AlbumsGalleryAdapter extends
        RecyclerView.Adapter<AlbumsGalleryAdapter.ViewHolder> {
    private Context mContext;
    private List<Albums> list;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    /**
     * The shared singleton loader; it must be initialised with a configuration before any
     * displayImage call, or the library throws.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    private int currentSelectPosition;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public AlbumsGalleryAdapter(Context context, List<Albums> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // resetViewBeforeLoading clears a recycled ImageView before its new load, so the previous
        // card's picture does not linger. The same drawable stands in while loading, on failure
        // and for a null or empty URI. EXACTLY scales the decoded bitmap to the target view size.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .showImageOnLoading(R.drawable.personal_center_bg).showImageOnFail(R.drawable.personal_center_bg).showImageForEmptyUri(R.drawable.personal_center_bg).cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a bind and list.get is never
        // reached.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // attachToRoot is false because RecyclerView attaches the card itself; passing the parent
        // still lets the layout's root parameters apply.
        View view = mInflater.inflate(R.layout.item_rv_gallary_bd, arg0,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_img);
        viewHolder.tv_song = (TextView) view.findViewById(R.id.tv_song);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.ll= (LinearLayout) view.findViewById(R.id.ll);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Albums albums = list.get(position);
        // A null entry skips the text and image binding; the padding and click handler below are
        // still applied.
        if (albums != null) {
            // getUser() is dereferenced unchecked, so each album shown here needs a user.
            viewHolder.tv_name.setText(albums.getUser().getName());
            viewHolder.tv_song.setText(albums.getAlbumName());
            // With a poster, its origin URL is loaded; otherwise a null URI makes the loader drop
            // any earlier load for this view and show the empty-URI drawable.
            if (albums.getAlbumPoster() != null && !albums.getAlbumPoster().equals("")) {
                imageLoader.displayImage(albums.getAlbumPoster().getOrigin(), viewHolder.mImg, options);
            } else {
                imageLoader.displayImage(null, viewHolder.mImg, options);
            }
        }
        // Padding is in pixels (left, top, right, bottom). With 5 items, positions 0 and 4 get 12
        // on each side and positions 1 to 3 get 6; a single item takes the first branch.
        if(position==0){
            viewHolder.ll.setPadding(12,0,12,0);
        }else if(position==list.size()-1){
            viewHolder.ll.setPadding(12,0,12,0);
        }else {
            viewHolder.ll.setPadding(6,0,6,0);
        }
        // The handler captures the position passed to this bind; it is replaced whenever the card
        // is rebound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelectPosition = position;
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
                // Rebinds all cards after the listener returns, so any list change it made is
                // shown too.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The fields are assigned in onCreateViewHolder, not in the constructor, so they stay null
     * until that method fills them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImg;
        public LinearLayout ll;
        public TextView tv_song, tv_name;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the clicked card's root view and the position captured when that card was bound.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
