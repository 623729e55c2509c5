/*
 * Logs in through LoginActivity with a fixed phone number. It checks that SettingActivity then
 * reports that user, that clean() on MyUserBeanManager empties the user id and sends the next
 * login check to LoginActivity, and that a wrong password keeps the login screen open with an
 * error toast.
 */
package com.rentalix.baopeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rentalix.baopeng.activity.SettingActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in keeps the user for every screen (MyUserBeanManager, BaseActivity) until clean() forgets it. */
public class UserSessionTest extends AppTest {
	private LoginActivity logIn(String password) {
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.text_name)).setText("13800000000");
		((EditText) login.findViewById(R.id.text_pwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Lets the login request and its reply run before the caller looks at the screen.
		settle();
		return login;
	}

	@Test
	public void loggedInUserIsSeenByEveryScreenUntilCleaned() {
		// A finishing LoginActivity is how a successful login shows here.
		assertTrue(logIn("123456").isFinishing());
		SettingActivity screen = open(SettingActivity.class);
		assertTrue(screen.checkLogined());
		assertEquals("1", screen.getUserID());
		assertEquals("测试用户", screen.getUser_2().getName());

		app().getMyUserBeanManager().clean();
		assertEquals("", screen.getUserID());
		assertFalse(screen.checkLogined());
		// After clean(), checkLogined() has started LoginActivity, which is the last intent the
		// screen started.
		assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedAndNobodyIsLoggedIn() {
		LoginActivity login = logIn("000000");
		assertFalse(login.isFinishing());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// An empty user id, not null, means nobody is logged in.
		assertEquals("", login.getUserID());
	}
}
