/*
 * Drives the work-show screens as a user would: it taps views, answers pickers and dialogs, and
 * calls settle() after each action that reaches the backend. Only then does it check both the
 * screen and the backend tables the action changed, such as warehouse, workshow, worklikes,
 * workcomments, collects and users. Tests log in before acting, except that the like test first
 * clears the user to check that liking and commenting lead to the login screen. The private
 * helpers at the end find rows by their text: feed() opens the feed on its square tab, detail()
 * opens one work's page from it, at() returns a row position and header() finds a view inside the
 * list's header rows.
 */
package com.rentalix.baopeng.jobs;

import static backend.Backend.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AddWordActivity;
import com.rentalix.baopeng.activity.AddWordNextActivity;
import com.rentalix.baopeng.activity.AppointmentSelectActivity;
import com.rentalix.baopeng.activity.CollectionActivity;
import com.rentalix.baopeng.activity.LikelistActivity;
import com.rentalix.baopeng.activity.MyShowMainActivity;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.activity.UploadWorkActivity;
import com.rentalix.baopeng.activity.WorkReleaseActivity;
import com.rentalix.baopeng.activity.WorkShowActivity;
import com.rentalix.baopeng.activity.WorkShowDetailActivity;
import com.rentalix.baopeng.activity.WorkShowForwardActivity;
import com.rentalix.baopeng.activity.WorksLibraryActivity;
import com.rentalix.baopeng.ui.common.TourLogActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The work-show jobs: works library, publish, feed, one work (like, comment, collect, forward, share, delete, tip), a user's works. */
public class WorkShowJobsTest extends AppTest {
	@Test
	public void uploadedWorkIsListedInMyLibraryAndCanBeDeleted() throws Exception {
		login();
		// Storage, phone state and camera permissions are granted before the upload screen opens,
		// so the picker steps below run with them held.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		UploadWorkActivity upload = open(UploadWorkActivity.class);
		upload.findViewById(R.id.addword).performClick();
		AddWordActivity words = follow(upload, AddWordActivity.class);
		// The field layout's children are addressed by position. The asserts below show that child
		// 0 is the song name, 6 the mixer and 7 the recording room. Child 1 gets the user's name
		// and the other children stay empty.
		LinearLayout fields = (LinearLayout) words.findViewById(R.id.field_layout);
		((EditText) fields.getChildAt(0)).setText("雨夜");
		((EditText) fields.getChildAt(1)).setText("测试用户");
		((EditText) fields.getChildAt(6)).setText("录音师甲");
		((EditText) fields.getChildAt(7)).setText("一号棚");
		words.findViewById(R.id.next_btn).performClick();
		AddWordNextActivity step2 = follow(words, AddWordNextActivity.class);

		step2.findViewById(R.id.head_btn).performClick(); // cover: from the gallery
		// The cover and the music both go through the same popup button, btn_pick_photo. pick()
		// then answers the intent that step2 started with a temp file.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		pick(step2, file("cover.png", "png"));
		step2.findViewById(R.id.music_select).performClick(); // music: a local mp3
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		pick(step2, file("song.mp3", "ID3 mp3"));
		((EditText) step2.findViewById(R.id.add_content)).setText("雨一直下");
		step2.findViewById(R.id.submit_btn).performClick();
		settle();

		JSONObject stored = backend.find("warehouse", "song", "雨夜");
		assertEquals("1", stored.getString("userid"));
		assertEquals("雨一直下", stored.getString("lyric"));
		assertEquals("录音师甲", stored.getString("mixer"));
		assertEquals("一号棚", stored.getString("recordroom"));
		String music = stored.getString("fileurl");
		// The last path segment of the stored fileurl is the key of the uploaded bytes in
		// backend.files. For example, a URL ending in /abc.mp3 is looked up as abc.mp3, and those
		// bytes must equal the test file's content.
		assertEquals("ID3 mp3", new String(backend.files.get(music.substring(music.lastIndexOf('/') + 1)), "UTF-8"));
		// Submitting the second step finishes both earlier upload screens as well, not only
		// itself.
		assertTrue(words.isFinishing() && upload.isFinishing());
		// Pads user 1's works to 101 by copying the stored row. The loop starts at the current
		// count, so with one work it adds 100 rows; i = 5 gives sid 955 and song 练习曲5. Each copy
		// is made through a new HashMap so the original row stays unchanged.
		for (int i = backend.where("warehouse", "userid", "1").size(); i < 101; i++) { // 101 works: two pages of the work shop
			JSONObject s = new JSONObject(new HashMap<>(stored));
			s.putAll(obj("sid", "95" + i, "song", "练习曲" + i));
			backend.table("warehouse").add(s);
		}
		WorkShopMainActivity shop = follow(step2, WorkShopMainActivity.class);
		assertTrue(shown(shop).contains("雨夜"));
		// The shop's first fragment holds the list of the user's own works, which is the list
		// paged below.
		PagedListView works = (PagedListView) list(shop.getSupportFragmentManager().getFragments().get(0).getView()); // the first tab: my works
		works.onScroll(works, 0, works.getCount(), works.getCount()); // scrolled to the end: the next page
		settle();
		// The count of 101 rows can only be reached once the end-of-list scroll above has loaded
		// the second page.
		assertEquals(101, rows(works).size());

		WorksLibraryActivity library = open(WorksLibraryActivity.class, "type", "1");
		ListView lv = list(library);
		int p = at(lv, "雨夜");
		// The long-click listener is called directly with a null view at the row's position.
		// Confirming the dialog that follows must remove the work from both the list and the
		// warehouse table.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, p, p);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertEquals(-1, at(lv, "雨夜"));
		assertNull(backend.find("warehouse", "song", "雨夜"));
	}

