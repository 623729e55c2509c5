/*
 * Drives the music screens under Robolectric: the player and its service, the chart tabs, the paid
 * area and search, buying a download with the wallet or an external pay app, and putting my own
 * works up for sale. Robolectric does not run started services, so runServices drains the
 * started-service queue. It feeds player intents to one PlayerService, which it creates on first
 * use and keeps in the service field, and returns all other intents for the test to check. Before
 * each test, songs registers one-minute media info for the song URLs so the shadow media player
 * can prepare them. After each test, stopPlayer destroys the service.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.MusicPayActivity;
import com.rentalix.baopeng.activity.MusicPaySuccessActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.activity.WorkShowDetailActivity;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.playmusic.PlayerService;
import com.rentalix.baopeng.ui.find.MusicListActivity;
import com.rentalix.baopeng.ui.find.MusicPayTabActivity;
import com.rentalix.baopeng.ui.find.MusicSingerActivity;
import com.rentalix.baopeng.ui.find.PayAreaActivity;
import com.rentalix.baopeng.ui.find.PaySearchActivity;
import com.rentalix.baopeng.ui.my.CertificationActivity;
import com.rentalix.baopeng.ui.my.paymusic.MusicPayListActivity;
import com.rentalix.baopeng.ui.my.workshop.PayWorkShopFragment;
import com.rentalix.baopeng.ui.my.workshop.ProtocolActivity;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.util.DownloadService;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;
import com.rentalix.baopeng.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The music jobs: the player, charts, the paid area, buying a download, my paid music, selling my works. */
public class MusicJobsTest extends AppTest {
	/**
	 * Registered in songs together with two query-suffixed variants; the wallet test expects the
	 * bought download's URL to equal it.
	 */
	private static final String SONG = "http://app.example/files/song1.mp3";
	/**
	 * Starts null in each test, since JUnit makes a new test object per method; runServices
	 * creates it on the first player intent.
	 */
	private PlayerService service;

