/*
 * Checks the Show tab's sections by reading text from its lists and header, then uses clickNext or
 * row to capture the Intent that a tap would start. Each captured Intent is checked for its target
 * class and the extras it carries (a Bbs, a Bigreview or a url), and the target screen itself is
 * never started.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Bbs;
import com.rentalix.baopeng.bean.Bigreview;
import com.rentalix.baopeng.ui.common.CommonWebViewActivity;
import com.rentalix.baopeng.ui.show.BBsActivity;
import com.rentalix.baopeng.ui.show.BbsThemeIndexActivity;
import com.rentalix.baopeng.ui.show.BigreviewInfoActivity;
import com.rentalix.baopeng.ui.show.BigreviewListActivity;
import com.rentalix.baopeng.ui.show.LiveShowListActivity;
import com.rentalix.baopeng.ui.show.ShowActivity;

import java.util.Arrays;

import org.junit.Test;

/** The Show tab shows its boards, live shows and expert reviews from the stand-in and opens each; the live-show list opens a show. */
public class ShowTabIndexTest extends ShowTabTest {
	@Test
	public void showTabShowsItsSectionsAndOpensEach() {
		login();
		ShowActivity tab = open(ShowActivity.class);
		assertTrue(texts(tab.findViewById(R.id.lv_wyt)).contains("原创交流"));
		// Each row of the review list shows both the reviewer and the review text.
		assertTrue(texts(tab.findViewById(R.id.lv_dkdpt)).containsAll(Arrays.asList("李老师", "旋律很抓耳，副歌可以再推一层")));
		assertEquals("周末音乐直播", ((TextView) tab.findViewById(R.id.tv_livetitle)).getText().toString());

		// Each section header opens its full list: l_dkdp opens the reviews, l_live_show the live
		// shows and l_wxt the boards.
		assertEquals(BigreviewListActivity.class.getName(), clickNext(tab, tab.findViewById(R.id.l_dkdp)).getComponent().getClassName());
		assertEquals(LiveShowListActivity.class.getName(), clickNext(tab, tab.findViewById(R.id.l_live_show)).getComponent().getClassName());
		assertEquals(BBsActivity.class.getName(), clickNext(tab, tab.findViewById(R.id.l_wxt)).getComponent().getClassName());
		// Tapping the live image opens a web view with the show's page url as an extra.
		Intent live = clickNext(tab, tab.findViewById(R.id.iv_img));
		assertEquals(CommonWebViewActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("http://app.example/live/1", live.getStringExtra("url"));
		// The first board row carries its Bbs as a serializable extra under "bbs".
		Intent board = row(tab, (ListView) tab.findViewById(R.id.lv_wyt), 0);
		assertEquals("原创交流", ((Bbs) board.getSerializableExtra("bbs")).getBbsTitle());
		assertEquals(BbsThemeIndexActivity.class.getName(), board.getComponent().getClassName());
		Intent review = row(tab, (ListView) tab.findViewById(R.id.lv_dkdpt), 0);
		assertEquals(BigreviewInfoActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("13002", ((Bigreview) review.getSerializableExtra("bigreview")).getBrId());
	}

	@Test
	public void liveShowListOpensAShowsPage() {
		// The live-show list is opened here with no login.
		LiveShowListActivity list = open(LiveShowListActivity.class);
		assertTrue(shown(list).contains("乐队现场"));
		// The row at index 1 opens the same live page url that the tab's image opens.
		Intent page = row(list, list(list), 1);
		assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("直播详情", page.getStringExtra("title"));
		assertEquals("http://app.example/live/1", page.getStringExtra("url"));
	}
}
