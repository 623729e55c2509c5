/*
 * Checks three service-tab adapters on rows built by hand. MyViewPagerAdapter titles one tab per
 * PalyedType by its wmctName. SonwritingAdapter in mode 1 shows an order button that reports the
 * row position to the listener, and in mode 2 shows no button. Reroom2ListAdapter with type 0
 * sends the room back as the activity result and finishes; with type 1 it opens
 * ReroomDetailsActivity with the room.
 */
package com.rentalix.baopeng.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ReroomDetailsActivity;
import com.rentalix.baopeng.bean.PalyedType;
import com.rentalix.baopeng.bean.ReroomList2;
import com.rentalix.baopeng.bean.SongWriting;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.MyViewPagerAdapter;
import com.rentalix.baopeng.ui.service.adapter.Reroom2ListAdapter;
import com.rentalix.baopeng.ui.service.adapter.SonwritingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceAdaptersTest extends AppTest {

	@Test
	public void tabsAreTitledByCategoryName() {
		AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		LinearLayout root = new LinearLayout(a);
		TabLayout tabs = new TabLayout(a);
		ViewPager pager = new ViewPager(a);
		// Fragment pages are placed into the pager by its view id, so it gets a generated one.
		pager.setId(View.generateViewId());
		root.addView(tabs);
		root.addView(pager);
		// Attaches the tabs and pager to a real window so the pager can lay out its fragment
		// pages.
		a.setContentView(root);
		// Two categories paired with two fragments give two pages, and so two tabs titled 作词 and
		// 编曲.
		List<PalyedType> types = JSON.parseArray("[{\"wmctId\":\"1\",\"wmctName\":\"作词\"},{\"wmctId\":\"2\",\"wmctName\":\"编曲\"}]", PalyedType.class);
		ArrayList<Fragment> fragments = new ArrayList<>();
		fragments.add(new Fragment());
		fragments.add(new Fragment());
		pager.setAdapter(new MyViewPagerAdapter(a.getSupportFragmentManager(), types, fragments));
		// Builds one tab per pager page, taking each tab's text from the adapter's page title.
		tabs.setupWithViewPager(pager);
		assertEquals(2, tabs.getTabCount());
		assertEquals("作词", tabs.getTabAt(0).getText().toString());
		assertEquals("编曲", tabs.getTabAt(1).getText().toString());
	}

	@Test
	public void orderButtonOnlyInMarketMode() {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		List<SongWriting> list = JSON.parseArray("[{\"wmcId\":\"3\",\"wmcName\":\"原创作曲\",\"wmctPrice\":\"500\"}]", SongWriting.class);
		// A one-element array lets the lambda record the clicked position; -1 means no click
		// happened.
		int[] clicked = {-1};
		SonwritingAdapter market = new SonwritingAdapter(a, list, 1);
		market.setOnItemClickLitener((v, position) -> clicked[0] = position);
		View row = market.getView(0, null, new ListView(a));
		// The price 500 is shown as ￥500, and 立即下单 is the order button's text.
		assertEquals("[原创作曲, ￥500, 立即下单]", texts(row).toString());
		row.findViewById(R.id.tv_button).performClick();
		assertEquals(0, clicked[0]);
		View mine = new SonwritingAdapter(a, list, 2).getView(0, null, new ListView(a));
		// In mode 2 the order button's text is absent from the row's visible texts.
		assertEquals("[原创作曲, ￥500]", texts(mine).toString());
	}

	@Test
	public void roomRowPicksOrOpensByType() {
		List<ReroomList2> rooms = JSON.parseArray("[{\"roomid\":\"5\",\"roomname\":\"A棚\",\"size\":\"30\",\"rent\":\"200\"}]", ReroomList2.class);
		BaseActivity pick = Robolectric.buildActivity(BaseActivity.class).setup().get();
		new Reroom2ListAdapter(pick, rooms, "0").getView(0, null, new ListView(pick)).performClick();
		// The result code is 1, not RESULT_OK (-1), so a caller must test for 1.
		assertEquals(1, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		// The extras are id, name and size, taken from roomid 5, roomname A棚 and size 30.
		assertEquals("5", result.getStringExtra("id"));
		assertEquals("A棚", result.getStringExtra("name"));
		assertEquals("30", result.getStringExtra("size"));
		assertTrue(pick.isFinishing());

		BaseActivity browse = Robolectric.buildActivity(BaseActivity.class).setup().get();
		new Reroom2ListAdapter(browse, rooms, "1").getView(0, null, new ListView(browse)).performClick();
		Intent open = next(browse);
		assertEquals(ReroomDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The whole ReroomList2 goes across as a Serializable extra under reroom.
		assertEquals("A棚", ((ReroomList2) open.getSerializableExtra("reroom")).getRoomname());
	}
}