	@Before
	public void songs() {
		// the device's media player (Robolectric's stand-in) knows the seeded songs: one minute each
		for (String url : new String[] {SONG, SONG + "?2", SONG + "?3"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Grants both storage permissions up front so permission checks in the screens pass
		// without a request.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Stops the player service, as Android would, so no later test meets its player prepared. */
	@After
	public void stopPlayer() {
		// Only the service object was kept from its controller, so onDestroy is called on it
		// directly; skipped when no player intent ever ran.
		if (service != null) service.onDestroy();
	}

	/** Runs the services the screens started, as Android would (the player service is created once). */
	private List<Intent> runServices() {
		List<Intent> others = new ArrayList<>();
		// Loops until getNextStartedService returns null, consuming each started intent once, so a
		// later call sees only services started since.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			// Non-player intents are kept in start order; the wallet test takes the first one as
			// the download service.
			if (!i.getComponent().getClassName().equals(PlayerService.class.getName())) {
				others.add(i);
				continue;
			}
			// Created only once, so every player command in a test reaches the same service and
			// player.
			if (service == null) service = Robolectric.buildService(PlayerService.class).create().get();
			service.onStartCommand(i, 0, 1);
			// Settling after each command runs the main-looper work it caused before the next
			// intent is handled.
			settle();
		}
		return others;
	}

	/**
	 * Keeps row order and each row's own text order; the playlist check relies on this, getting
	 * the title and then the singer of each track.
	 */
	private static List<String> rowTexts(ListView lv) {
		List<String> out = new ArrayList<>();
		for (View v : rows(lv)) out.addAll(texts(v));
		return out;
	}

	private String title(Activity player) {
		return ((TextView) player.findViewById(R.id.text_title)).getText().toString();
	}

	/** The paid area's work list, "play all", and the player that opens. */
	private PlayMusicActivity playAll() {
		MusicPayTabActivity tab = open(MusicPayTabActivity.class, "come", "3");
		tab.findViewById(R.id.id_play_all).performClick();
		// Running the services lets the player service start the first track before callers check
		// isPlaying.
		PlayMusicActivity player = start(next(tab));
		runServices();
		return player;
	}

	@Test
	public void playerPlaysPausesSkipsRepeatsSeeksPicksFromThePlaylistAndReopensFromATab() {
		login();
		PlayMusicActivity player = playAll();
		assertEquals("城市之光", title(player));
		assertTrue(PlayerService.mediaPlayer.isPlaying());

		// One tap pauses; BaoPengApplication.isPlay must then read 2, and a second tap resumes.
		player.findViewById(R.id.music_play).performClick();
		runServices();
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		assertEquals(2, BaoPengApplication.isPlay);
		player.findViewById(R.id.music_play).performClick();
		runServices();
		assertTrue(PlayerService.mediaPlayer.isPlaying());

		player.findViewById(R.id.next_music).performClick();
		runServices();
		assertEquals("星空下", title(player));
		// At the end of the two-track queue a next tap only shows the toast, so no services are
		// run.
		player.findViewById(R.id.next_music).performClick();
		assertEquals("没有下一首了", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.previous_music).performClick();
		runServices();
		assertEquals("城市之光", title(player));

		// One tap on play_state selects single-track repeat and must broadcast REPEAT_ACTION with
		// repeatState 1.
		player.findViewById(R.id.play_state).performClick();
		settle();
		assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> PlayMusicActivity.REPEAT_ACTION.equals(i.getAction()) && i.getIntExtra("repeatState", 0) == 1));

		SeekBar seek = (SeekBar) player.findViewById(R.id.seekBar1);
		// Progress 50 on a one-minute track maps to 30 seconds; the stop-tracking callback is
		// called by hand because no real touch occurred.
		seek.setProgress(50);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals("01:00", ((TextView) player.findViewById(R.id.text_duration)).getText().toString());
		TextView time = (TextView) player.findViewById(R.id.texting);
		// Up to 30 settles are allowed for the clock to reach 00:30.
		for (int i = 0; i < 30 && !time.getText().toString().equals("00:30"); i++) settle(); // the screen's one-second timer
		assertEquals("00:30", time.getText().toString());
		assertEquals(50, seek.getProgress());

		player.findViewById(R.id.music_list).performClick();
		ListView playlist = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// Each playlist row gives two texts, its title then its singer, so four strings mean two
		// tracks.
		assertEquals(List.of("城市之光", "阿杰", "星空下", "林音"), rowTexts(playlist));
		// Position 1 is the second track, which the title check then expects.
		playlist.performItemClick(null, 1, 1);
		runServices();
		assertEquals("星空下", title(player));

		MusicListActivity charts = open(MusicListActivity.class);
		charts.findViewById(R.id.play_btn).performClick();
		// The charts' play button reopens the player with msg "10"; the reopened player must show
		// the last chosen track, and its service intent keeps it playing.
		Intent reopen = next(charts);
		assertEquals(PlayMusicActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals("10", reopen.getStringExtra("msg"));
		assertEquals("星空下", title(start(reopen)));
		runServices();
		assertTrue(PlayerService.mediaPlayer.isPlaying());
	}

	@Test
	public void aUserWithNoSavedSongsOpensThePlayersListAndIsToldSo() {
		login();
		MusicListActivity charts = open(MusicListActivity.class);
		charts.findViewById(R.id.play_btn).performClick();
		// With no saved songs, the player's list button must show the empty-list toast.
		start(next(charts)).findViewById(R.id.music_list).performClick();
		assertEquals("暂无歌曲", ShadowToast.getTextOfLatestToast());
	}

	/** A chart's first track (the seeded work 夏日的风), opened in the player. */
	private PlayMusicActivity playFromCharts() {
		MusicListActivity charts = open(MusicListActivity.class);
		rows((ListView) charts.findViewById(R.id.listview)).get(0).performClick();
		return start(next(charts));
	}

	@Test
	public void playerCollectsAndUncollectsThePlayingWork() {
		login();
		PlayMusicActivity player = playFromCharts();
		player.findViewById(R.id.islike).performClick();
		settle();
		// Collect rows are counted by typeid 2001; one tap adds a row and a second tap removes it.
		assertEquals(1, backend.where("collects", "typeid", "2001").size());
		player.findViewById(R.id.islike).performClick();
		settle();
		assertEquals(0, backend.where("collects", "typeid", "2001").size());
	}

	/** Comments are the work-show area's screens and routes. */
	@Test
	public void playerCommentsOnThePlayingWork() {
		login();
		PlayMusicActivity player = playFromCharts();
		player.findViewById(R.id.comentcount).performClick();
		WorkShowDetailActivity detail = start(next(player));
		// The detail screen must receive the playing work as a serialized WorkShowBean.
		assertEquals("夏日的风", ((WorkShowBean) detail.getIntent().getSerializableExtra("workshow")).getSong());
		detail.findViewById(R.id.pl_btn).performClick();
		ReplyActivity reply = start(next(detail));
		((EditText) reply.findViewById(R.id.content)).setText("好听");
		reply.findViewById(R.id.detail_btn).performClick();
		settle();
		// No result is relayed here; the comment is checked on a newly opened detail screen for
		// the same work.
		assertTrue(reply.isFinishing());
		assertTrue(shown(open(WorkShowDetailActivity.class, "workshow", detail.getIntent().getSerializableExtra("workshow"))).contains("好听"));
	}

	@Test
	public void chartTabsListWorksAndPlayAChosenTrack() {
		login();
		MusicListActivity charts = open(MusicListActivity.class);
		ListView lv = (ListView) charts.findViewById(R.id.listview);
		assertTrue(rowTexts(lv).contains("夏日的风"));
		// The rdo3 tab must list works without the seeded one.
		charts.findViewById(R.id.rdo3).performClick();
		settle();
		assertFalse(rowTexts(lv).contains("夏日的风"));
		charts.findViewById(R.id.rdo4).performClick();
		settle();
		rows(lv).get(0).performClick();
		Intent play = next(charts);
		assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
		// The rdo4 tab's first row plays with msg "0", and its song must match the first entry
		// that getWorkMusicInfo returns.
		assertEquals("0", play.getStringExtra("msg"));
		assertTrue(texts(rows(lv).get(0)).contains(MyUserBeanManager.getWorkMusicInfo(app()).get(0).getSong()));
	}

	@Test
	public void paidAreaShowsPicksHotDownloadsMusiciansAndSearch() {
		PayAreaActivity area = open(PayAreaActivity.class);
		List<String> shown = shown(area);
		assertTrue(shown.toString(), shown.containsAll(List.of("星空下", "城市之光", "林音", "阿杰")));

		area.findViewById(R.id.l_music_hot_list).performClick();
		MusicPayTabActivity hot = start(next(area));
		// The hot list's play-all header counts two works, and its rows must rank the first
		// checked title above the second.
		assertEquals("全部播放(2)", ((TextView) hot.findViewById(R.id.id_play_tv)).getText().toString());
		List<String> hotRows = rowTexts(list(hot));
		assertTrue(hotRows.toString(), hotRows.indexOf("城市之光") < hotRows.indexOf("星空下"));

		area.findViewById(R.id.l_music_editor).performClick();
		assertFalse(rowTexts(list(start(next(area)))).contains("城市之光"));

		// a musician's paid zone (PersonalDataActivity's link gives touserid)
		assertEquals(List.of("星空下"), rowTexts(list(open(MusicPayTabActivity.class, "touserid", "9001"))).subList(0, 1));
		assertFalse(rowTexts(list(open(MusicPayTabActivity.class, "touserid", "9001"))).contains("城市之光"));

		area.findViewById(R.id.yytjr_gd).performClick();
		MusicSingerActivity singers = start(next(area));
		List<String> names = rowTexts(list(singers));
		assertTrue(names.toString(), names.indexOf("阿杰") < names.indexOf("林音"));

		area.findViewById(R.id.search_btn).performClick();
		PaySearchActivity search = start(next(area));
		EditText box = (EditText) search.findViewById(R.id.search);
		box.setText("城市");
		// Calling onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's
		// search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertTrue(rowTexts(list(search)).contains("城市之光"));
		assertFalse(rowTexts(list(search)).contains("星空下"));
		box.setText("林");
		// Switching to rdo2 with new text must rerun the search on the musician tab.
		search.findViewById(R.id.rdo2).performClick();
		settle();
		assertEquals(List.of("林音"), rowTexts(list(search)).subList(0, 1));
	}

	/** The player's download button on a track for sale, up to the pay screen (the caller's extras). */
	private MusicPayActivity payScreen() {
		MusicPayTabActivity picks = open(MusicPayTabActivity.class, "come", "1");
		// id_play_iv on the first picks row opens the player, whose download area must be visible
		// for a track on sale.
		rows(list(picks)).get(0).findViewById(R.id.id_play_iv).performClick();
		PlayMusicActivity player = start(next(picks));
		assertEquals(View.VISIBLE, player.findViewById(R.id.down_rl).getVisibility());
		player.findViewById(R.id.down_rl).performClick();
		Dialog flow = ShadowDialog.getLatestDialog();
		// The dialog is confirmed only if one is showing, so the helper works whether or not the
		// player asks first.
		if (flow != null && flow.isShowing()) flow.findViewById(R.id.dialog_sure).performClick();
		return start(next(player));
	}

	/**
	 * Looked up by kind "download"; its status reads "0" before payment and "1" after, per the
	 * assertions below.
	 */
	private JSONObject order() {
		return backend.find("orders", "kind", "download");
	}

	@Test
	public void buyingWithTheWalletChecksBalanceAndPayPasswordThenDownloadsAndListsTheTrack() {
		login();
		JSONObject me = backend.find("users", "userid", "1");
		me.put("paypassword", "123456");
		me.put("money", "1.00");
		MusicPayActivity pay = payScreen();
		assertEquals("￥3.00", ((TextView) pay.findViewById(R.id.total_money)).getText().toString());
		pay.findViewById(R.id.user_money_btn).performClick();
		// A balance of 1.00 is below the 3.00 price, so choosing the wallet already raises the
		// toast, before any password is asked for.
		assertEquals("钱包余额不足，请选择其它支付方式", ShadowToast.getTextOfLatestToast());

		me.put("money", "10.00");
		// A new pay screen is opened after raising the balance to 10.00 so the new balance is the
		// one read.
		pay = payScreen();
		pay.findViewById(R.id.user_money_btn).performClick();
		pay.findViewById(R.id.dd_btn).performClick();
		View keys = shadowOf(app()).getLatestPopupWindow().getContentView();
		// A wrong password must leave the order at status "0"; the same keypad is then used for
		// the right one.
		press(keys, "000000");
		settle();
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("0", order().getString("status"));

		press(keys, "123456");
		settle();
		assertSentOverTls("api2/musicdownload/download_order");
		MusicPaySuccessActivity done = start(next(pay));
		assertEquals("1", order().getString("status"));
		// 10.00 minus the 3.00 price leaves 7.00 on the stored user.
		assertEquals("7.00", me.getString("money"));
		// The first non-player service started must be DownloadService, given the song URL and the
		// title plus ".mp3" as the file name.
		Intent download = runServices().get(0);
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(SONG, download.getStringExtra("down_url"));
		assertEquals("星空下.mp3", download.getStringExtra("down_name"));

		done.findViewById(R.id.id_order_tv).performClick();
		MusicPayListActivity mine = start(next(done));
		List<String> bought = rowTexts(list(mine));
		assertTrue(bought.toString(), bought.containsAll(List.of("星空下", order().getString("ordernum"))));
	}

	@Test
	public void alipayAndWechatPayLeaveTheTrackUnboughtUntilPaidThenItIsMine() {
		login();
		MusicPayActivity pay = payScreen();
		// The Alipay path returns without payment, so the toast reports it incomplete.
		pay.findViewById(R.id.zfb_btn).performClick();
		pay.findViewById(R.id.dd_btn).performClick();
		settle();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		pay.findViewById(R.id.wx_btn).performClick();
		pay.findViewById(R.id.dd_btn).performClick();
		settle();
		// Without a success code the pay-answer screen reports failure and finishes; the order
		// stays at "0" and my paid list stays empty.
		WXPayEntryActivity wx = start(next(pay));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		assertEquals("0", order().getString("status"));
		assertTrue(rowTexts(list(open(MusicPayListActivity.class))).isEmpty());

		// paid: set by the test alone, and WeChat's answer to the next pay request says so
		pay.findViewById(R.id.dd_btn).performClick();
		settle();
		Intent answer = next(pay);
		// The order is marked paid before the answer screen starts so the success screen and the
		// paid list find it; errcode 0 is WeChat's success code.
		order().put("status", "1");
		WXPayEntryActivity paid = start(answer.putExtra("_wxapi_baseresp_errcode", 0));
		assertEquals(MusicPaySuccessActivity.class.getName(), next(paid).getComponent().getClassName());
		assertTrue(pay.isFinishing());
		assertTrue(rowTexts(list(open(MusicPayListActivity.class))).contains("星空下"));
		MusicPayTabActivity picks = open(MusicPayTabActivity.class, "come", "1");
		rows(list(picks)).get(0).findViewById(R.id.id_play_iv).performClick();
		PlayMusicActivity player = start(next(picks));
		player.findViewById(R.id.down_rl).performClick();
		// A bought track's download button must raise the already-bought toast instead of opening
		// the pay flow.
		assertEquals("您已购买！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sellingMySongsNeedsCertificationThenListsEditsAndOffersThem() {
		login();
		WorkShopMainActivity shop = open(WorkShopMainActivity.class);
		((android.support.v4.view.ViewPager) shop.findViewById(R.id.id_viewpager)).setCurrentItem(1);
		shop.findViewById(R.id.id_put_on_ll).performClick();
		// Without certification, the button routes to CertificationActivity with come "1".
		Intent cert = next(shop);
		assertEquals(CertificationActivity.class.getName(), cert.getComponent().getClassName());
		assertEquals("1", cert.getStringExtra("come"));

		backend.find("users", "userid", "1").put("isCert", "1"); // an approved certification
		shop = open(WorkShopMainActivity.class);
		((android.support.v4.view.ViewPager) shop.findViewById(R.id.id_viewpager)).setCurrentItem(1);
		shop.findViewById(R.id.id_put_on_ll).performClick();
		Intent agreement = next(shop);
		ProtocolActivity protocol = start(agreement);
		protocol.findViewById(R.id.id_agree_tv).performClick();
		// The agreement's result is relayed by hand; the shop must then open the song-pick dialog.
		shadowOf(shop).receiveResult(agreement, shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
		settle();

		Dialog pick = ShadowDialog.getLatestDialog();
		ListView songs = (ListView) pick.findViewById(R.id.id_select_lv);
		assertEquals("晚风", texts(rows(songs).get(0)).get(0));
		rows(songs).get(0).findViewById(R.id.id_item_rl).performClick();
		pick.findViewById(R.id.id_next_tv).performClick();
		settle();
		Dialog price = ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.id_price_et)).setText("6");
		price.findViewById(R.id.id_next_tv).performClick();
		settle();
		JSONObject sale = backend.find("musicdownload", "song", "晚风");
		assertEquals("6", sale.getString("price"));
		assertEquals("1", sale.getString("away"));
		assertTrue(rowTexts(list(open(MusicPayTabActivity.class, "come", "3"))).contains("晚风"));

		ListView onSale = null;
		// The on-sale list lives in PayWorkShopFragment and is found by scanning the fragments;
		// onSale stays null if none matches.
		for (android.support.v4.app.Fragment f : shop.getSupportFragmentManager().getFragments())
			if (f instanceof PayWorkShopFragment) onSale = list(f.getView());
		assertTrue(rowTexts(onSale).containsAll(List.of("晚风", "6")));
		onSale.performItemClick(null, 1, 1);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.id_price_et)).setText("8");
		// Taking the work down and confirming with price 8 must store price "8" and away "2", show
		// the take-down label in the row and drop the song from the play-all list.
		edit.findViewById(R.id.put_down_tv).performClick();
		edit.findViewById(R.id.id_sure_tv).performClick();
		settle();
		assertEquals("8", sale.getString("price"));
		assertEquals("2", sale.getString("away"));
		assertTrue(rowTexts(onSale).contains("下架"));
		assertFalse(rowTexts(list(open(MusicPayTabActivity.class, "come", "3"))).contains("晚风"));
	}
}
