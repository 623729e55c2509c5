/*
 * Drives the board screens end to end: a test logs in, opens the board list and starts the board
 * from its first row. Each later screen is started by hand with start, and each finished screen's
 * result is passed back to its caller with receiveResult so the board or post reloads. Posting is
 * checked three ways (text, a gallery photo, a recorded video), and each check compares what the
 * screen shows with the rows in backend tables such as tiezi and show_likes. settle runs before
 * any check on those tables or on whether an activity has finished.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.activity.SmallScreenActivity;
import com.rentalix.baopeng.activity.SmallScreenReleaseActivity;
import com.rentalix.baopeng.ui.show.BBsActivity;
import com.rentalix.baopeng.ui.show.BbsReleaseActivity;
import com.rentalix.baopeng.ui.show.BbsThemeIndexActivity;
import com.rentalix.baopeng.ui.show.BbsThemeIndexInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Board posts: a board lists its posts; a post is made with text, photos or a video; a post is liked and commented on. */
public class ShowTabBoardTest extends ShowTabTest {
	/**
	 * Opens the board list and starts whatever row 0 launches, so posts made here all go to that
	 * first board.
	 */
	private BbsThemeIndexActivity board() {
		BBsActivity boards = open(BBsActivity.class);
		return start(BbsThemeIndexActivity.class, row(boards, (ListView) boards.findViewById(R.id.listview), 0));
	}

