/*
 * Grid that renders a topic's media: its picture thumbnails, or, when it has no picture list, a
 * music card, a video poster and a forwarded-topic card. setPictures clears earlier children on
 * each call, so one instance can be rebound repeatedly. A forwarded card holds a nested
 * PictureGridLayout that setPictures fills with the forwarded topic's own media. Taps open
 * PlayMusicActivity, VideoActivity, LifeShowDetailActivity or GalleryActivity, and the gallery
 * receives every picture's original URL plus the tapped index.
 */
package com.rentalix.baopeng.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.GalleryActivity;
import com.rentalix.baopeng.activity.LifeShowDetailActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.VideoActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 话题图片表格
 */
public class PictureGridLayout extends GridLayout {
	/**
	 * Edge length in pixels of each thumbnail when two or more pictures are shown; read once from
	 * photo_grid_size.
	 */
	private int pictureSize;

	public PictureGridLayout(Context context) {
		super(context);
		initView(context);
	}

	public PictureGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		pictureSize = (int) context.getResources().getDimension(
				R.dimen.photo_grid_size);
		// Row count stays 3, while setPictures picks 2 or 3 columns on each call.
		setRowCount(3);
	}

	/**
	 * 显示图片；没有图片时显示音乐、视频或转发内容
	 */
	public void setPictures(final BaseActivity context,
			final List<AvatarBean> picList, final TopicBean topicBean,
			DisplayImageOptions option) {

		// Clearing first keeps views from an earlier bind from piling up when the same layout is
		// reused.
		removeAllViews();
		// A null list takes the media fallback, whereas an empty list takes the size-0 branch
		// below and hides the grid.
		if (picList == null) { // 没有图片
			
			final WorkShowBean music = topicBean.getMusic();
			if (music != null&&!music.equals("")) {//音乐
				
					View itemView = LayoutInflater.from(context).inflate(
							R.layout.griditem_music, null);
					TextView textView =  (TextView) itemView.findViewById(R.id.text);
					RelativeLayout imageview =  (RelativeLayout) itemView.findViewById(R.id.work_layout);
					ImageView musicimageview =  (ImageView) itemView.findViewById(R.id.imageView2);
					textView.setText(music.getSong());
					if (music.getPoster()!=null) {
					ImageLoader.getInstance().displayImage(music.getPoster().getSmall(), musicimageview, option);
					}
					imageview.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The song is handed to the user bean manager first; the intent itself
							// carries only the msg extra, not the song.
							context.getITopicApplication().getMyUserBeanManager()
							.storeWorkMusicInfoAndNotity(music);
							// 播放音乐
							Intent intent = new Intent(context,
									PlayMusicActivity.class);
							intent.putExtra("msg", "0");
							context.startActivity(intent);
						}
					});
					addView(itemView);
				} 
			
				final String motion =topicBean.getVediopath();
				// The video card is added independently of the music card, so a topic with both
				// shows both; the poster loads only when one exists.
				if (motion!=null&&!motion.equals("")) {//视频
					final AvatarBean motionbean = topicBean.getVedioposter(); 
					View itemView = LayoutInflater.from(context).inflate(
							R.layout.griditem_imageview2, null);
					ImageView imageview =  (ImageView) itemView
							.findViewById(R.id.imageview);
					if (motionbean!=null&&!motionbean.equals("")) {
						ImageLoader.getInstance().displayImage(
								motionbean.getSmall(), imageview, option);
					}
					imageview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, VideoActivity.class);
							intent.putExtra("url", motion);
							context.startActivity(intent);
						}
					});
					addView(itemView);
				}
			 final TopicBean forwardTopic = topicBean.getForward();
			 if (forwardTopic!=null&&!forwardTopic.equals("")) {
				final String isTrue =topicBean.getIsTrue();
				View itemView = LayoutInflater.from(context).inflate(
						R.layout.griditem_forward, null);
				
				
				TextView mTextContext =  (TextView) itemView
						.findViewById(R.id.text_context);
				TextView mforwardcount =  (TextView) itemView
						.findViewById(R.id.forwardcount);
				TextView mcommentcount =  (TextView) itemView
						.findViewById(R.id.commentcount);
				mTextContext.setText(
					Html.fromHtml("<font color=\"#608CBC\">"
							+ forwardTopic.getUser().getName() + "</font>: "
							+ forwardTopic.getContent()));
				
				
				// A null forward count hides both counters; otherwise they read, for example,
				// 转发(3)  | and 评论(7).
				if (forwardTopic.getForwardcount()==null) {
					mforwardcount.setVisibility(View.GONE);
					mcommentcount.setVisibility(View.GONE);
				}else {
					mforwardcount.setVisibility(View.VISIBLE);
					mcommentcount.setVisibility(View.VISIBLE);
					mforwardcount.setText("转发(" + forwardTopic.getForwardcount()
					+ ")  |");
			
					mcommentcount.setText("评论("
							+ forwardTopic.getCommentcount() + ")");
				}
				
				
				PictureGridLayout neighborLayout = (PictureGridLayout) itemView
						.findViewById(R.id.pictureGridLayout);
				// The nested grid goes through this same method with the forwarded topic, so its
				// null-picture path can again add music, video or another forward.
				neighborLayout.setPictures(
						context,
						forwardTopic.getPicture(),forwardTopic,
						option);
				// 转发
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap opens the detail screen only when the outer topic's isTrue is not
						// "1"; for "1" the click does nothing.
						if (!isTrue.equals("1")) {
							Intent intent = new Intent(context,
									LifeShowDetailActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("lifeshow", forwardTopic);
							intent.putExtras(mBundle);
							context.startActivity(intent);
						}
					}
				});
				addView(itemView);

			}
			 
			 // Visibility follows whether any of the three cards was added, so a topic with none
			 // of them hides the grid.
			 if (getChildCount() == 0) {
				setVisibility(View.GONE);
			 } else {
				setVisibility(View.VISIBLE);
			 }
	    } else{

		// Four pictures use a 2x2 layout instead of a 3-column grid that would leave a lone item
		// in the second row.
		if (picList.size() == 4) {
		    // 2*2表格
		    setColumnCount(2);
		} else {
		    // 3列
		    setColumnCount(3);
		}

		int size = picList.size();
		switch (size) {
		case 0:
		    setVisibility(View.GONE);
		    break;

		case 1:
		    setVisibility(View.VISIBLE);

		    View singlePicView = LayoutInflater.from(context).inflate(
			    R.layout.griditem_imageview, null);
		    ImageView imageView = (ImageView) singlePicView
			    .findViewById(R.id.imageview);
		    // A lone picture is sized by BitmapUtil from its picture bean rather than by the fixed
		    // square size.
		    addView(singlePicView);
		    BitmapUtil.resetLayoutParams(context, singlePicView,
			    picList.get(0));
		    ImageLoader.getInstance().displayImage(
			    picList.get(0).getSmall(), imageView, option);
		    imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    intentToGallery(context, picList, 0);

			}
		    });
		    break;

		default:
		    setVisibility(View.VISIBLE);
		    for (int i = 0; i < picList.size(); i++) {
			// A final copy of the loop index lets each click handler open the gallery at its own
			// picture.
			final int index = i;
			AvatarBean bean = picList.get(i);

			View itemView = LayoutInflater.from(context).inflate(
				R.layout.griditem_imageview, null);
			ImageView imageview = (ImageView) itemView
				.findViewById(R.id.imageview);
			// The view must be added before its params are touched: inflated with a null parent,
			// it has no layout params until addView supplies them.
			addView(itemView);
			itemView.getLayoutParams().width = pictureSize;
			itemView.getLayoutParams().height = pictureSize;

			ImageLoader.getInstance().displayImage(bean.getSmall(),
				imageview, option);

			imageview.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				intentToGallery(context, picList, index);
			    }
			});

		    }
		}

	    }

    }

    /**
     * Builds the gallery list from every picture's original URL, not the small one, e.g. tapping
     * the third of five pictures opens index 2 of five URLs.
     */
    private void intentToGallery(Context context, List<AvatarBean> picList,
	    int index) {
	Intent intent = new Intent(context, GalleryActivity.class);
	ArrayList<String> urls = new ArrayList<String>();
	for (AvatarBean avatarBean : picList) {
	    urls.add(avatarBean.getOriginal());
	}
	intent.putExtra("image_urls", urls);
	intent.putExtra("image_index", index);
	context.startActivity(intent);
    }

}
