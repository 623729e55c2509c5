/*
 * Drives the life-show screens under Robolectric against the test backend, checking both what each
 * screen shows and what the backend stored. Each test logs in, opens a screen, clicks through
 * popups and child screens, and hands child results back by hand with back, because Robolectric
 * does not deliver a finished activity's result to its caller. Photo uploads use a temp file
 * filled with the backend's poster1.png bytes. served maps a stored file URL back to its bytes, so
 * uploaded and stored contents can be compared byte for byte.
 */
package com.rentalix.baopeng.jobs;

import static backend.Backend.obj;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.LifeShowActivity;
import com.rentalix.baopeng.activity.LifeShowDetailActivity;
import com.rentalix.baopeng.activity.LikelistActivity;
import com.rentalix.baopeng.activity.MyLifeShowActivity;
import com.rentalix.baopeng.activity.MyShowMainActivity;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.activity.SelectPictureActivity;
import com.rentalix.baopeng.activity.ShowReleaseActivity;
import com.rentalix.baopeng.activity.SmallScreenActivity;
import com.rentalix.baopeng.activity.SmallScreenReleaseActivity;
import com.rentalix.baopeng.activity.WorkShowForwardActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Life shows: post (text, photos, a short video), the feed, one show's page, deleting my own. */
public class LifeShowTest extends AppTest {
	/**
	 * Feed, follow and detail checks find the seeded show's row by this exact text, so it must
	 * match the seeded content character for character.
	 */
	private static final String SEEDED = "周末和乐队排练，新歌快写好了"; // user 11001's show 11501 (seed-lifeshow.json)

	/**
	 * Reads from the application's most recently shown popup, so it must be called right after the
	 * click that opened the popup; once another popup opens, the earlier one can no longer be
	 * reached this way.
	 */
	private static View popup(int id) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w.getContentView().findViewById(id);
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	private void back(Activity caller, IntentForResult request, Activity done) {
		// Asserting the child finished first ensures the result code and intent handed over are
		// the ones it set before finishing.
		assertTrue(done.isFinishing());
		// The request's own intent is passed because the shadow matches it to the request code the
		// caller used when it started the child.
		shadowOf(caller).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		// Settling runs the work the caller started in its result handler before the test inspects
		// the caller.
		settle();
	}

	/**
	 * Gives the picker and cover flows a real file path whose bytes the tests later compare with
	 * what the backend stored.
	 */
	private File picture() throws Exception {
		File f = File.createTempFile("pic", ".png");
		Files.write(f.toPath(), backend.files.get("poster1.png"));
		return f;
	}

	/**
	 * Drops the Backend.FILES prefix and uses the rest as the key into backend.files; for a URL of
	 * FILES + "a.png" the key is "a.png". The URL must start with that prefix, or the key is
	 * wrong.
	 */
	private static byte[] served(Backend b, String url) {
		return b.files.get(url.substring(Backend.FILES.length()));
	}

	@Test
	public void aTextOrPhotoPostIsReleasedAndTheFeedShowsItButAnEmptyTextOrAPhotoPostWithoutAPhotoIsRefused() throws Exception {
		login();
		LifeShowActivity feed = open(LifeShowActivity.class);
		// The first item of the add popup starts the release screen for a result, which back
		// delivers to the feed later.
		feed.findViewById(R.id.add_shx).performClick();
		popup(R.id.more_window_local).performClick();
		IntentForResult toText = shadowOf(feed).getNextStartedActivityForResult();
		ShowReleaseActivity text = start(ShowReleaseActivity.class, toText.intent);
		// Publishing with empty content must raise the toast and send nothing, checked against the
		// backend's request log.
		text.findViewById(R.id.title_right).performClick();
		settle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(backend.requests.toString().contains("lifeshow/release"));
		((EditText) text.findViewById(R.id.content_et)).setText("今天录了一首新歌");
		text.findViewById(R.id.title_right).performClick();
		settle();
		// The text is expected in the feed only after the release screen's result has been relayed
		// to the feed.
		back(feed, toText, text);
		assertTrue(texts(list(feed)).contains("今天录了一首新歌"));

		feed.findViewById(R.id.add_shx).performClick();
		// The second popup item opens the same release screen, where content alone is refused
		// until a picture is attached.
		popup(R.id.more_window_online).performClick();
		IntentForResult toPhotos = shadowOf(feed).getNextStartedActivityForResult();
		ShowReleaseActivity photos = start(ShowReleaseActivity.class, toPhotos.intent);
		((EditText) photos.findViewById(R.id.content_et)).setText("没有照片");
		photos.findViewById(R.id.title_right).performClick();
		settle();
		assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(backend.find("lifeshow", "content", "没有照片"));
		GridView g = (GridView) photos.findViewById(R.id.gridView);
		g.performItemClick(g.getChildAt(0), 0, 0); // the add tile
		// The pick item of the add-tile popup must start SelectPictureActivity for a result.
		popup(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(SelectPictureActivity.class.getName(), pick.intent.getComponent().getClassName());
		File pic = picture();
		// The picker's answer is delivered directly, carrying the temp file's path in the
		// selected-picture list extra the release screen reads.
		shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("intent_selected_picture", new ArrayList<>(Arrays.asList(pic.getPath()))));
		((EditText) photos.findViewById(R.id.content_et)).setText("新照片");
		photos.findViewById(R.id.title_right).performClick();
		settle();
		back(feed, toPhotos, photos);
		JSONObject posted = backend.find("lifeshow", "content", "新照片");
		// Exactly one picture entry is stored, and its original URL serves the temp file's exact
		// bytes, so the upload carried the file unchanged.
		assertEquals(1, posted.getJSONArray("picture").size());
		assertArrayEquals(Files.readAllBytes(pic.toPath()), served(backend, posted.getJSONArray("picture").getJSONObject(0).getString("original")));
		assertTrue(texts(list(feed)).contains("新照片"));
	}

