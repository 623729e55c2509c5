/*
 * Opens each M..Z activity with the extras in its row and checks that it sets a content view.
 * Unlike the A..L test, it collects every failure, so one run reports all broken screens at once.
 * Before opening, it logs in and stores a WorkShowBean in MyUserBeanManager, and the same bean is
 * also passed as the workshow extra. A second test drives SelectPictureActivity's done button and
 * checks the list it returns.
 */
package com.rentalix.baopeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.ReroomList;
import com.rentalix.baopeng.bean.WorkShowBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Every screen of activity/ M..Z opens with the extras its callers give and shows its content view. */
public class ActivityScreensMZTest extends AppTest {

	/**
	 * Covers the cast of row[0] to an Activity class inside the loop.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void screensOpen() {
		login();
		WorkShowBean work = new WorkShowBean();
		work.setWid("1");
		work.setSong("歌");
		// Stores the work (wid 1, song 歌) in MyUserBeanManager before any screen opens, so screens
		// that read the current work find one.
		app().getMyUserBeanManager().storeWorkMusicInfoAndNotity(work);
		ReroomList room = new ReroomList();
		// Only the room name is set; ReroomDetailsActivity receives this bean under the key
		// reroom.
		room.setRoomname("A室");
		// Each row is the activity class followed by alternating extra names and values; a row
		// with a class alone opens with no extras.
		Object[][] rows = {
				{ MessageBoardActivity.class, "uid", "1" },
				{ MsgChatinfoActivity.class, "touserid", "2", "name", "乙" },
				{ MsgListActivity.class, "type", "1" },
				{ MsgMainActivity.class, "type", "message" },
				{ MusicPayActivity.class, "sid", "1", "downUrl", "http://x/1.mp3", "downName", "歌" },
				{ MusicPaySuccessActivity.class },
				{ MyCampaingnActivity.class },
				{ MyLifeShowActivity.class, "uid", "1", "type", "0" },
				{ MyShowMainActivity.class, "uid", "1" },
				{ MyWorkShowActivity.class, "type", "0", "uid", "1" },
				{ OrderEvaluateActivity.class, "aid", "1" },
				{ PKMainActivity.class },
				{ PKShowActivity.class, "ism", "1", "type", "0" },
				{ PKShowDetailActivity.class, "type", "1", "ism", "0", "pkid", "1" },
				{ PersonalDataActivity.class, "uid", "1" },
				{ PlayMusicActivity.class, "msg", "0" },
				{ ProducerLevelActivity.class },
				{ Pwd2ResetActivity.class, "type", "2", "pwd", "123456", "phone", "13800000000" },
				{ PwdNextActivity.class, "phone", "13800000000" },
				{ PwdResetActivity.class, "phone", "13800000000", "type", "2" },
				{ RechargeActivity.class },
				{ RegisterActivity.class, "type", "1" },
				{ ReplyActivity.class, "sta", "1", "type", "0", "wid", "1" },
				{ ReroomDetailsActivity.class, "reroom", room },
				{ ReroomListActivity.class, "type", "1" },
				{ SearchActivity.class },
				{ SearchUserActivity.class, "search", "测试" },
				{ SelectPictureActivity.class, "intent_selected_picture", new ArrayList<String>() },
				{ SelectTimeActivity.class, "reid", "1", "appdate", "2024-01-01" },
				{ SelectWorkActivity.class },
				{ SettingActivity.class },
				{ ShowReleaseActivity.class, "start", "1" },
				{ SmallScreenActivity.class, "type", "2" },
				{ SmallScreenReleaseActivity.class, "text", "/sdcard/v.mp4", "type", "2" },
				{ SoundRecordingIntroduceActivity.class, "result", "0" },
				{ SystemMsgActivity.class, "type", "0" },
				{ UploadWorkActivity.class },
				{ VideoActivity.class, "url", "http://x/v.mp4" },
				{ VisitorsActivity.class, "type", "2", "uid", "1" },
				{ WebViewActivity.class, "url", "http://x/page" },
				{ WelcomeActivity.class },
				{ WithdrawalsActivity.class },
				{ WorkPopularityActivity.class },
				{ WorkReleaseActivity.class },
				{ WorkSelectActivity.class, "type", "1" },
				{ WorkShowActivity.class },
				{ WorkShowDetailActivity.class, "workshow", work },
				{ WorkShowForwardActivity.class, "type", "2", "workshow", work },
				{ WorksLibraryActivity.class, "type", "1" },
		};
		// One message per broken screen: either an empty content frame or the Throwable raised
		// while opening.
		List<String> failed = new ArrayList<>();
		for (Object[] row : rows) {
			Class<? extends Activity> c = (Class<? extends Activity>) row[0];
			// Catching Throwable records errors as well as exceptions and moves on to the next
			// row.
			try {
				Activity a = open(c, Arrays.copyOfRange(row, 1, row.length));
				if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
					failed.add(c.getSimpleName() + ": no content view");
				}
			} catch (Throwable t) {
				failed.add(c.getSimpleName() + ": " + t);
			}
		}
		// The failure list is the message, so a red run names every screen that broke and why.
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** The picker hands back the caller's list under the same key when the user taps 完成. */
	@Test
	public void selectPictureReturnsSelection() {
		// A mutable ArrayList, so it can go in as a Serializable extra and be compared by equals
		// afterwards.
		ArrayList<String> given = new ArrayList<>(Arrays.asList("/sdcard/a.jpg"));
		SelectPictureActivity a = open(SelectPictureActivity.class, "intent_selected_picture", given);
		a.findViewById(R.id.title_right).performClick();
		// The result must carry RESULT_OK, the caller's list back under the same key, and the
		// picker must be finishing.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(given, shadowOf(a).getResultIntent().getSerializableExtra("intent_selected_picture"));
		assertTrue(a.isFinishing());
	}
}