	/** Taps 发帖 and then one of the ways the pop-up offers; returns what it started. */
	private Intent postBy(BbsThemeIndexActivity board, int way) {
		board.findViewById(R.id.tv_post).performClick();
		return clickNext(board, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way));
	}

	/**
	 * Collects tzContent from each tiezi row in table order; the last assertion of the first test
	 * shows that this order is newest first.
	 */
	private List<String> posts() {
		List<String> out = new ArrayList<>();
		for (JSONObject t : backend.table("tiezi")) out.add(t.getString("tzContent"));
		return out;
	}

	@Test
	public void postsWithTextPhotosAndVideoShowOnTheBoard() throws IOException {
		login();
		BbsThemeIndexActivity board = board();
		// A board with no posts shows zero for both its post count and today's count.
		assertTrue(shown(board).contains("帖子：0 | 今日：0"));

		// The more_window_local entry leads to the text-only release screen.
		Intent textWay = postBy(board, R.id.more_window_local);
		BbsReleaseActivity release = start(BbsReleaseActivity.class, textWay);
		release.findViewById(R.id.title_right).performClick();
		// The empty send is refused: a toast is shown and no tiezi row is written.
		settle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(posts().isEmpty());
		((EditText) release.findViewById(R.id.content_et)).setText("第一次发帖");
		release.findViewById(R.id.title_right).performClick();
		settle();
		assertTrue(release.isFinishing());
		// The release was started by hand, so its result code and intent are handed to the board
		// here, which makes the board reload its list.
		shadowOf(board).receiveResult(textWay, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		settle();
		assertTrue(texts(board.findViewById(R.id.zt_listview)).contains("第一次发帖"));

		// photos: picked in the gallery, sent as tz_images and served back
		Intent photoWay = postBy(board, R.id.more_window_online);
		release = start(BbsReleaseActivity.class, photoWay);
		release.findViewById(R.id.title_right).performClick();
		// Content is also empty at this point, yet the toast is about the picture, so the picture
		// check runs before the content check.
		assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
		release.findViewById(R.id.add_photo).performClick();
		Intent gallery = clickNext(release, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo));
		// A real 2×2 PNG is written to the cache so the upload has bytes to compare afterwards.
		File photo = new File(release.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The gallery returns the chosen paths as an ArrayList of strings under
		// intent_selected_picture.
		shadowOf(release).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("intent_selected_picture", new ArrayList<>(Arrays.asList(photo.getPath()))));
		((EditText) release.findViewById(R.id.content_et)).setText("新照片");
		release.findViewById(R.id.title_right).performClick();
		settle();
		assertTrue(release.isFinishing());
		// The stored file is looked up by the last segment of the original URL, e.g.
		// ".../files/abc.png" gives "abc.png", and its bytes must match the local photo.
		String url = backend.find("tiezi", "tzContent", "新照片").getJSONArray("tzImages").getJSONObject(0).getString("original");
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), backend.files.get(url.substring(url.lastIndexOf('/') + 1))));

		// video: recorded on the small screen (held over 3 s), then released with a text
		Intent videoWay = postBy(board, R.id.more_window_delete);
		SmallScreenActivity camera = start(SmallScreenActivity.class, videoWay);
		View shoot = camera.findViewById(R.id.shoot_button);
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Advancing the main looper by 5 s while the button is held passes the 3 s minimum; after
		// ACTION_UP, idle lets the camera start the release screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Intent toRelease = shadowOf(camera).getNextStartedActivity();
		// The text extra carries the path of the video file, so four bytes are written there to
		// give the upload a file.
		Files.write(new File(toRelease.getStringExtra("text")).toPath(), new byte[] { 0, 0, 0, 24 }); // what the camera wrote
		SmallScreenReleaseActivity video = start(SmallScreenReleaseActivity.class, toRelease);
		((EditText) video.findViewById(R.id.content_et)).setText("排练视频");
		video.findViewById(R.id.title_right).performClick();
		settle();
		assertTrue(video.isFinishing());
		// Sending from the release screen also finishes the camera.
		assertTrue(camera.isFinishing());
		assertTrue((toRelease.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0); // the release's result goes to the board
		// Because of the forward flag, the board receives the release's result under the request
		// it made with videoWay.
		shadowOf(board).receiveResult(videoWay, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
		settle();
		assertTrue(texts(board.findViewById(R.id.zt_listview)).contains("排练视频"));
		assertTrue(backend.find("tiezi", "tzContent", "排练视频").getString("vediopath").startsWith("http://app.example/files/"));
		// Three posts were made, oldest first, and the table lists them newest first.
		assertEquals(Arrays.asList("排练视频", "新照片", "第一次发帖"), posts());
	}

	@Test
	public void aPostIsLikedAndCommentedOn() {
		login();
		// This post is made directly through extras start "0" and bbs_id "4001", and it is then
		// expected on the board opened below.
		BbsReleaseActivity release = open(BbsReleaseActivity.class, "start", "0", "bbs_id", "4001");
		((EditText) release.findViewById(R.id.content_et)).setText("求合作");
		release.findViewById(R.id.title_right).performClick();
		settle();
		BbsThemeIndexActivity board = board();
		// performClick returns true only when the found row has a click listener.
		assertTrue(find(board.findViewById(R.id.zt_listview), "求合作").performClick());
		BbsThemeIndexInfoActivity post = start(BbsThemeIndexInfoActivity.class, shadowOf(board).getNextStartedActivity());

		post.findViewById(R.id.praise_ll).performClick();
		settle();
		// The only post is row 0 of tiezi, and its like row in show_likes, keyed by the post id,
		// records userid 1.
		assertEquals("1", backend.find("show_likes", "id", backend.table("tiezi").get(0).getString("tzId")).getString("userid"));
		assertEquals(R.drawable.listitem_praise, liked(post));

		Intent reply = clickNext(post, post.findViewById(R.id.l_reply));
		ReplyActivity comment = start(ReplyActivity.class, reply);
		((EditText) comment.findViewById(R.id.content)).setText("我来！");
		comment.findViewById(R.id.detail_btn).performClick();
		settle();
		assertTrue(comment.isFinishing());
		// The comment screen was started by hand, so its result is passed to the post, which then
		// reloads its replies.
		shadowOf(post).receiveResult(reply, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		settle();
		assertTrue(texts(post.findViewById(R.id.lv_user_comment_replys)).contains("我来！"));
	}
}
