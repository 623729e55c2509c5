/*
 * Shows one room, passed as a serialized ReroomList2 under the "reroom" extra. Its photos fill a
 * looping CycleViewPager and its text fields fill the detail views. The booking button forwards
 * the room's company and room data to AppointmentMusicActivity. onCreate must load the image
 * options and the room before initialize builds the carousel, and initView then reads the same
 * room.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.bean.ReroomList2;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class ReroomDetailsActivity extends BaseActivity {
	private CycleViewPager cycleViewPager;
	private LinearLayout indicatorLayout;
	private ReroomList2 reroom;
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Clicking an image only queries the pager's cycle flag; the position-only callback is empty.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(Banner info, int position, View imageView) {
			cycleViewPager.isCycle();
		}

		@Override
		public void onImageClick(int position, View imageView) {
		}
	};
	private DisplayImageOptions option;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reroom_details);
		// Loaded before initialize, because each carousel ImageView is built with these options.
		option = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
		reroom = (ReroomList2) getIntent().getSerializableExtra("reroom");
		BackButtonListener();
		initialize();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	public void initView() {
		TextView sizestr = (TextView) findViewById(R.id.sizestr);
		TextView typestr = (TextView) findViewById(R.id.typestr);
		TextView rent = (TextView) findViewById(R.id.rent);
		TextView address = (TextView) findViewById(R.id.address);
		TextView roomid = (TextView) findViewById(R.id.roomid);
		TextView roomname = (TextView) findViewById(R.id.roomname);
		TextView remark = (TextView) findViewById(R.id.remark);
		Button yyly_btn = (Button) findViewById(R.id.yyly_btn);
		sizestr.setText(reroom.getSizeStr());
		typestr.setText(reroom.getTypeStr());
		rent.setText(reroom.getRent() + "元/小时");
		address.setText(reroom.getAddress());
		roomid.setText(reroom.getRoomnum());
		roomname.setText(reroom.getRoomname());
		remark.setText(reroom.getRemark());

		// Booking passes type "1" with the company's name and id and the room's name, size and id.
		// The company is read from the room at click time.
		yyly_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Company company = reroom.getCompany();
				Intent intent = new Intent(ReroomDetailsActivity.this, AppointmentMusicActivity.class);
				intent.putExtra("name", company.getComName());
				intent.putExtra("id", company.getComid());
				intent.putExtra("type", "1");
				intent.putExtra("lyp_name", reroom.getRoomname());
				intent.putExtra("re_size", reroom.getSize());
				intent.putExtra("re_id", reroom.getRoomid());
				startActivity(intent);
			}
		});
	}

	private void initialize() {
		List<AvatarBean> photos = reroom.getPhotos();
		
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		// The list is cleared first, so a repeated call doesn't append a second set of pages.
		if (views != null) {
			views.clear();
		}
		// With no photos the method returns before setData, so the pager gets no pages.
		if (photos == null || photos.isEmpty()) {
			return;
		}
		// wrap-around copies of the last and first photo for the endless carousel
		views.add(ViewFactory.getImageView(this, photos.get((photos.size() - 1)).getOriginal(), option));
		// For photos A, B, C the list becomes C, A, B, C, A: size + 2 views, with the real photos
		// at positions 1 to size.
		for (int i = 0; i < photos.size(); i++) {
			views.add(ViewFactory.getImageView(this, photos.get(i).getOriginal(), option));
		}
		views.add(ViewFactory.getImageView(this, photos.get(0).getOriginal(), option));

		// Sets cycling on before the data is given, and turns on automatic wheel turning
		// afterwards.
		cycleViewPager.setCycle(true);
		// Passes the page views, no Banner list, the click listener, the indicator container, and
		// the inactive and active dot drawables.
		cycleViewPager.setData(views, null, mAdCycleViewListener, indicatorLayout, R.drawable.discover_inactive, R.drawable.discover_active, 1);
		cycleViewPager.setWheel(true);
		// 设置轮播时间
		cycleViewPager.setTime(2000);
	}
}
