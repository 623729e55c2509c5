/*
 * Drives the Home tab, album editing, collecting, searching and the My tab with Robolectric. Each
 * test seeds or reads the shared backend tables (users, albums, collects and others), then asserts
 * on both the screens and those rows. Most taps are followed by settle(), then by a read of the
 * started intent or the followed screen, so each test's order mirrors what a user would tap. The
 * helpers at the end locate views: clickRow and openFirst tap list rows, tab reaches a page
 * fragment in CollectionMainActivity's pager, and find walks a view tree for the first view of a
 * given class.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.SearchActivity;
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.activity.WorkShowDetailActivity;
import com.rentalix.baopeng.ui.common.CollectionActivity;
import com.rentalix.baopeng.ui.find.BpBeanActivity;
import com.rentalix.baopeng.ui.find.HomeActivity;
import com.rentalix.baopeng.ui.my.CreateAlbumActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.ui.my.MyActivity;
import com.rentalix.baopeng.ui.my.MyAlbumActivity;
import com.rentalix.baopeng.ui.my.MyAlbumInfoActivity;
import com.rentalix.baopeng.ui.my.SelectWorksShowActivity;
import com.rentalix.baopeng.ui.my.collection.CollectionMainActivity;
import com.rentalix.baopeng.ui.service.ProfessionalRecordingInfoActivity;
import com.rentalix.baopeng.ui.service.RecordingPackageInfoActivity;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The Home tab, albums, my collections and the My tab, against the backend stand-in. */
public class HomeJobsTest extends AppTest {
	/**
	 * Builds a fresh row view for the position and taps it, passing the position as the id too;
	 * settle() follows the tap so callers can read what it caused.
	 */
	private void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	@Test
	public void homeSignsInOnceADayAndItsBannersAndGalleriesOpenTheirScreens() {
		// Seeds one released album for user 1, so the Home album gallery has a first item to tap
		// at the end of the test.
		backend.table("albums").add(JSON.parseObject("{albumId:'1790',userid:'1',albumName:'秋日',albumIntro:'',isRelease:'1',wids:[]}"));
		login();
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.tv_signin).performClick();
		settle();
		assertEquals("签到成功，获得1爆棚豆", ShadowToast.getTextOfLatestToast());
		// The first sign-in of the day must add one bean, so the user's bpBean reads 1 afterwards.
		assertEquals("1", backend.find("users", "userid", "1").getString("bpBean"));
		// a second sign-in the same day is refused (code 0), and the screen shows the sign-in log instead
		home.findViewById(R.id.tv_signin).performClick();
		settle();
		// The refused second sign-in opens BpBeanActivity instead, and its log must list the bean
		// gained by the first sign-in.
		BpBeanActivity log = follow(home, BpBeanActivity.class);
		assertTrue(shown(log).toString(), shown(log).contains("签到获得1爆棚豆"));