	@Test
	public void aShortVideoIsRecordedAndPostedAndItsResultReachesTheFeed() throws Exception {
		login();
		LifeShowActivity feed = open(LifeShowActivity.class);
		feed.findViewById(R.id.add_shx).performClick();
		// The third popup item starts the recorder screen for a result.
		popup(R.id.more_window_delete).performClick();
		IntentForResult toCamera = shadowOf(feed).getNextStartedActivityForResult();
		SmallScreenActivity camera = start(SmallScreenActivity.class, toCamera.intent);
		View shoot = camera.findViewById(R.id.shoot_button);
		// A down event, five seconds of main-looper time, then an up event make a held press; the
		// up event ends recording and the camera screen must finish.
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
		assertTrue(camera.isFinishing());
		Intent toRelease = next(camera);
		// the release screen answers the feed, past the finished camera screen
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, toRelease.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		// the device's camera stand-in records nothing: this is the small file the recorder writes
		byte[] video = "tiny mp4".getBytes();
		// The output path arrives in the "text" extra, and the known bytes are written there
		// before the release screen starts, so its upload reads them.
		Files.write(new File(toRelease.getStringExtra("text")).toPath(), video);
		SmallScreenReleaseActivity post = start(SmallScreenReleaseActivity.class, toRelease);
		((EditText) post.findViewById(R.id.content_et)).setText("九秒小视频");
		post.findViewById(R.id.title_right).performClick();
		settle();
		// The result goes back against the camera request, because the forwarded-result flag makes
		// the release screen answer that request.
		back(feed, toCamera, post);
		assertArrayEquals(video, served(backend, backend.find("lifeshow", "content", "九秒小视频").getString("vediopath")));
		assertTrue(texts(list(feed)).contains("九秒小视频"));
	}

