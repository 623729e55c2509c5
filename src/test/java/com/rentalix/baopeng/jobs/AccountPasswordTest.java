/*
 * Resets a forgotten login password by SMS code and sets the pay password on the number pad,
 * checking the backend's stored records at each step. The first test checks that a wrong code is
 * refused and that a mismatched confirmation changes nothing. Then the reset goes over TLS, the
 * old password stops working and the new one logs in. The second test walks from Setting to
 * AccountSecurity to the same code screen and enters the pay password twice on MyKeyboard, first
 * mismatched, then matching.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AccountSecurityActivity;
import com.rentalix.baopeng.activity.ForgetPasswordActivity;
import com.rentalix.baopeng.activity.Pwd2ResetActivity;
import com.rentalix.baopeng.activity.PwdNextActivity;
import com.rentalix.baopeng.activity.PwdResetActivity;
import com.rentalix.baopeng.activity.SettingActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.view.MyKeyboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A forgotten log-in password reset by SMS code, and the pay password set on the number pad. */
public class AccountPasswordTest extends AppTest {
	/**
	 * The phone number of the seeded user whose id is 1.
	 */
	private static final String PHONE = "13800000000";

	/** Asks for the code for PHONE, then sends back the one the stand-in issued. */
	private void passCode(ForgetPasswordActivity forget) {
		type(forget, R.id.text_name, PHONE);
		click(forget, R.id.check_pw_get_btn);
		// Reads the code the backend recorded for PHONE, so the get-code click above must run
		// first to issue it.
		type(forget, R.id.text_code, backend.find("captchas", "mobile", PHONE).getString("captcha"));
		click(forget, R.id.pwd_next_btn);
		assertSentOverTls("api/login/checkreset");
		assertTrue(forget.isFinishing());
	}

	private void typeOnPad(Activity a, String digits) {
		MyKeyboard pad = (MyKeyboard) a.findViewById(R.id.pwd);
		// Each pad key is found by a tag equal to its digit, so 246810 clicks the keys 2, 4, 6, 8,
		// 1 and 0 in order.
		for (char d : digits.toCharArray()) pad.findViewWithTag(String.valueOf(d)).performClick();
		settle();
	}

	private LoginActivity logIn(String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.text_name, PHONE);
		type(login, R.id.text_pwd, password);
		click(login, R.id.login_btn);
		return login;
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeThenOnlyTheNewOneLogsIn() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.lost_password_tv);
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		type(forget, R.id.text_name, PHONE);
		click(forget, R.id.check_pw_get_btn);
		type(forget, R.id.text_code, "12345");
		click(forget, R.id.pwd_next_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// next() is null: the wrong code started no screen, and the same screen then gets the
		// right code.
		assertNull(next(forget));
		passCode(forget);

		PwdNextActivity pwd = follow(forget, PwdNextActivity.class);
		type(pwd, R.id.text_pwd, "newpass");
		// The confirmation differs by one letter, so the screen toasts login_pwddb and the stored
		// password is still 123456.
		type(pwd, R.id.text_pwd2, "newpas");
		click(pwd, R.id.pwd_btn);
		assertEquals(app().getString(R.string.login_pwddb), ShadowToast.getTextOfLatestToast());
		assertEquals("123456", backend.find("users", "mobile", PHONE).getString("password"));
		type(pwd, R.id.text_pwd2, "newpass");
		click(pwd, R.id.pwd_btn);
		assertSentOverTls("api/login/resetpassword");
		assertEquals("设置密码成功，请前往登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(pwd).getComponent().getClassName());

		// Both logins reuse PHONE; only the second, with newpass, finishes its screen.
		LoginActivity old = logIn("123456");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(old.isFinishing());
		assertTrue(logIn("newpass").isFinishing());
		// The user is shared across screens, so the first, refused login screen also sees user 1
		// after the second login.
		assertEquals("1", old.getUserID());
	}

	@Test
	public void payPasswordIsSetFromAccountSecurityOnTheNumberPad() {
		login();
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.zhzx_btn);
		AccountSecurityActivity security = follow(setting, AccountSecurityActivity.class);
		click(security, R.id.pay_pwd_btn);
		ForgetPasswordActivity forget = follow(security, ForgetPasswordActivity.class);
		passCode(forget);

		PwdResetActivity first = follow(forget, PwdResetActivity.class);
		typeOnPad(first, "246810");
		// The first six digits move on to Pwd2ResetActivity, where they must be entered again.
		Pwd2ResetActivity second = follow(first, Pwd2ResetActivity.class);
		typeOnPad(second, "246811");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// After the mismatch the user record still has no paypassword.
		assertNull(backend.find("users", "userid", "1").getString("paypassword"));
		typeOnPad(second, "246810");
		assertSentOverTls("api/user/editpaypass");
		assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(second.isFinishing());
		// the wallet's check (api/user/verify_pay_pwd) reads this field
		assertEquals("246810", backend.find("users", "userid", "1").getString("paypassword"));
	}
}