	@Test
	public void libraryWorkIsPublishedToTheFeedOnlyOnceChosen() {
		login();
		WorkShowActivity feed = feed();
		feed.findViewById(R.id.add_shx).performClick();
		WorkReleaseActivity release = follow(feed, WorkReleaseActivity.class);
		// Sending before any work is chosen only shows a toast and stores nothing in workshow.
		release.findViewById(R.id.fs_btn).performClick();
		assertEquals("请选择作品", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.where("workshow", "content", "新歌发布").isEmpty());

		release.findViewById(R.id.work_layout).performClick();
		WorksLibraryActivity library = follow(release, WorksLibraryActivity.class);
		ListView lv = list(library);
		int p = at(lv, "雨后");
		lv.performItemClick(null, p, p);
		// After each pick, answer(release, picker) runs before the next step on release, so the
		// chosen song and type are in place when fs_btn is tapped.
		answer(release, library);
		release.findViewById(R.id.r_workshow_type).performClick();
		AppointmentSelectActivity kind = follow(release, AppointmentSelectActivity.class);
		((ListView) kind.findViewById(R.id.listview)).performItemClick(null, 0, 0); // 原创
		answer(release, kind);
		((EditText) release.findViewById(R.id.content_et)).setText("新歌发布");
		release.findViewById(R.id.fs_btn).performClick();
		settle();

		// The release screen's result is handed to the feed before the feed's list is checked for
		// the new work.
		answer(feed, release);
		JSONObject work = backend.find("workshow", "content", "新歌发布");
		// Row 0 of the type picker is stored as type 1, and the song chosen in the library becomes
		// the work's song.
		assertEquals("1", work.getString("type"));
		assertEquals("雨后", work.getString("song"));
		assertTrue(at(feed.listView, "新歌发布") >= 0);
	}