	@Test
	public void theFeedShowsAllOrFollowedShowsALikeFromTheListCountsAndTheCoverChanges() throws Exception {
		login();
		LifeShowActivity feed = open(LifeShowActivity.class);
		// With all shows the seeded one is listed; gz_btn switches to followed shows, where it
		// drops out while no follow row exists.
		assertTrue(texts(list(feed)).contains(SEEDED));
		feed.findViewById(R.id.gz_btn).performClick();
		settle();
		assertFalse(texts(list(feed)).contains(SEEDED));
		backend.table("follows").add(obj("userid", "1", "to_user", "11001")); // a follow made on the profile screen
		// Clicking again reloads the list after the follow row was added, so the seeded row can be
		// found.
		feed.findViewById(R.id.gz_btn).performClick();
		settle();
		// A like from the list row must set the row's count to 1, store one like for show 11501
		// and give its owner 11001 a notice whose typeid is that show.
		row(list(feed), SEEDED).findViewById(R.id.praise_ll).performClick();
		settle();
		assertEquals("1", ((TextView) row(list(feed), SEEDED).findViewById(R.id.zan_count_btn)).getText().toString());
		assertEquals(1, backend.where("lifeshowlikes", "lid", "11501").size());
		assertEquals("11501", backend.where("notices", "userid", "11001").get(0).getString("typeid"));

		// Tapping the cover image offers a pick that uses the system ACTION_PICK, answered here
		// with a file URI.
		feed.findViewById(R.id.imageView1).performClick();
		popup(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File pic = picture();
		shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		settle();
		// The cover is stored as a JSON string in the user's backgrounp field; its origin URL must
		// serve the picked bytes and match the cached user bean, so local state was updated as
		// well as the backend.
		String cover = JSON.parseObject(backend.find("users", "userid", "1").getString("backgrounp")).getString("origin");
		assertArrayEquals(Files.readAllBytes(pic.toPath()), served(backend, cover));
		assertEquals(cover, JSON.parseObject(app().getMyUserBeanManager().getInstance().getBackgrounp()).getString("origin"));
	}

	@Test
	public void oneShowIsLikedCommentedForwardedAndSharedAndItsLikersListed() {
		login();
		LifeShowActivity feed = open(LifeShowActivity.class);
		row(list(feed), SEEDED).performClick();
		LifeShowDetailActivity detail = start(LifeShowDetailActivity.class, next(feed));
		assertTrue(shown(detail).contains(SEEDED));
		// The delete button is hidden on a show that another user released.
		assertEquals(View.GONE, detail.findViewById(R.id.delete_btn).getVisibility());
		TextView likes = (TextView) detail.findViewById(R.id.likecount);
		for (String count : new String[] {"1", "0", "1"}) { // like, unlike, like
			detail.findViewById(R.id.praise_ll).performClick();
			settle();
			assertEquals(count, likes.getText().toString());
		}
		detail.findViewById(R.id.like_layout).performClick();
		// The likers list must include the logged-in user's name after the final like.
		LikelistActivity likers = start(LikelistActivity.class, next(detail));
		assertTrue(shown(likers).contains("测试用户"));

		detail.findViewById(R.id.pl_btn).performClick();
		IntentForResult toReply = shadowOf(detail).getNextStartedActivityForResult();
		ReplyActivity reply = start(ReplyActivity.class, toReply.intent);
		((EditText) reply.findViewById(R.id.content)).setText("好听！");
		reply.findViewById(R.id.detail_btn).performClick();
		settle();
		back(detail, toReply, reply);
		assertTrue(shown(detail).contains("好听！"));
		assertEquals("1", ((TextView) detail.findViewById(R.id.commentcount)).getText().toString());
		assertEquals(3, backend.where("notices", "userid", "11001").size()); // two likes and the comment
		ListView comments = (ListView) detail.findViewById(R.id.lv_user_comment_replys);
		// The long-click listener is called directly on the first comment row; confirming the
		// dialog must remove the comment from screen and leave the backend's comment table empty.
		comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertFalse(shown(detail).contains("好听！"));
		assertTrue(backend.table("lifeshowcomments").isEmpty());

		detail.findViewById(R.id.zf_btn).performClick();
		// The first forward item opens the in-app forward screen; the stored forward must carry
		// forwardid 11501.
		popup(R.id.more_window_local).performClick();
		WorkShowForwardActivity forward = start(WorkShowForwardActivity.class, next(detail));
		((EditText) forward.findViewById(R.id.content_et)).setText("转给大家听");
		forward.findViewById(R.id.play_btn).performClick();
		settle();
		assertTrue(forward.isFinishing());
		assertEquals("11501", backend.find("lifeshow", "content", "转给大家听").getString("forwardid"));

		detail.findViewById(R.id.zf_btn).performClick();
		popup(R.id.more_window_online).performClick(); // WeChat
		// The started intent wraps the share intent in EXTRA_INTENT, and the shared text must end
		// with this show's path.
		Intent share = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/lifeshow/11501"));
	}

	@Test
	public void myOwnShowsAreListedOnMyTabAndDeletedFromTheListOrFromTheirPage() {
		login();
		// two shows user 1 released earlier (posting is the first test's job)
		backend.table("lifeshow").add(0, obj("lid", "11601", "userid", "1", "content", "我的第一条", "createtime", "2026-12-11 10:00:00"));
		backend.table("lifeshow").add(0, obj("lid", "11602", "userid", "1", "content", "我的第二条", "createtime", "2026-12-12 10:00:00"));
		MyShowMainActivity shows = open(MyShowMainActivity.class, "uid", "1");
		// My tab hosts MyLifeShowActivity as a child activity under the tag rdo1 of the local
		// activity manager.
		MyLifeShowActivity mine = (MyLifeShowActivity) shows.getLocalActivityManager().getActivity("rdo1");
		assertTrue(texts(list(mine)).containsAll(Arrays.asList("我的第一条", "我的第二条")));
		assertFalse(texts(list(mine)).contains(SEEDED));
		// Deleting from the list row needs no confirm dialog and removes both the row and the
		// backend row.
		row(list(mine), "我的第一条").findViewById(R.id.delete_btn).performClick();
		settle();
		assertFalse(texts(list(mine)).contains("我的第一条"));
		assertNull(backend.find("lifeshow", "lid", "11601"));

		LifeShowActivity feed = open(LifeShowActivity.class);
		row(list(feed), "我的第二条").performClick();
		IntentForResult toDetail = shadowOf(feed).getNextStartedActivityForResult();
		LifeShowDetailActivity detail = start(LifeShowDetailActivity.class, toDetail.intent);
		// Deleting from the detail page needs the confirm dialog; the finished detail's result
		// must make the feed drop the row.
		detail.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		back(feed, toDetail, detail);
		assertFalse(texts(list(feed)).contains("我的第二条"));
		assertNull(backend.find("lifeshow", "lid", "11602"));
	}
}
