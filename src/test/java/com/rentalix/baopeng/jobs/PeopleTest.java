/*
 * Robolectric tests for the people and messaging screens: profiles, following, lists of fans,
 * follows and visitors, user search, chat, notices, the message board and the photo album. Each
 * test signs in through the base class, opens screens, taps views and checks both the screen texts
 * and the backend's tables and request log. Several tests switch users between steps, so that the
 * actions of one user are seen from the other's screens. The helpers count requests by path, read
 * one adapter row by data index and send a pull-down touch sequence to a list.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AlbumActivity;
import com.rentalix.baopeng.activity.BaseAlbumPhotoGridActivity;
import com.rentalix.baopeng.activity.FollowsCountActivity;
import com.rentalix.baopeng.activity.GalleryActivity;
import com.rentalix.baopeng.activity.MessageBoardActivity;
import com.rentalix.baopeng.activity.MsgChatinfoActivity;
import com.rentalix.baopeng.activity.MsgListActivity;
import com.rentalix.baopeng.activity.MsgMainActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.activity.SearchActivity;
import com.rentalix.baopeng.activity.SystemMsgActivity;
import com.rentalix.baopeng.activity.VisitorsActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.ui.my.MyActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** People and messages: profiles and follow, fans/follows/recommended lists, visitors, user search, chat, notices, message board, photo album. */
public class PeopleTest extends AppTest {
	/** What the list's row for data item i shows. */
	private static List<String> item(ListView l, int i) {
		// Adds the header count so i counts data rows only; e.g. with one header, item 0 is
		// adapter position 1. The row is built fresh by the adapter, not read from the screen.
		return texts(l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l));
	}

	/**
	 * Counts recorded requests whose text contains path, so a path that is a prefix of another
	 * path also counts those.
	 */
	private int sent(String path) {
		int n = 0;
		// Matching is by substring anywhere in the request text.
		for (String r : backend.requests) if (r.contains(path)) n++;
		return n;
	}

	/** A finger drags the list down past the threshold and lets go. */
	private void pullDown(View v) {
		// All four events share one down time so they form a single gesture.
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, moves to 400 and 800, then lifts at 800: a 790 px drag.
		float[] ys = {10, 400, 800, 800};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Events are spaced 50 ms apart at x 50.
		for (int i = 0; i < ys.length; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		// Lets the refresh triggered by the release load before the caller checks the list.
		settle();
	}

	@Test
	public void profileFollowAndUnfollowMoveTheCountsAndTheListsAndRecordTheVisitor() {
		login();
		// Type "3" is the recommended list.
		FollowsCountActivity recommended = open(FollowsCountActivity.class, "type", "3");
		row(list(recommended), "林晓音").performClick();
		PersonalDataActivity profile = follow(recommended, PersonalDataActivity.class);
		assertTrue(shown(profile).contains("唱自己的歌"));
		TextView gz = (TextView) profile.findViewById(R.id.gz_btn);
		// Following updates the button text and both counts once settled.
		gz.performClick();
		settle();
		assertEquals("取消关注", gz.getText().toString());
		// The followed user gains one fan and the signed-in user one follow.
		assertEquals("1", backend.find("users", "userid", "12001").getString("fansCount"));
		assertEquals("1", backend.find("users", "userid", "1").getString("followsCount"));
		PersonalDataActivity again = open(PersonalDataActivity.class, "uid", "12001");
		assertEquals("1", ((TextView) again.findViewById(R.id.fansCount)).getText().toString());
		// Opening his profile twice still counts one visitor.
		assertEquals("1", ((TextView) again.findViewById(R.id.visitorcount)).getText().toString());

		// his fans list shows me; his visitors too (opening his profile recorded me)
		click(profile, R.id.userfans);
		assertTrue(shown(follow(profile, FollowsCountActivity.class)).contains("测试用户"));
		click(profile, R.id.visitors);
		assertTrue(shown(follow(profile, VisitorsActivity.class)).contains("测试用户"));

		// my follows (from My), unfollow from the row: the row goes, and so does the follow
		FollowsCountActivity mine = open(FollowsCountActivity.class, "type", "1", "tt", "1", "uid", "1");
		// Unfollows through the row's own button, not a row click.
		row(list(mine), "林晓音").findViewById(R.id.item_btn).performClick();
		settle();
		assertFalse(shown(mine).contains("林晓音"));
		assertTrue(backend.table("follows").isEmpty());
		// The fan count drops back to 0 with the follow row gone.
		assertEquals("0", backend.find("users", "userid", "12001").getString("fansCount"));
	}

	@Test
	public void followingWhenNotLoggedInGoesToTheLoginScreen() {
		PersonalDataActivity profile = open(PersonalDataActivity.class, "uid", "12001");
		click(profile, R.id.gz_btn);
		settle();
		// Without login, following opens the login screen instead of sending a request.
		assertEquals(LoginActivity.class.getName(), next(profile).getComponent().getClassName());
		// No follow request is sent at all.
		assertEquals(0, sent("api/user/addfriend"));
	}

	@Test
	public void searchUsersByNameOpensTheProfile() {
		SearchActivity search = open(SearchActivity.class);
		((EditText) search.findViewById(R.id.search)).setText("周");
		// rdo2 switches the search to users; the results load after settling.
		click(search, R.id.rdo2);
		settle();
		assertTrue(shown(search).contains("周默"));
		assertFalse(shown(search).contains("林晓音"));
		row(list(search), "周默").performClick();
		assertEquals("12002", next(search).getStringExtra("uid"));
		// The search asks for the first page.
		assertTrue(backend.requests.toString().contains("page=1"));
	}

	@Test
	public void chatFromTheProfileReachesTheOtherUsersListWithItsUnreadCountAndOlderPagesOnPull() {
		login();
		PersonalDataActivity profile = open(PersonalDataActivity.class, "uid", "12001");
		click(profile, R.id.sx_btn);
		MsgChatinfoActivity chat = follow(profile, MsgChatinfoActivity.class);
		EditText text = (EditText) chat.findViewById(R.id.edit_text);
		// An empty text sends nothing.
		click(chat, R.id.fs_btn); // empty: nothing is sent
		settle();
		assertEquals(0, sent("api/user/send_chat"));
		for (int i = 1; i <= 11; i++) {
			text.setText("消息" + i);
			click(chat, R.id.fs_btn);
			settle();
		}
		// The input is cleared after each send.
		assertEquals("", text.getText().toString());
		// All 11 messages show on the sender's side.
		assertEquals(11, rows(list(chat)).size());
		assertTrue(item(list(chat), 10).contains("消息11"));

		loginAs("12001");
		MsgMainActivity main = open(MsgMainActivity.class, "type", "message");
		click(main, R.id.rdo2);
		settle();
		// The chat list is the embedded activity of tab "rdo2".
		MsgListActivity talks = (MsgListActivity) main.getLocalActivityManager().getActivity("rdo2");
		View talk = row(list(talks), "测试用户");
		// The conversation row shows the last message and the unread count 11.
		assertTrue(texts(talk).containsAll(List.of("消息11", "11")));
		talk.performClick();
		MsgChatinfoActivity reply = follow(talks, MsgChatinfoActivity.class);
		// The reply screen is aimed back at user "1".
		assertEquals("1", reply.getIntent().getStringExtra("touserid"));
		// Only 10 of the 11 messages load at first; the oldest waits for the pull.
		assertEquals(10, rows(list(reply)).size());
		for (int i = 0; i < 20; i++) list(reply).scrollListBy(-300); // the screen shows the newest: scroll up to the top, then pull
		settle();
		pullDown(reply.findViewById(R.id.listview));
		// The pull adds the one older message, making 11.
		assertEquals(11, rows(list(reply)).size());
		assertTrue(item(list(reply), 0).contains("消息1")); // the oldest now on top
	}

	@Test
	public void noticesListWhatOthersDidAndOpenIt() {
		loginAs("12001");
		PersonalDataActivity profile = open(PersonalDataActivity.class, "uid", "1");
		// User 12001 follows user "1" so a notice exists for "1".
		click(profile, R.id.gz_btn);
		settle();

		login();
		MsgMainActivity main = open(MsgMainActivity.class, "type", "message");
		SystemMsgActivity notices = (SystemMsgActivity) main.getLocalActivityManager().getActivity("rdo1");
		View notice = row(list(notices), "林晓音");
		// The notice names who acted and what they did.
		assertTrue(texts(notice).contains("关注了你"));
		notice.performClick();
		Intent open = next(notices);
		assertEquals(PersonalDataActivity.class.getName(), open.getComponent().getClassName());
		// Opening the notice goes to the actor's profile by uid.
		assertEquals("12001", open.getStringExtra("uid"));
	}

	@Test
	public void messageBoardPostListAndDeleteMine() {
		login();
		PersonalDataActivity profile = open(PersonalDataActivity.class, "uid", "12001");
		click(profile, R.id.ly_btn);
		MessageBoardActivity board = follow(profile, MessageBoardActivity.class);
		click(board, R.id.pl_btn);
		// Keeps the intent the board started so the result can be sent back to it.
		Intent toReply = shadowOf(board).peekNextStartedActivityForResult().intent;
		ReplyActivity reply = follow(board, ReplyActivity.class);
		((EditText) reply.findViewById(R.id.content)).setText("新歌很好听");
		click(reply, R.id.detail_btn);
		settle();
		assertTrue(reply.isFinishing());
		// Even a cancelled result with no data is delivered; the new message appears after it.
		shadowOf(board).receiveResult(toReply, Activity.RESULT_CANCELED, null);
		settle();
		ListView messages = (ListView) board.findViewById(R.id.lv_user_comment_replys);
		assertTrue(texts(messages).contains("新歌很好听"));
		// The stored message runs from user "1" to 12001.
		assertEquals("1", backend.find("messages", "touserid", "12001").getString("userid"));

		View mine = row(messages, "新歌很好听");
		// A long press on the message asks to delete it; the dialog's confirm below does it.
		messages.getOnItemLongClickListener().onItemLongClick(messages, mine, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertTrue(backend.table("messages").isEmpty());
		// The row leaves the list as the table empties.
		assertEquals(0, rows(messages).size());
	}

	@Test
	public void albumAddsAndDeletesMyPhotosAndIsReadOnlyOnAnothersProfileWithTheGalleryPaging() throws Exception {
		login();
		MyActivity my = open(MyActivity.class);
		click(my, R.id.xc_btn);
		AlbumActivity album = follow(my, AlbumActivity.class);
		ViewGroup grid = (ViewGroup) album.findViewById(R.id.gridView);
		((AdapterView<?>) grid).performItemClick(grid.getChildAt(0), 0, 0); // the add tile
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		File png = File.createTempFile("photo", ".png");
		// The temp file gets the backend's poster image bytes so the upload has real content.
		Files.write(png.toPath(), backend.files.get("poster1.png"));
		ArrayList<String> picked = new ArrayList<>(List.of(png.getPath()));
		// Returns the picked file to the album as the photo picker would, under
		// "intent_selected_picture".
		shadowOf(album).receiveResult(next(album), Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
		settle();
		String url = backend.find("users", "userid", "1").getJSONArray("photos").getJSONObject(0).getString("original");
		// The shared thumbnail list holds the uploaded photo's URL followed by the add-tile icon
		// entry.
		assertEquals(List.of(url, String.valueOf(BaseAlbumPhotoGridActivity.PICTURE_UPDATE_ICON)), BaseAlbumPhotoGridActivity.thumbPictures);
		grid.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		settle();
		assertTrue(backend.find("users", "userid", "1").getJSONArray("photos").isEmpty());
		// After deleting, only the add-tile entry is left.
		assertEquals(1, BaseAlbumPhotoGridActivity.thumbPictures.size());

		PersonalDataActivity profile = open(PersonalDataActivity.class, "uid", "12001");
		click(profile, R.id.xc_btn);
		AlbumActivity his = follow(profile, AlbumActivity.class);
		ViewGroup hisGrid = (ViewGroup) his.findViewById(R.id.gridView);
		// The other user's album shows two photos and no add tile.
		assertEquals(2, hisGrid.getChildCount());
		// Delete buttons are hidden on another's album.
		assertEquals(View.GONE, hisGrid.getChildAt(0).findViewById(R.id.delete_btn).getVisibility());
		((AdapterView<?>) hisGrid).performItemClick(hisGrid.getChildAt(1), 1, 1);
		ViewPager pager = (ViewPager) follow(his, GalleryActivity.class).findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The gallery starts at the tapped position, 1 of 2.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
	}
}