	@Test
	public void feedShowsTheSquareTheCoversAndFollowedUsersWorksPageByPage() {
		login();
		WorkShowActivity feed = feed();
		PagedListView lv = feed.listView;
		// On the square, 晚风 and 夏日的风 are listed and the cover 后来 is not; the covers tab below
		// reverses this for 晚风.
		assertTrue(at(lv, "晚风") >= 0 && at(lv, "夏日的风") >= 0);
		assertEquals(-1, at(lv, "后来"));
		header(lv, R.id.fcsq_btn).performClick(); // covers (翻唱)
		settle();
		assertTrue(at(lv, "后来") >= 0);
		assertEquals(-1, at(lv, "晚风"));
		backend.table("follows").add(obj("userid", "1", "to_user", "9101")); // he follows 9101 (the people area's follow)
		header(lv, R.id.gz_btn).performClick();
		settle();
		// The followed tab lists 9101's works of both kinds, 晚风 and 后来, but not 夏日的风, which 9101
		// did not publish.
		assertTrue(at(lv, "后来") >= 0 && at(lv, "晚风") >= 0);
		assertEquals(-1, at(lv, "夏日的风"));

		header(lv, R.id.sq_btn).performClick();
		settle();
		for (int i = 1; i <= 30; i++) { // 9101 publishes 30 more works
			JSONObject w = new JSONObject(new HashMap<>(backend.find("workshow", "wid", "9111")));
			w.putAll(obj("wid", "92" + i, "song", "练习曲" + i));
			// Each copy is inserted at index 0, so 练习曲30, added last, ends up first, ahead of
			// every earlier work.
			backend.table("workshow").add(0, w);
		}
		lv.setSelection(0); // back at the top of the list
		PullToRefreshPagedListView pull = feed.pullToRefreshView; // pull down: page 1 again
		// The pull-to-refresh view is measured and laid out at 480 by 800 so its touch handling
		// has a size to work with.
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// Simulates a drag: ACTION_DOWN at y 100, then moves to 200 and 400. That is a 300 pixel
		// pull down, released at 400 on the next line.
		for (float y : new float[] {100, 200, 400}) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		settle();
		// After the refresh the 30 new works push 夏日的风 off the first page. The end-of-list scroll
		// below loads the next page and brings it back.
		assertTrue(at(lv, "练习曲30") >= 0);
		assertEquals(-1, at(lv, "夏日的风"));
		lv.onScroll(lv, 0, lv.getCount(), lv.getCount()); // scrolled to the end: the next page
		settle();
		assertTrue(at(lv, "夏日的风") >= 0);
	}

	@Test
	public void likingAWorkNeedsALoginCountsAndListsTheLiker() {
		// Clearing the stored user logs out, so both like and comment must start LoginActivity and
		// no like may be stored.
		app().getMyUserBeanManager().clean();
		WorkShowActivity feed = feed();
		WorkShowDetailActivity detail = detail(feed, "晚风");
		detail.findViewById(R.id.praise_ll).performClick();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		detail.findViewById(R.id.pl_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		assertTrue(backend.table("worklikes").isEmpty());

		login();
		detail(feed, "夏日的风"); // a second work's page is open too: the like stays with the first
		detail.findViewById(R.id.praise_ll).performClick();
		settle();
		// The like row holds the first page's work id 9111, even though a second work's page was
		// opened last.
		assertEquals("9111", backend.find("worklikes", "userid", "1").getString("wid"));
		assertEquals("1", ((TextView) detail.findViewById(R.id.likecount)).getText().toString());
		// The notice goes to the work's owner 9101 and comes from the liker, user 1.
		assertEquals("9101", backend.find("notices", "fromid", "1").getString("userid"));
		detail.findViewById(R.id.like_layout).performClick();
		LikelistActivity likers = follow(detail, LikelistActivity.class);
		assertTrue(shown(likers).contains("测试用户"));
		// A second tap on praise_ll removes the like, taking the count back from 1 to 0.
		detail.findViewById(R.id.praise_ll).performClick();
		settle();
		assertEquals("0", ((TextView) detail.findViewById(R.id.likecount)).getText().toString());
	}

	@Test
	public void commentsAndRepliesAreListedAndMyOwnCanBeDeleted() {
		login();
		WorkShowDetailActivity detail = detail(feed(), "晚风");
		detail.findViewById(R.id.pl_btn).performClick();
		ReplyActivity reply = follow(detail, ReplyActivity.class);
		// An empty reply is rejected with a toast before anything reaches workcomments.
		reply.findViewById(R.id.detail_btn).performClick();
		assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.table("workcomments").isEmpty());
		((EditText) reply.findViewById(R.id.content)).setText("好听");
		reply.findViewById(R.id.detail_btn).performClick();
		settle();
		answer(detail, reply);
		ListView comments = (ListView) detail.findViewById(R.id.lv_user_comment_replys);
		assertTrue(at(comments, "好听") >= 0);
		assertEquals("1", ((TextView) detail.findViewById(R.id.commentcount)).getText().toString());

		// The reply button lives inside the row view, so the row is built through the adapter and
		// its button clicked to answer that comment.
		comments.getAdapter().getView(at(comments, "好听"), null, comments).findViewById(R.id.reply_btn).performClick();
		ReplyActivity answer = follow(detail, ReplyActivity.class);
		((EditText) answer.findViewById(R.id.content)).setText("谢谢");
		answer.findViewById(R.id.detail_btn).performClick();
		settle();
		answer(detail, answer);
		// The answer is stored as a child: its pid equals the cid of the comment it replies to.
		assertEquals(backend.find("workcomments", "content", "好听").getString("cid"), backend.find("workcomments", "content", "谢谢").getString("pid"));
		int p = at(comments, "谢谢");
		// Long-pressing the user's own answer and confirming the dialog must remove it from both
		// the list and the table.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, p, p);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertEquals(-1, at(comments, "谢谢"));
		assertNull(backend.find("workcomments", "content", "谢谢"));
	}

