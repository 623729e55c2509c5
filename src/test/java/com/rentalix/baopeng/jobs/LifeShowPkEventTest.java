/*
 * Drives the PK contest screens and the event screens against the backend's PK, vote, entry and
 * event data, asserting on rows, buttons, toasts and started intents. PK tabs live in
 * ActivityGroup hosts and are reached through the radio group and LocalActivityManager ids such as
 * rdo1 and rdo3. Event tabs are fragments in CampaignActivity's pager, found by the tag that
 * FragmentPagerAdapter gives them. Screens that a tap starts are launched from the captured intent
 * with start(), and results are handed back with receiveResult, so each test controls the order of
 * screens itself.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.CampaignActivity;
import com.rentalix.baopeng.activity.HistoryPKActivity;
import com.rentalix.baopeng.activity.MyCampaingnActivity;
import com.rentalix.baopeng.activity.MyShowMainActivity;
import com.rentalix.baopeng.activity.PKMainActivity;
import com.rentalix.baopeng.activity.PKShowActivity;
import com.rentalix.baopeng.activity.PKShowDetailActivity;
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.activity.WorkSelectActivity;
import com.rentalix.baopeng.ui.common.CampaignWebViewActivity;
import com.rentalix.baopeng.util.HttpUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** PK contests (current, join, vote, history, mine) and events (by status, contests, mine). Seeds: seed-lifeshow.json. */
public class LifeShowPkEventTest extends AppTest {
	/**
	 * Finds the row that shows the text and clicks it at its real adapter position, with 0 as the
	 * id.
	 */
	private static void tapRow(ListView list, String text) {
		View row = row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Checks a tab of an ActivityGroup host and gives the screen it shows. */
	private Activity tab(android.app.ActivityGroup host, int radio, String id) {
		((RadioGroup) host.findViewById(R.id.rgOperator)).check(radio);
		// The hosted activity is read only after settle(), once the radio check has been handled.
		settle();
		return host.getLocalActivityManager().getActivity(id);
	}

	/** The tab page (fragment) at position i of CampaignActivity's pager. */
	private static Fragment page(CampaignActivity events, int i) {
		// FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, so a
		// page can be found only after the pager has created it.
		return events.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + i);
	}

	/** The page asks, from its bridge's own thread, for the share button: the screen then shows it. */
	private void bridgeShowsShare(Activity screen) throws Exception {
		// Fetches the object the screen registered on its WebView under the name androidShare.
		Object bridge = shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface("androidShare");
		Throwable[] thrown = {null};
		// The call runs on a thread other than the main one, as a page's bridge call would.
		Thread bridgeThread = new Thread(() -> {
			try {
				bridge.getClass().getMethod("reloadShareButton", boolean.class).invoke(bridge, true);
			} catch (InvocationTargetException e) {
				thrown[0] = e.getCause();
			} catch (ReflectiveOperationException e) {
				thrown[0] = e;
			}
		});
		bridgeThread.start();
		// join waits for the bridge call to end, then settle() runs before the share text is
		// checked.
		bridgeThread.join();
		settle();
		assertNull(String.valueOf(thrown[0]), thrown[0]);
		assertTrue(shown(screen).toString(), shown(screen).contains("分享"));
	}

	@Test
	public void theCurrentPkShowsItsEntriesAVoteCountsOnceAndHistoryOpensAPastPk() {
		login();
		PKMainActivity pk = open(PKMainActivity.class);
		// The current PK is the tab hosted under the id rdo1.
		PKShowActivity current = (PKShowActivity) pk.getLocalActivityManager().getActivity("rdo1");
		assertTrue(texts(list(current)).contains("冬日原创PK"));
		Button vote = (Button) row(list(current), "雪落下的声音").findViewById(R.id.tp_btn);
		vote.performClick();
		settle();
		// The row is looked up again after the vote; it must read 已投票 with a note count of 1.
		View entry = row(list(current), "雪落下的声音");
		assertEquals("已投票", ((TextView) entry.findViewById(R.id.tp_btn)).getText().toString());
		assertEquals("1", ((TextView) entry.findViewById(R.id.noteNum)).getText().toString());
		vote.performClick(); // the same entry again: 已投票 sends no second vote
		settle();
		// The latest toast is still the one from the first vote, and pkvotes holds a single row.
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.table("pkvotes").size());

