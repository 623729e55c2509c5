/*
 * Logs in, then walks the launcher path through Launcher.start with its printed output thrown
 * away, and checks the results from the backend. It checks the company name stored in
 * MyUserBeanManager, that MainActivity and then the Home, Show, Service and My tabs are reached in
 * that order, that three of the tabs show the song, board and user name they were served, and that
 * the user-info request was sent.
 */
package com.rentalix.baopeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentalix.baopeng.ui.MainActivity;
import com.rentalix.baopeng.ui.find.HomeActivity;
import com.rentalix.baopeng.ui.my.MyActivity;
import com.rentalix.baopeng.ui.service.ServiceActivity;
import com.rentalix.baopeng.ui.show.ShowActivity;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void welcomeStoresTheCompanyAndOpensMainWithHomeFromTheStandInThenEachTab() {
		login();
		List<Activity> seen = Launcher.start(this, new PrintStream(new ByteArrayOutputStream()));
		assertEquals("宝鹏音乐工作室", MyUserBeanManager.getCompanyInfo(app()).getComName());
		assertTrue(seen.get(1) instanceof MainActivity);
		Class<?>[] tabs = {HomeActivity.class, ShowActivity.class, ServiceActivity.class, MyActivity.class};
		// seen holds WelcomeActivity at 0, MainActivity at 1 and the four tabs at 2 to 5, so
		// tabs[i] is compared with seen.get(i + 2).
		for (int i = 0; i < tabs.length; i++) assertEquals(tabs[i], seen.get(i + 2).getClass());
		// Home shows the seeded song, Show the seeded board and My the logged-in user, as the stand-in served them
		assertTrue(texts(seen.get(2).getWindow().getDecorView()).contains("夏日的风"));
		assertTrue(texts(seen.get(3).getWindow().getDecorView()).contains("原创交流"));
		assertTrue(texts(seen.get(5).getWindow().getDecorView()).contains("测试用户"));
		// requests is rendered as one string, so this only checks that some request path contains
		// the user-info endpoint.
		assertTrue(backend.requests.toString().contains("api/user/userinfo"));
	}
}
