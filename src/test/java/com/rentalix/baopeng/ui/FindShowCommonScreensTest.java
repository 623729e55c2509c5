/*
 * Opens each listed find, show and common screen once, while logged in, with the extras its
 * callers pass. It checks that each screen built a content view holding some text. Each row of the
 * table is a screen class followed by extra key and value pairs. Beans given as extras are parsed
 * from JSON here, so their fields have values.
 */
package com.rentalix.baopeng.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.bean.Bbs;
import com.rentalix.baopeng.bean.BbsThemeCenter;
import com.rentalix.baopeng.bean.Bigreview;
import com.rentalix.baopeng.ui.common.CampaignWebViewActivity;
import com.rentalix.baopeng.ui.common.CitySelectActivity;
import com.rentalix.baopeng.ui.common.CollectionActivity;
import com.rentalix.baopeng.ui.common.CommonSelectActivity;
import com.rentalix.baopeng.ui.common.CommonWebViewActivity;
import com.rentalix.baopeng.ui.common.ContextWebViewActivity;
import com.rentalix.baopeng.ui.common.TourLogActivity;
import com.rentalix.baopeng.ui.find.BpBeanActivity;
import com.rentalix.baopeng.ui.find.HomeActivity;
import com.rentalix.baopeng.ui.find.MusicListActivity;
import com.rentalix.baopeng.ui.find.MusicPayTabActivity;
import com.rentalix.baopeng.ui.find.MusicSingerActivity;
import com.rentalix.baopeng.ui.find.PayAreaActivity;
import com.rentalix.baopeng.ui.find.PaySearchActivity;
import com.rentalix.baopeng.ui.show.BBsActivity;
import com.rentalix.baopeng.ui.show.BbsReleaseActivity;
import com.rentalix.baopeng.ui.show.BbsThemeIndexActivity;
import com.rentalix.baopeng.ui.show.BbsThemeIndexInfoActivity;
import com.rentalix.baopeng.ui.show.BigreviewInfoActivity;
import com.rentalix.baopeng.ui.show.BigreviewListActivity;
import com.rentalix.baopeng.ui.show.LiveShowListActivity;
import com.rentalix.baopeng.ui.show.ShowActivity;

import org.junit.Test;

/** Every screen of ui/find, ui/show and ui/common opens with the extras its callers give and shows its content. */
public class FindShowCommonScreensTest extends AppTest {

	@Test
	public void screensOpen() {
		login();
		// One user object serves as the post's author, as the review's professor and user, and as
		// the owner of the reviewed work.
		String user = "{\"userid\":\"1\",\"name\":\"u\",\"avatar\":{\"small\":\"http://img.example/a.jpg\"}}";
		Bbs bbs = JSON.parseObject("{\"bbsId\":\"1\",\"bbsTitle\":\"原创\",\"bbsPostNum\":\"0\",\"bbsPostToday\":\"0\"}", Bbs.class);
		BbsThemeCenter post = JSON.parseObject("{\"tzId\":\"1\",\"tzContent\":\"帖子\",\"tzLikecount\":\"0\",\"tzComment\":\"0\","
				+ "\"isLike\":\"0\",\"user\":" + user + "}", BbsThemeCenter.class);
		Bigreview review = JSON.parseObject("{\"brId\":\"1\",\"brContent\":\"点评\",\"brLikeNum\":\"0\",\"brCommentNum\":\"0\",\"isLike\":\"0\","
				+ "\"professor\":" + user + ",\"user\":" + user + ",\"workshow\":{\"wid\":\"1\",\"content\":\"作品\",\"user\":" + user + "}}", Bigreview.class);
		// Some classes appear twice with different extras so both paths open: MusicPayTabActivity
		// with come or touserid, and BbsReleaseActivity with start 0 or 1.
		Object[][] rows = {
				{ HomeActivity.class }, { BpBeanActivity.class }, { MusicListActivity.class },
				{ MusicPayTabActivity.class, "come", "1" }, { MusicPayTabActivity.class, "touserid", "1" },
				{ MusicSingerActivity.class, "type", "4" }, { PayAreaActivity.class }, { PaySearchActivity.class },
				{ ShowActivity.class }, { BBsActivity.class }, { BbsThemeIndexActivity.class, "bbs", bbs },
				{ BbsThemeIndexInfoActivity.class, "BbsThemeCenter", post }, { BigreviewInfoActivity.class, "bigreview", review },
				{ BigreviewListActivity.class }, { LiveShowListActivity.class },
				{ BbsReleaseActivity.class, "start", "0", "bbs_id", "1" }, { BbsReleaseActivity.class, "start", "1", "bbs_id", "1" },
				{ CampaignWebViewActivity.class, "url", "http://app.example/vote/#/?activeid=1" },
				{ CitySelectActivity.class }, { CollectionActivity.class, "album_id", "1" },
				{ CommonSelectActivity.class, "data", new String[] { "普通会员", "高级会员" }, "title", "申请级别" },
				{ TourLogActivity.class, "type", "1", "typeid", "1" },
				{ CommonWebViewActivity.class, "title", "直播详情", "url", "http://app.example/live/1" },
				{ ContextWebViewActivity.class, "title", "详情", "url", "<p>培训</p>" } };
		for (Object[] row : rows) {
			// The class is dropped and the rest is passed on as extras; for example, "type", "4"
			// is passed for MusicSingerActivity. A row with only a class gives an empty array.
			Object[] extras = new Object[row.length - 1];
			System.arraycopy(row, 1, extras, 0, extras.length);
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) row[0], extras);
			String name = ((Class<?>) row[0]).getSimpleName();
			// The class's simple name is the assertion message, so a failure names the screen. The
			// content frame must hold a view, and the window must show some text.
			assertTrue(name, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
			assertFalse(name, texts(a.getWindow().getDecorView()).isEmpty());
		}
	}
}
