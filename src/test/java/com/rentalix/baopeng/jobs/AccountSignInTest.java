/*
 * Drives sign-up and log-in through the screens and checks the results against the backend tables.
 * The first test reaches RegisterActivity from LoginActivity and checks that a code request
 * without a phone and a wrong code are both refused. It then registers with the captcha the
 * backend stored for the phone, clears the session, and shows that the same phone can neither
 * register again nor change its password. The second test starts logged out on MyActivity, checks
 * the log-in screen's empty-field toasts and the QQ path, then logs in and resumes the tab to see
 * the user.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.RegisterActivity;
import com.rentalix.baopeng.ui.MainActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.ui.my.MyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Registering with an SMS code and logging in, from the log-in screen and the My tab. */
public class AccountSignInTest extends AppTest {
	/**
	 * Phone shared by both registration attempts; its captchas and users rows are looked up by
	 * this number.
	 */
	private static final String PHONE = "13900000001";

	/**
	 * Each call opens a new LoginActivity and follows its register link, so the second attempt
	 * starts from a fresh screen.
	 */
	private RegisterActivity registerScreen() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.go_reg_tv);
		return follow(login, RegisterActivity.class);
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensMain() {
		RegisterActivity reg = registerScreen();
		click(reg, R.id.check_pw_get_btn);
		assertEquals(app().getString(R.string.login_phone), ShadowToast.getTextOfLatestToast());

		type(reg, R.id.text_name, PHONE);
		click(reg, R.id.check_pw_get_btn);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// Reads the code the backend recorded for this phone, so the test never depends on how the
		// code is generated.
		String code = backend.find("captchas", "mobile", PHONE).getString("captcha");
		type(reg, R.id.text_pwd, "abc123");
		// 12345 is expected to differ from the stored code, so registering must fail and no user
		// row may be created.
		type(reg, R.id.text_code, "12345");
		click(reg, R.id.register_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(backend.find("users", "mobile", PHONE));

		type(reg, R.id.text_code, code);
		click(reg, R.id.register_btn);
		// Registration must reach api/login/register over TLS before MainActivity is started.
		assertSentOverTls("api/login/register");
		assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
		assertEquals("abc123", backend.find("users", "mobile", PHONE).getString("password"));
		assertEquals(PHONE, reg.getUser_2().getMobile());
		assertEquals(backend.find("users", "mobile", PHONE).getString("userid"), reg.getUserID());

		// the same phone again is refused
		app().getMyUserBeanManager().clean();
		RegisterActivity again = registerScreen();
		type(again, R.id.text_name, PHONE);
		click(again, R.id.check_pw_get_btn);
		type(again, R.id.text_pwd, "other1");
		type(again, R.id.text_code, backend.find("captchas", "mobile", PHONE).getString("captcha"));
		click(again, R.id.register_btn);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// The refused attempt must leave the first password, abc123, unchanged.
		assertEquals("abc123", backend.find("users", "mobile", PHONE).getString("password"));
	}

	@Test
	public void logInFromTheMyTabThenMySeesTheUser() {
		ActivityController<MyActivity> tab = Robolectric.buildActivity(MyActivity.class).setup();
		settle();
		MyActivity my = tab.get();
		assertTrue(shown(my).contains("请登录/注册"));
		click(my, R.id.user_layout);
		LoginActivity login = follow(my, LoginActivity.class);

		click(login, R.id.login_btn);
		assertEquals(app().getString(R.string.login_name_toast), ShadowToast.getTextOfLatestToast());
		type(login, R.id.text_name, "13800000000");
		click(login, R.id.login_btn);
		assertEquals(app().getString(R.string.login_pwd_toast), ShadowToast.getTextOfLatestToast());
		// QQ sign-in: the sign-in service answers not signed in, nothing reaches the server
		click(login, R.id.qq_btn);
		assertEquals("登录错误", ShadowToast.getTextOfLatestToast());
		// The QQ path stops before any request: no recorded request mentions otherlogin, and the
		// screen's user id stays empty.
		assertFalse(backend.requests.toString().contains("otherlogin"));
		assertEquals("", login.getUserID());

		type(login, R.id.text_pwd, "123456");
		click(login, R.id.login_btn);
		assertSentOverTls("api/login/login");
		assertTrue(login.isFinishing());
		// The tab is paused and resumed so that it reads the newly logged-in user; userid 1 and
		// the name come from the account the backend holds for 13800000000 with password 123456.
		tab.pause().resume();
		settle();
		assertTrue(my.checkLogined());
		assertEquals("1", my.getUserID());
		assertTrue(shown(my).contains("测试用户"));
	}
}