		// Collects the class name each banner page starts; the banners must include both a web
		// page and a work detail.
		Set<String> opened = new HashSet<>();
		ViewPager banners = find(home.getWindow().getDecorView(), ViewPager.class);
		// Only the pages the ViewPager currently holds as children are tapped, so the check needs
		// just the two kinds of screen to appear, not a fixed count.
		for (int i = 0; i < banners.getChildCount(); i++) {
			banners.getChildAt(i).performClick();
			opened.add(next(home).getComponent().getClassName());
		}
		assertTrue(opened.toString(), opened.contains(WebViewActivity.class.getName()) && opened.contains(WorkShowDetailActivity.class.getName()));
		RecyclerView users = (RecyclerView) home.findViewById(R.id.recycler_view_xrbd);
		// The first row of the new-user list must pass uid 1 to the screen it starts.
		users.getChildAt(0).performClick();
		assertEquals("1", next(home).getStringExtra("uid"));
		// Pairs each gallery's RecyclerView id with the screen its first item must start; for
		// example, the album gallery recycler_view_zj opens MyAlbumInfoActivity for the album
		// seeded above.
		Object[][] galleries = {{R.id.recycler_view, PlayMusicActivity.class}, {R.id.recycler_view_hd, WebViewActivity.class},
				{R.id.recycler_view_zj, MyAlbumInfoActivity.class}};
		for (Object[] g : galleries) {
			((RecyclerView) home.findViewById((Integer) g[0])).getChildAt(0).performClick();
			assertEquals(((Class<?>) g[1]).getName(), next(home).getComponent().getClassName());
		}
	}

	@Test
	public void myAlbumIsCreatedWithAPosterFilledWithMyWorkThenEmptiedAndDeleted() throws Exception {
		login();
		// The album list is opened with type 1, the mode whose right button leads to
		// CreateAlbumActivity.
		MyAlbumActivity albums = open(MyAlbumActivity.class, "type", "1");
		albums.findViewById(R.id.tv_right).performClick();
		CreateAlbumActivity create = follow(albums, CreateAlbumActivity.class);
		((EditText) create.findViewById(R.id.et_album_name)).setText("夏天的歌");
		((EditText) create.findViewById(R.id.et_album_intro)).setText("原创合集");
		((ToggleButton) create.findViewById(R.id.mTogBtn)).setChecked(true);
		// Tapping the poster row opens a popup, and its pick-photo button starts a picker whose
		// result is supplied below.
		create.findViewById(R.id.rl_album_poster).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		File photo = new File(create.getCacheDir(), "poster.png");
		// Writes the backend's poster1.png bytes to a cache file, so the picker result can point
		// at a real file URI.
		Files.write(photo.toPath(), backend.files.get("poster1.png"));
		// next(create) is the picker request; it is answered with RESULT_OK and the file URI, as a
		// gallery app would answer it.
		shadowOf(create).receiveResult(next(create), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		create.findViewById(R.id.submit_btn).performClick();
		settle();
		// A successful submit sets result code 1 on CreateAlbumActivity, and the released toggle
		// must make the saved row's isRelease 1.
		assertEquals(1, shadowOf(create).getResultCode());
		JSONObject album = backend.table("albums").get(0);
		assertEquals("1", album.getString("isRelease"));
		// The poster's small URL begins with Backend.FILES; stripping that prefix gives the key
		// under which the uploaded file must be stored.
		assertNotNull(backend.files.get(album.getJSONObject("albumPoster").getString("small").substring(Backend.FILES.length())));

		// Hands result 1 to the list screen, as if CreateAlbumActivity had returned, so the list
		// shows the new album in row 0.
		shadowOf(albums).receiveResult(create.getIntent(), 1, new Intent());
		settle();
		ListView list = (ListView) albums.findViewById(R.id.swipe_target);
		clickRow(list, 0);
		MyAlbumInfoActivity info = follow(albums, MyAlbumInfoActivity.class);
		assertTrue(shown(info).contains("夏天的歌"));
		info.findViewById(R.id.l_add_music).performClick();
		SelectWorksShowActivity select = follow(info, SelectWorksShowActivity.class);
		ListView works = list(select);
		// Ticks the checkbox of the first work after the header rows; for user 1 this is 夏日的风, wid
		// 2001.
		works.getAdapter().getView(works.getHeaderViewsCount(), null, works).findViewById(R.id.cb_select).performClick();
		select.findViewById(R.id.tv_submit).performClick();
		settle();
		assertEquals(1, shadowOf(select).getResultCode());
		// Passes SelectWorksShowActivity's result back to the album screen so that it shows the
		// added song.
		shadowOf(info).receiveResult(select.getIntent(), 1, new Intent());
		settle();
		assertTrue(shown(info).contains("夏日的风"));
		// album is the same object held in the backend table, so the added wid can be read from it
		// without a new lookup.
		assertEquals("2001", album.getJSONArray("wids").getString(0));
		ListView songs = ((PullToRefreshPagedListView) info.findViewById(R.id.swipe_target)).getRefreshableView();
		int first = songs.getHeaderViewsCount();
		songs.getAdapter().getView(first, null, songs).performClick();
		assertEquals(PlayMusicActivity.class.getName(), next(info).getComponent().getClassName());
		// The long press is invoked through the listener directly, with a null view; confirming
		// the dialog must empty the album's wids.
		songs.getOnItemLongClickListener().onItemLongClick(songs, null, first, first);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertTrue(album.getJSONArray("wids").isEmpty());

		// Editing reuses CreateAlbumActivity; only the name is changed here, and the stored row
		// must take it.
		info.findViewById(R.id.tv_edit).performClick();
		CreateAlbumActivity edit = follow(info, CreateAlbumActivity.class);
		((EditText) edit.findViewById(R.id.et_album_name)).setText("秋天的歌");
		edit.findViewById(R.id.submit_btn).performClick();
		settle();
		assertEquals("秋天的歌", album.getString("albumName"));

		// Builds a fresh view for the first album row; the first child of its second child is the
		// control whose confirmed dialog deletes the album.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertTrue(backend.table("albums").isEmpty());
	}

	@Test
	public void anotherUserCollectsAnAlbumTwiceTogglingItAndSeesItInHisCollections() {
		// Album 1790 belongs to user 1 and holds work 2001; user 1701 is given 5 beans to tip
		// with.
		backend.table("albums").add(JSON.parseObject("{albumId:'1790',userid:'1',albumName:'秋日',albumIntro:'',isRelease:'1',wids:['2001']}"));
		backend.find("users", "userid", "1701").put("bpBean", "5");
		loginAs("1701");
		// The album is opened by user 1701, who does not own it.
		MyAlbumInfoActivity info = open(MyAlbumInfoActivity.class, "id", "1790", "type", "2");
		info.findViewById(R.id.l_exceptional).performClick();
		View tip = shadowOf(app()).getLatestPopupWindow().getContentView();
		((EditText) tip.findViewById(R.id.et_tour_num)).setText("2");
		tip.findViewById(R.id.btn_tour_sure).performClick();
		settle();
		assertEquals("2", backend.find("users", "userid", "1").getString("bpBean"));
		info.findViewById(R.id.l_collection).performClick();
		settle();
		// A single collect tap must show a collect count of 1, and the tip count reads 1 although
		// 2 beans were tipped, so it counts tips, not beans.
		assertTrue(shown(info).toString(), shown(info).contains("收藏: 1") && shown(info).contains("   打赏：1"));
		info.findViewById(R.id.tv_num).performClick();
		// Tapping the collect count opens the list of collectors, which must include user 1701.
		CollectionActivity who = follow(info, CollectionActivity.class);
		assertTrue(shown(who).toString(), shown(who).contains("王小乐"));

		// Page 1 of the collections pager is the album tab, so the album just collected must
		// appear there.
		CollectionMainActivity mine = open(CollectionMainActivity.class, "userid", "1701");
		((ViewPager) mine.findViewById(R.id.id_viewpager)).setCurrentItem(1);
		settle();
		assertTrue(shown(mine).toString(), shown(mine).contains("秋日"));
		// A second collect tap removes the collection: the count returns to 0 and no collects row
		// remains for user 1701.
		info.findViewById(R.id.l_collection).performClick();
		settle();
		assertTrue(shown(info).contains("收藏: 0"));
		assertTrue(backend.where("collects", "userid", "1701").isEmpty());
	}

	@Test
	public void myCollectionsPageOnThroughTheCollectList() {
		// Seeds 31 albums, 1810 to 1840 ('18' + (10 + i) for i from 0 to 30), each collected by
		// user 1701 with type 7: one more than the first page shows.
		for (int i = 0; i < 31; i++) {
			backend.table("albums").add(JSON.parseObject("{albumId:'18" + (10 + i) + "',userid:'1',albumName:'专辑" + i + "',isRelease:'1',wids:[]}"));
			backend.table("collects").add(JSON.parseObject("{userid:'1701',type:'7',typeid:'18" + (10 + i) + "'}"));
		}
		loginAs("1701");
		CollectionMainActivity mine = open(CollectionMainActivity.class, "userid", "1701");
		((ViewPager) mine.findViewById(R.id.id_viewpager)).setCurrentItem(1);
		settle();
		PagedListView albums = find(mine.getSupportFragmentManager().getFragments().get(1).getView(), PagedListView.class);
		// The data-row count excludes the header and footer rows; the first page must stop at 30.
		assertEquals(30, albums.getAdapter().getCount() - albums.getHeaderViewsCount() - albums.getFooterViewsCount());
		// Calls onScroll as if the last row were visible (first 0, visible and total both equal to
		// the count), which must load the next page holding the one remaining album.
		albums.onScroll(albums, 0, albums.getAdapter().getCount(), albums.getAdapter().getCount());
		settle();
		assertEquals(31, albums.getAdapter().getCount() - albums.getHeaderViewsCount() - albums.getFooterViewsCount());
		// another user's collections opened after mine: my first album row still opens my first album
		backend.table("collects").add(JSON.parseObject("{userid:'1',type:'7',typeid:'1840'}"));
		// The second screen is opened only for its effect on shared state; mine is then tapped,
		// and its first row must still carry 1810.
		open(CollectionMainActivity.class, "userid", "1");
		assertEquals("1810", openFirst(mine, 1).getStringExtra("id"));
	}

	@Test
	public void offlineMyCollectedAlbumsAndSongwritingStopRefreshing() {
		loginAs("1701");
		// With offline() in effect before the screen opens, pages 1 and 5 must each end with their
		// list not refreshing.
		offline();
		CollectionMainActivity mine = open(CollectionMainActivity.class, "userid", "1701");
		ViewPager pager = (ViewPager) mine.findViewById(R.id.id_viewpager);
		for (int i : new int[] {1, 5}) {
			pager.setCurrentItem(i);
			settle();
			// Reads page i's PullToRefreshPagedListView through the fragment the adapter returns.
			View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
			assertFalse("tab " + i, ((PullToRefreshPagedListView) tab.findViewById(R.id.listview)).isRefreshing());
		}
	}

	@Test
	public void offlineMyCollectionsClosedBeforeTheAlbumAndSongwritingRepliesComeBack() throws Exception {
		loginAs("1701");
		offline();
		CountDownLatch held = new CountDownLatch(1); // the tabs' loads wait in line until the screen is gone
		// AsyncTask.SERIAL_EXECUTOR runs one task at a time, so tasks the screen queues after this
		// blocking one cannot start until countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		ActivityController<CollectionMainActivity> closed = Robolectric.buildActivity(CollectionMainActivity.class,
				new Intent().putExtra("userid", "1701")).setup();
		((ViewPager) closed.get().findViewById(R.id.id_viewpager)).setCurrentItem(5);
		// The screen is finished and destroyed while its loads are still held, then the loads are
		// released; the test passes if settle() handles the late replies without throwing.
		closed.get().finish();
		closed.pause().stop().destroy();
		held.countDown();
		settle();
	}

	@Test
	public void aStudioAndTwoPackagesCollectedOnTheirPagesAreListedUnderMyCollectionsAndOpenThem() {
		login();
		// Studio comid 1 is collected here and must later appear on collections page 2.
		ProfessionalRecordingInfoActivity studio = open(ProfessionalRecordingInfoActivity.class, "comid", "1");
		studio.findViewById(R.id.l_collection).performClick();
		settle();
		// Package 1531 is opened with type 3 and package 1532 with type 4; each collect tap must
		// land on the collections page of the same number.
		for (String[] pk : new String[][] {{"1531", "3"}, {"1532", "4"}}) {
			open(RecordingPackageInfoActivity.class, "pk_id", pk[0], "type", pk[1]).findViewById(R.id.l_collection).performClick();
			settle();
		}
		CollectionMainActivity mine = open(CollectionMainActivity.class, "userid", "1");
		ViewPager pager = (ViewPager) mine.findViewById(R.id.id_viewpager);
		// Page 2 is selected and settled before it is read, so that its fragment has a view.
		pager.setCurrentItem(2);
		settle();
		assertTrue(texts(tab(mine, 2)).toString(), texts(tab(mine, 2)).contains("宝鹏音乐工作室"));
		assertEquals("1", openFirst(mine, 2).getStringExtra("comid"));
		pager.setCurrentItem(4); // 录音套餐 (3) and MV套餐 (4) each open their own package
		settle();
		assertEquals("1531", openFirst(mine, 3).getStringExtra("pk_id"));
		assertEquals("1532", openFirst(mine, 4).getStringExtra("pk_id"));
	}

	/**
	 * Reaches page i's fragment through the pager's adapter and returns the first PagedListView in
	 * its view tree, or null if there is none.
	 */
	private PagedListView tab(CollectionMainActivity mine, int i) {
		ViewPager pager = (ViewPager) mine.findViewById(R.id.id_viewpager);
		return find(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView(), PagedListView.class);
	}

	/** Taps the first row of tab i and returns what it started. */
	private Intent openFirst(CollectionMainActivity mine, int i) {
		// Header rows come first, so the first data row sits at getHeaderViewsCount(); the adapter
		// builds the row view fresh instead of taking it from the screen.
		PagedListView list = tab(mine, i);
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		return next(mine);
	}

	@Test
	public void searchFindsWorksUsersAndAlbumsByText() {
		// The album named 秋日私语 lets the text 秋日 match it on the albums tab, rdo3.
		backend.table("albums").add(JSON.parseObject("{albumId:'1790',userid:'1',albumName:'秋日私语',albumIntro:'',isRelease:'1',wids:[]}"));
		login();
		SearchActivity search = open(SearchActivity.class);
		((EditText) search.findViewById(R.id.search)).setText("秋日");
		search.findViewById(R.id.rdo3).performClick();
		settle();
		assertTrue(shown(search).toString(), shown(search).contains("秋日私语"));
		((EditText) search.findViewById(R.id.search)).setText("夏日");
		// rdo1 searches works, where 夏日 must match user 1's work 夏日的风.
		search.findViewById(R.id.rdo1).performClick();
		settle();
		assertTrue(shown(search).toString(), shown(search).contains("夏日的风"));
		search.findViewById(R.id.rdo3).performClick(); // the albums tab, then the keyboard's Send key
		settle();
		((EditText) search.findViewById(R.id.search)).setText("秋日");
		((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		settle();
		assertTrue(shown(search).toString(), shown(search).contains("秋日私语"));
	}

	@Test
	public void myTabShowsTheUserAndOpensEntriesOrAsksToLogIn() {
		// Opened before login(), so the tab shows the log-in prompt and the collections button
		// leads to LoginActivity.
		MyActivity out = open(MyActivity.class);
		assertTrue(shown(out).contains("请登录/注册"));
		out.findViewById(R.id.sc_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());

		// Balances are set before login() so that the tab reads them; money 12.5 must be shown
		// with two decimals, as ￥12.50.
		backend.find("users", "userid", "1").put("bpBean", "5");
		backend.find("users", "userid", "1").put("money", "12.5");
		login();
		MyActivity my = open(MyActivity.class);
		assertTrue(shown(my).toString(), shown(my).contains("测试用户"));
		assertTrue(shown(my).toString(), shown(my).contains("￥12.50"));
		my.findViewById(R.id.sc_btn).performClick();
		// Once logged in, the collections button must open CollectionMainActivity for userid 1.
		assertEquals("1", follow(my, CollectionMainActivity.class).getIntent().getStringExtra("userid"));
	}

	/**
	 * Searches depth-first, taking children in index order; returns v itself when it already
	 * matches and null when nothing matches.
	 */
	private static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) return t;
			}
		return null;
	}
}