		HistoryPKActivity history = (HistoryPKActivity) tab(pk, R.id.rdo3, "rdo3");
		List<String> past = texts(list(history));
		assertTrue(past.contains("秋日翻唱PK"));
		// History lists past PKs only; the current PK must be absent.
		assertFalse(past.contains("冬日原创PK"));
		tapRow(list(history), "秋日翻唱PK");
		// The intent the tap produced is started by hand to obtain the detail screen.
		PKShowDetailActivity one = start(PKShowDetailActivity.class, next(history));
		assertTrue(texts(list(one)).contains("老歌新唱"));
	}

	// WorkSelectActivity lists my works through api/workshow/getlist, served by the work-show area's routes
	@Test
	public void iJoinTheCurrentPkOnceWithOneOfMyWorksAndItIsListedUnderMyPks() {
		login(); // seed.json's 夏日的风 (wid 2001) is a work user 1 published earlier
		PKShowActivity join = open(PKShowActivity.class, "ism", "1", "type", "0"); // PKMainActivity's 报名 tab
		Button tj = (Button) join.findViewById(R.id.tj_btn);
		tj.performClick();
		// The join button starts WorkSelectActivity for a result; the test runs that screen, picks
		// the work and passes its result code and intent back.
		IntentForResult toWorks = shadowOf(join).getNextStartedActivityForResult();
		WorkSelectActivity works = start(WorkSelectActivity.class, toWorks.intent);
		tapRow(list(works), "夏日的风");
		assertTrue(works.isFinishing());
		Intent picked = shadowOf(works).getResultIntent();
		shadowOf(join).receiveResult(toWorks.intent, shadowOf(works).getResultCode(), picked);
		settle();
		assertEquals("已报名", tj.getText().toString());
		assertEquals("2001", backend.where("pkentries", "userid", "1").get(0).getString("wid"));
		tj.performClick(); // a second join, with the same work
		// The second join skips WorkSelectActivity and replays the same picked intent with result
		// code 1; the backend must refuse it and keep a single entry.
		shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent, 1, picked);
		settle();
		assertEquals("您已报名该PK", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.where("pkentries", "userid", "1").size());

		// A fresh screen, with no state carried over from join, must still show 已报名, and tapping
		// the button must start nothing.
		PKShowActivity again = open(PKShowActivity.class, "ism", "1", "type", "0");
		assertEquals("已报名", ((Button) again.findViewById(R.id.tj_btn)).getText().toString());
		again.findViewById(R.id.tj_btn).performClick();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		assertEquals("夏日的风", again.list.get(again.list.size() - 1).getSong()); // the entries now hold my work
		// My PKs are the rdo3 tab of MyShowMainActivity opened for uid 1.
		HistoryPKActivity mine = (HistoryPKActivity) tab(open(MyShowMainActivity.class, "uid", "1"), R.id.rdo3, "rdo3");
		assertTrue(texts(list(mine)).contains("冬日原创PK"));
	}

	@Test
	public void eventsAreListedByStatusAndOpenTheirPagesAndMyEventsListMine() throws Exception {
		login();
		CampaignActivity events = open(CampaignActivity.class, "userid", "1", "checklogin", true); // as HomeActivity starts it
		ViewPager pager = (ViewPager) events.findViewById(R.id.id_viewpager);
		String[] titles = {"城市音乐节", "新年演唱会", "校园歌手大赛", "夏日草地音乐会"}; // ongoing, upcoming, contests, ended
		for (int i = 0; i < titles.length; i++) {
			pager.setCurrentItem(i);
			settle();
			List<String> shown = texts(list(page(events, i).getView()));
			// Each tab must show exactly its own title and none of the other three: the expected
			// value is true only when i == j.
			for (int j = 0; j < titles.length; j++) assertEquals(titles[j] + " on tab " + i, i == j, shown.contains(titles[j]));
		}
		pager.setCurrentItem(0);
		settle();
		row(list(page(events, 0).getView()), "城市音乐节").performClick();
		Intent page = next(events);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The event URL carries from=app and the logged-in userid 1.
		assertEquals("http://app.example/portal/event/11301?from=app&userid=1", page.getStringExtra("url"));
		// Starts the page from the captured intent and checks that the bridge can bring up its
		// share button.
		bridgeShowsShare(start(WebViewActivity.class, page));
		String secure = "https://app.example/portal/event/11301?from=app&userid=1";
		// The same intent with an https URL must be loaded by the WebView unchanged.
		WebViewActivity https = start(WebViewActivity.class, new Intent(page).putExtra("url", secure));
		assertEquals(secure, shadowOf((WebView) https.findViewById(R.id.webview)).getLastLoadedUrl());
		pager.setCurrentItem(2);
		settle();
		row(list(page(events, 2).getView()), "校园歌手大赛").performClick();
		Intent vote = next(events);
		assertEquals(CampaignWebViewActivity.class.getName(), vote.getComponent().getClassName());
		// The contest URL must end with activeid, the userid and a sign computed by
		// HttpUtil.getMD5 over the userid followed by a fixed string.
		assertTrue(vote.getStringExtra("url").endsWith("activeid=11401&userid=1&sign=" + HttpUtil.getMD5("1SIGN_SALT_PLACEHOLDER")));
		bridgeShowsShare(start(CampaignWebViewActivity.class, vote));

		// My events list only the events user 1 took part in: 城市音乐节, but not 新年演唱会.
		MyCampaingnActivity mine = open(MyCampaingnActivity.class);
		List<String> shown = texts(list(mine));
		assertTrue(shown.contains("城市音乐节"));
		assertFalse(shown.contains("新年演唱会"));
		row(list(mine), "城市音乐节").performClick();
		// Opened from my events, the URL carries from=app but no userid.
		assertEquals("http://app.example/portal/event/11301?from=app", next(mine).getStringExtra("url"));
	}
}