	@Test
	public void collectedWorkIsInMyCollectionUntilLongPressed() {
		login();
		WorkShowDetailActivity detail = detail(feed(), "晚风");
		detail.findViewById(R.id.collection_btn).performClick();
		settle();
		// Collecting stores a collects row for user 1 whose typeid is the work's id, 9111.
		assertEquals("9111", backend.find("collects", "userid", "1").getString("typeid"));
		CollectionActivity mine = open(CollectionActivity.class);
		int p = at(mine.listView, "晚风");
		assertTrue(p >= 0);
		mine.listView.getOnItemLongClickListener().onItemLongClick(mine.listView, null, p, p);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertEquals(-1, at(mine.listView, "晚风"));
		assertTrue(backend.where("collects", "userid", "1").isEmpty());
	}

	@Test
	public void workIsSharedAndForwardedWithACommentFromItsPageAndTheFeed() {
		login();
		WorkShowActivity feed = feed();
		WorkShowDetailActivity detail = detail(feed, "晚风");
		detail.findViewById(R.id.zf_btn).performClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.more_window_online).performClick(); // WeChat friends
		// The chooser started by more_window_online carries the share intent in EXTRA_INTENT; its
		// text must end with the work's portal URL for wid 9111.
		Intent share = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/portal/workshow/9111"));
		popup.findViewById(R.id.more_window_local).performClick();
		forward(detail, "推荐");
		// Each forward adds one to the work's forwardcount, whether made from its page or from the
		// feed row's share_ll, so two forwards give 2.
		assertEquals("1", backend.find("workshow", "wid", "9111").getString("forwardcount"));

