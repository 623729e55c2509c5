/*
 * Opens each screen of the my section with the extras its callers give, passing the whole table to
 * assertEachOpens. It also checks the about screen against stored company info. Rows hold a class,
 * a view id and then extra key and value pairs. Screens whose callers pass different extras appear
 * once per case, such as MyAlbumActivity with type 1, 2 or 3.
 */
package com.rentalix.baopeng.ui;

import static org.junit.Assert.assertEquals;


import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AlbumsInfo;
import com.rentalix.baopeng.ui.my.*;
import com.rentalix.baopeng.ui.my.collection.CollectionMainActivity;
import com.rentalix.baopeng.ui.my.order.*;
import com.rentalix.baopeng.ui.my.paymusic.MusicPayListActivity;
import com.rentalix.baopeng.ui.my.wallet.TopUpBpActivity;
import com.rentalix.baopeng.ui.my.wallet.WalletMainActivity;
import com.rentalix.baopeng.ui.my.workshop.ProtocolActivity;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Every screen of ui/my opens, with the extras its callers give, and shows its content view. */
public class MyScreensTest extends AppTest {

	@Test
	public void everyScreenOpens() {
		login();
		// The album is the data extra for CreateAlbumActivity with type 2. Its name, intro and
		// release flag are filled in before it is passed.
		AlbumsInfo album = new AlbumsInfo();
		album.setAlbumName("专辑");
		album.setAlbumIntro("简介");
		album.setIsRelease("1");
		// 类, 代码最先找的 view, 调用方给的 extras
		Object[][] rows = {
				{ AboutUsActivity.class, R.id.content },
				{ LoginActivity.class, R.id.login_btn },
				{ MyActivity.class, R.id.name },
				{ PersonalActivity.class, R.id.head_img },
				{ CertificationActivity.class, R.id.info_tv },
				{ CertificationActivity.class, R.id.info_tv, "come", "1" },
				{ CertificationDeActivity.class, R.id.info1 },
				{ CompleteActivity.class, R.id.tv_address, "wo_id", "1", "type", "1" },
				{ CompleteActivity.class, R.id.tv_address, "wo_id", "1", "type", "2" },
				{ CreateAlbumActivity.class, R.id.title, "type", "1" },
				{ CreateAlbumActivity.class, R.id.title, "type", "2", "data", album },
				{ InvitationActivity.class, R.id.id_viewpager, "userid", "1" },
				{ MyAlbumActivity.class, R.id.swipe_target, "type", "1" },
				{ MyAlbumActivity.class, R.id.swipe_target, "type", "2" },
				{ MyAlbumActivity.class, R.id.swipe_target, "type", "3", "uid", "1" },
				{ MyAlbumInfoActivity.class, R.id.back, "id", "1", "type", "2" },
				{ MyServiceOrderDetailsActivity.class, R.id.pull_refresh_scrollview, "wo_id", "1" },
				{ MyServicesOrderActivity.class, R.id.listview },
				{ MyservicesActivity.class, R.id.tv_create },
				{ SelectWorksShowActivity.class, R.id.listview, "album_id", "1" },
				{ CollectionMainActivity.class, R.id.id_viewpager, "userid", "1" },
				{ MyCommentActivity.class, R.id.listview, "type", "1" },
				{ OrderMainActivity.class, R.id.id_viewpager, "userid", "1" },
				{ OrderMainActivity.class, R.id.id_viewpager, "type", "1", "userid", "1" },
				{ OrderMusicDetailsActivity.class, R.id.pull_refresh_scrollview, "aid", "1" },
				{ ServiceOrderDetailsActivity.class, R.id.pull_refresh_scrollview, "wo_id", "1" },
				{ ServiceOrderEvaluateActivity.class, R.id.content, "wo_id", "1" },
				{ MusicPayListActivity.class, R.id.listview },
				{ TopUpBpActivity.class, R.id.et_number },
				{ WalletMainActivity.class, R.id.id_viewpager, "money", "0", "userid", "1", "bpbean", "0" },
				{ ProtocolActivity.class, R.id.id_agree_tv },
				{ WorkShopMainActivity.class, R.id.id_viewpager },
		};
		assertEachOpens(rows);
	}

	/** 关于我们 shows the company info the app stored at start (WelcomeActivity's companyinfo reply). */
	@Test
	public void aboutUsShowsStoredCompany() {
		// The company info is fetched from the companyinfo URL and parsed by JsonParse. It must be
		// stored before AboutUsActivity opens.
		app().getMyUserBeanManager().storeCompanyInfoAndNotity(JsonParse.getCompanyInfoActivity(
				HttpUtil.getMsg("http://app.example/api/found/companyinfo?isbase=1&&comid=1")).getData().getCompany());
		AboutUsActivity a = open(AboutUsActivity.class);
		List<String> t = texts(a.findViewById(android.R.id.content));
		// The content view's texts must match this list exactly and in this order: title,
		// description, phone, then address.
		assertEquals(Arrays.asList("关于我们", "专业录音、编曲、混音与音乐制作服务。", "电话：010-12345678", "地址：北京市朝阳区音乐路1号"), t);
	}
}
