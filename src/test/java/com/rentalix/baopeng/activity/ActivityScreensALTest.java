/*
 * Logs in, then opens each listed activity with the extras from its row. For each one it asserts
 * that the content frame has a child and that, except for the gallery and community screens, some
 * text is visible. A row holds the activity class followed by alternating extra names and values
 * for open(). Some classes appear twice with different extras so that each variant gets opened.
 * The loop stops at the first failing screen, and the screen's simple name is the assertion
 * message.
 */
package com.rentalix.baopeng.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.TopicBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Every screen of activity/ A..L (and the ones written for it) opens with the extras its callers give and shows its content. */
public class ActivityScreensALTest extends AppTest {

	@Test
	public void screensOpen() {
		login();
		// A one-element list parsed from JSON, so AlbumActivity receives an avatar that has only
		// its original URL set and every other field at its default.
		ArrayList<AvatarBean> photos = new ArrayList<>(Arrays.asList(JSON.parseObject("{\"original\":\"http://img.example/a.jpg\"}", AvatarBean.class)));
		// The TopicBean carries only lid; LifeShowDetailActivity gets it whole under the key
		// lifeshow.
		TopicBean lifeshow = JSON.parseObject("{\"lid\":\"1\"}", TopicBean.class);
		// Values are mixed types, such as String, Boolean, Integer, ArrayList and a bean, so the
		// extras keep the types the screens read them back as.
		Object[][] rows = {
				{ AccountSecurityActivity.class }, { AddBankCardActivity.class }, { AddWordActivity.class },
				{ AddWordNextActivity.class, "song", "歌", "singer", "s", "composer", "c", "lyricser", "l", "arrangement", "a", "harmony", "h",
						"mixer", "m", "recordroom", "r", "play", "p", "creattime", "2020", "mixing", "x", "maker", "k" },
				{ AlbumActivity.class, "avatar", photos, "type", "0" }, { AlbumActivity.class, "avatar", photos, "type", "1" },
				{ AppointmentActivity.class }, { AppointmentCouponsActivity.class, "aid", "1", "type", "0" },
				{ AppointmentMusicNextActivity.class, "re_id", "1", "ap_date", "2020-01-01", "time_ids", "1", "ap_username", "u",
						"ap_usermobile", "13800000000", "mixer", "m", "mixer_id", "1" },
				{ AppointmentMusicPayActivity.class, "ordername", "专家点评", "apytypestr", "专家点评", "orderNum", "1", "usermoney", "0.00",
						"aid", "1", "money", "10.00" },
				{ AppointmentSelectActivity.class, "result", "2" }, { AppointmentSelectMakerActivity.class, "result", "1" },
				{ AppointmentSuccessActivity.class }, { BalanceActivity.class, "money", "0" }, { BankCardActivity.class, "type", "0" },
				{ CampaignActivity.class, "userid", "1", "checklogin", true }, { CollectionActivity.class },
				{ CommentDetailActivity.class, "rid", "1", "type", "0" }, { CommunityActivity.class }, { ConsumptionDetailActivity.class },
				{ EditTextActivity.class, "CONTENT", "名字", "EVENT_NAME", "name" }, { EnterpriseIntroduceActivity.class, "type", "1" },
				{ EvaluateActivity.class, "rid", "1" }, { FeedbackActivity.class }, { FindActivity.class },
				{ FollowsCountActivity.class, "type", "0", "uid", "1" }, { FollowsCountActivity.class, "type", "3" },
				{ ForgetPasswordActivity.class, "type", "1" },
				{ GalleryActivity.class, "image_urls", new ArrayList<>(Arrays.asList("http://img.example/a.jpg")), "image_index", 0 },
				{ HistoryPKActivity.class, "url", "pkshow/getPkhistory", "hideBack", true },
				{ HistoryPKActivity.class, "url", "pkshow/myPkshow", "hideBack", true },
				{ InvitationExpertActivity.class }, { JoinApplyActivity.class }, { LifeShowActivity.class },
				{ LifeShowDetailActivity.class, "lifeshow", lifeshow }, { LikelistActivity.class, "type", "0", "id", "1" } };
		for (Object[] row : rows) {
			// Drops the class at index 0 and leaves the name/value pairs; a row with only a class
			// yields an empty array.
			Object[] extras = Arrays.copyOfRange(row, 1, row.length);
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) row[0], extras);
			String name = ((Class<?>) row[0]).getSimpleName();
			// A child under android.R.id.content means the screen set its content view during
			// setup.
			assertTrue(name, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
			// the photo pager and the empty community page show no text
			if (row[0] != GalleryActivity.class && row[0] != CommunityActivity.class) {
				assertFalse(name, texts(a.getWindow().getDecorView()).isEmpty());
			}
		}
	}
}