		feed.listView.getAdapter().getView(at(feed.listView, "晚风"), null, feed.listView).findViewById(R.id.share_ll).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_window_local).performClick();
		forward(feed, "再推荐");
		assertEquals("2", backend.find("workshow", "wid", "9111").getString("forwardcount"));
		assertEquals("1", backend.find("workforwards", "content", "再推荐").getString("userid"));
	}

	@Test
	public void myOwnWorkIsDeletedAndLeavesTheFeed() {
		login();
		WorkShowActivity feed = feed();
		// The delete button stays hidden on 晚风, which belongs to 9101, and is shown on 夏日的风, the
		// logged-in user's work with wid 2001.
		assertEquals(View.GONE, detail(feed, "晚风").findViewById(R.id.delete_btn).getVisibility());
		WorkShowDetailActivity detail = detail(feed, "夏日的风");
		detail.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		// The deleted row is expected to be gone only after the detail screen's result has been
		// given to the feed.
		answer(feed, detail);
		assertEquals(-1, at(feed.listView, "夏日的风"));
		assertNull(backend.find("workshow", "wid", "2001"));
	}

	@Test
	public void tipGoesToTheOwnerAndShowsInTheTipLog() {
		// User 1 starts with 10 beans, so tipping 3 leaves 10 - 3 = 7, and the owner 9101 ends
		// with 3.
		backend.find("users", "userid", "1").put("bpBean", "10");
		login();
		WorkShowDetailActivity detail = detail(feed(), "晚风");
		detail.findViewById(R.id.tv_play).performClick();
		View tip = shadowOf(app()).getLatestPopupWindow().getContentView();
		((EditText) tip.findViewById(R.id.et_tour_num)).setText("3");
		tip.findViewById(R.id.btn_tour_sure).performClick();
		settle();
		assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("7", backend.find("users", "userid", "1").getString("bpBean"));
		assertEquals("3", backend.find("users", "userid", "9101").getString("bpBean"));
		detail.findViewById(R.id.btn_dsjl).performClick();
		TourLogActivity log = follow(detail, TourLogActivity.class);
		assertTrue(shown(log).contains("测试用户打赏了3爆棚豆"));
	}

	@Test
	public void aUsersWorksTabListsOnlyHisWorks() {
		login();
		MyShowMainActivity shows = open(MyShowMainActivity.class, "uid", "9101");
		((RadioGroup) shows.findViewById(R.id.rgOperator)).check(R.id.rdo2);
		settle();
		List<String> seen = texts(shows.findViewById(R.id.container));
		assertTrue(seen.contains("晚风") && seen.contains("后来"));
		assertFalse(seen.contains("夏日的风"));
	}

	/** The work-show feed on its square (原创). */
	private WorkShowActivity feed() {
		WorkShowActivity feed = open(WorkShowActivity.class);
		header(feed.listView, R.id.sq_btn).performClick();
		settle();
		return feed;
	}

	/** Taps the feed's row of that song: the work's page. */
	private WorkShowDetailActivity detail(WorkShowActivity feed, String song) {
		// The row view's own click opens the work's page, rather than performItemClick on the
		// list.
		feed.listView.getAdapter().getView(at(feed.listView, song), null, feed.listView).performClick();
		return follow(feed, WorkShowDetailActivity.class);
	}

	/** Sends the forward screen that from started, with text. */
	private void forward(Activity from, String text) {
		// from must have just started the forward screen; sending with play_btn must finish it.
		WorkShowForwardActivity forward = follow(from, WorkShowForwardActivity.class);
		((EditText) forward.findViewById(R.id.content_et)).setText(text);
		forward.findViewById(R.id.play_btn).performClick();
		settle();
		assertTrue(forward.isFinishing());
	}

	/** Answers the picker a screen started last with a file. */
	private void pick(Activity a, File f) {
		// next(a) is the picker intent that a started last, and the file's Uri comes back as its
		// result data with RESULT_OK.
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
	}

	private static File file(String name, String content) throws Exception {
		// Each call makes a fresh temp directory, so two files with the same name never overwrite
		// each other.
		File f = new File(Files.createTempDirectory("work").toFile(), name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/** Position of the first row showing text, or -1. */
	private static int at(ListView lv, String text) {
		// Every row is rebuilt through the adapter and its texts searched, and a list with no
		// adapter yet gives -1. When header views exist, ListView's adapter includes them, so
		// returned positions count the headers too.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
		return -1;
	}

	private static View header(ListView lv, int id) {
		// Header rows take the first getHeaderViewsCount() positions of the adapter. The first one
		// holding the id wins; if none does, an AssertionError names the id.
		for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (v != null) return v;
		}
		throw new AssertionError("no header view " + id);
	}
}
