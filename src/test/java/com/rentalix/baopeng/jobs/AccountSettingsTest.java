/*
 * Walks the settings screen reached from MyActivity's settings button, in one test that checks the
 * update download, feedback, About, bank cards and log-out in that order. The steps share one
 * SettingActivity and the backend tables, so the order matters. WelcomeActivity runs first so that
 * company info is stored before About is checked. Logging out comes last because it finishes the
 * settings screen and clears the signed-in user.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.BankCardActivity;
import com.rentalix.baopeng.activity.FeedbackActivity;
import com.rentalix.baopeng.activity.SettingActivity;
import com.rentalix.baopeng.activity.WelcomeActivity;
import com.rentalix.baopeng.ui.my.AboutUsActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.ui.my.MyActivity;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from the My tab: update check, feedback, about, bank cards, log out. */
public class AccountSettingsTest extends AppTest {
	@Test
	public void settingsCheckUpdateSendFeedbackShowAboutOpenCardsAndLogOut() {
		// the app's start keeps the company that About shows
		open(WelcomeActivity.class);
		// Polls for at most 20 rounds until WelcomeActivity's start has stored company info; the
		// phone line checked on the About screen further down depends on it.
		for (int i = 0; i < 20 && MyUserBeanManager.getCompanyInfo(app()) == null; i++) settle();
		login();
		ActivityController<MyActivity> tab = Robolectric.buildActivity(MyActivity.class).setup();
		settle();
		click(tab.get(), R.id.setting_btn);
		SettingActivity setting = follow(tab.get(), SettingActivity.class);

		click(setting, R.id.jcgx_btn);
		// The update check opens a dialog, and pressing its confirm button is what starts the view
		// intent whose URL must equal the first versions row's packageUrl.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		Intent download = next(setting);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(backend.table("versions").get(0).getString("packageUrl"), download.getDataString());

		click(setting, R.id.yjfk_btn);
		FeedbackActivity feedback = follow(setting, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.content_et)).setText("希望能上传无损音频");
		// The first submit has content but no phone, so it must be refused with a toast and leave
		// the feedbacks table empty.
		click(feedback, R.id.tj_btn);
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.table("feedbacks").isEmpty());
		((EditText) feedback.findViewById(R.id.text_phone)).setText("13800000000");
		click(feedback, R.id.tj_btn);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The saved row is joined as userid, content and phone; userid 1 is the user that login()
		// signs in, as the other tests also check.
		assertEquals("1 希望能上传无损音频 13800000000", String.join(" ", backend.table("feedbacks").get(0).getString("userid"),
				backend.table("feedbacks").get(0).getString("content"), backend.table("feedbacks").get(0).getString("phone")));

		click(setting, R.id.gywm_btn);
		AboutUsActivity about = follow(setting, AboutUsActivity.class);
		assertTrue(shown(about).contains("电话：010-12345678"));

		click(setting, R.id.wdyhk_btn);
		Intent cards = next(setting);
		assertEquals(BankCardActivity.class.getName(), cards.getComponent().getClassName());
		assertEquals("0", cards.getStringExtra("type"));

		click(setting, R.id.tcdl_btn);
		// Logging out must both finish the settings screen and clear the stored user instance.
		assertTrue(setting.isFinishing());
		assertNull(app().getMyUserBeanManager().getInstance());
		// The My tab is still open, so pausing and resuming it makes it show the logged-out state:
		// the log-in prompt, and a user area that now leads to LoginActivity.
		tab.pause().resume();
		settle();
		assertTrue(shown(tab.get()).contains("请登录/注册"));
		click(tab.get(), R.id.user_layout);
		assertEquals(LoginActivity.class.getName(), next(tab.get()).getComponent().getClassName());
	}
}
