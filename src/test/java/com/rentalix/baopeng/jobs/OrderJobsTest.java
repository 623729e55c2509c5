/*
 * Robolectric tests that drive the order and wallet screens end to end and check both what they
 * show and what lands in the backend's tables. The order helper seeds a payment row, userHas sets
 * the balance and pay password, and payScreen walks from an order's detail through its confirm
 * dialog to the pay screen. Each test signs in first, except the wallet and withdrawal tests,
 * which seed the user before signing in. It then clicks through screens, handing the started
 * intent to the next screen and sending results back with receiveResult. The view lookups
 * (viewWithText, tapRow, shows, tab) read the live view tree, so a layout change that moves a text
 * out of its list row breaks them first.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AppointmentCouponsActivity;
import com.rentalix.baopeng.activity.AppointmentMusicPayActivity;
import com.rentalix.baopeng.activity.AppointmentSuccessActivity;
import com.rentalix.baopeng.activity.AddBankCardActivity;
import com.rentalix.baopeng.activity.BankCardActivity;
import com.rentalix.baopeng.activity.CommentDetailActivity;
import com.rentalix.baopeng.activity.EvaluateActivity;
import com.rentalix.baopeng.activity.InvitationExpertActivity;
import com.rentalix.baopeng.activity.MsgMainActivity;
import com.rentalix.baopeng.activity.OrderEvaluateActivity;
import com.rentalix.baopeng.activity.RechargeActivity;
import com.rentalix.baopeng.activity.SystemMsgActivity;
import com.rentalix.baopeng.activity.WithdrawalsActivity;
import com.rentalix.baopeng.activity.WorkSelectActivity;
import com.rentalix.baopeng.ui.find.BpBeanActivity;
import com.rentalix.baopeng.ui.my.InvitationActivity;
import com.rentalix.baopeng.ui.my.order.MyCommentActivity;
import com.rentalix.baopeng.ui.my.order.OrderMainActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.ui.my.wallet.BpBeanFragment;
import com.rentalix.baopeng.ui.my.wallet.TopUpBpActivity;
import com.rentalix.baopeng.ui.my.wallet.WalletFragment;
import com.rentalix.baopeng.ui.my.wallet.WalletMainActivity;
import com.rentalix.baopeng.ui.show.BigreviewListActivity;
import com.rentalix.baopeng.ui.service.RecordingPackageInfoActivity;
import com.rentalix.baopeng.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.Backend;

/** Order and wallet jobs: my orders, order details, paying, rating. */
public class OrderJobsTest extends AppTest {
	/**
	 * Package info nested into seeded package orders (type "2") under "pkInfo"; it is parsed into
	 * a JSONObject on each use, so every order gets its own copy.
	 */
	private static final String PKG = "{\"pkTitle\":\"精品录音套餐\",\"pkPrice\":\"200\",\"pkImg\":{\"small\":\"http://app.example/files/poster1.png\"}}";
	/**
	 * Company info nested into every seeded order under "company".
	 */
	private static final String COMPANY = "{\"comName\":\"宝鹏音乐工作室\",\"logo\":{\"small\":\"http://app.example/files/poster1.png\"}}";

	/** A booking's payment as the booking screens store it in "orders". */
	private JSONObject order(String ordernum, String kind, String id, String type, String status, String money) {
		// Every seeded order belongs to user "1" and is paid in full; the status code decides what
		// the screens show, e.g. "0" unpaid, "6" paid awaiting rating and "10" paid awaiting
		// booking, as the tests below read it.
		JSONObject o = Backend.obj("ordernum", ordernum, "userid", "1", "kind", kind, "money", money, "status", status, "createtime", "2026-12-01 10:00:00",
				"aid", id, "type", type, "apytypeStr", "全款", "company", JSONObject.parse(COMPANY));
		// Package orders (type "2") carry the package block; any other type gets a room, a day and
		// a time slot in their place.
		if (type.equals("2")) o.put("pkInfo", JSONObject.parse(PKG));
		else o.putAll(Backend.obj("reName", "A号录音棚", "apDate", "2026-12-20", "timeIds", "10:00-12:00"));
		// The row is added to the live table, so the returned object and the stored one are the
		// same and later puts show up in lookups.
		backend.table("orders").add(o);
		return o;
	}

	/**
	 * Overwrites only money and paypassword on user "1", which must already exist in the users
	 * table or find returns nothing to put into.
	 */
	private void userHas(String money, String paypassword) {
		backend.find("users", "userid", "1").putAll(Backend.obj("money", money, "paypassword", paypassword));
	}

	/**
	 * Finds the deepest view whose texts contain text: children are searched first, and v itself
	 * is returned only when no child matched. A subtree with no texts at all is skipped at once,
	 * which cuts the search short.
	 */
	private static View viewWithText(View v, String text) {
		if (texts(v).isEmpty()) return null;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = viewWithText(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) return hit;
			}
		return texts(v).contains(text) ? v : null;
	}

	/** Taps the list row that shows text. */
	private void tapRow(Activity a, String text) {
		// Throws if no view on the screen shows text, because the parent walk below starts from
		// the result.
		View v = viewWithText(a.findViewById(android.R.id.content), text);
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		// The position comes from the list itself, so header rows are already counted in it.
		int at = list.getPositionForView(v);
		// A row with its own click listener is clicked directly, since an item click would not
		// reach that listener; otherwise the list's item click handler gets the row.
		if (v.hasOnClickListeners()) v.performClick();
		else list.performItemClick(v, at, list.getItemIdAtPosition(at));
	}

	/** Fails unless the screen shows each text (listing what it shows). */
	private static void shows(Activity a, String... want) {
		// Reads from the activity's content view, so texts in dialogs or popups are not seen.
		shows(a.findViewById(android.R.id.content), want);
	}

	private static void shows(View v, String... want) {
		List<String> seen = texts(v);
		// The failure message is the full list of texts seen, so a failing check shows what the
		// screen held instead; extra texts never fail it.
		assertTrue(seen.toString(), seen.containsAll(List.of(want)));
	}

	private void sure() {
		// Presses the confirm button of the most recent dialog, so it must run right after the
		// action that opened that dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		// Lets the request fired by the confirm finish before the caller checks its effect.
		settle();
	}

	private String status(String ordernum) {
		// Reads the status straight from the orders table, not from any screen.
		return backend.find("orders", "ordernum", ordernum).getString("status");
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The pay screen as the order detail opens it (立即支付, then the confirm dialog). */
	private AppointmentMusicPayActivity payScreen(String aid) {
		// Each call opens a fresh detail screen for aid, so an earlier detail screen's state does
		// not carry over.
		OrderMusicDetailsActivity detail = open(OrderMusicDetailsActivity.class, "aid", aid);
		click(detail, R.id.btn_order);
		sure();
		// The confirm leads to the pay screen; the class check fails early if the detail opens
		// something else.
		Intent i = next(detail);
		assertEquals(AppointmentMusicPayActivity.class.getName(), i.getComponent().getClassName());
		// Starts the pay screen with the exact intent the detail built, so its extras (order
		// number, money, pay type) are the app's own.
		return start(AppointmentMusicPayActivity.class, i);
	}

	@Test
	public void myOrdersListBookingsAndTheDetailLeadsToPayingAndRating() {
		login();
		// a package bought on its page (the Service tab's package screens) ...
		RecordingPackageInfoActivity info = open(RecordingPackageInfoActivity.class, "pk_id", "1531", "type", "3");
		click(info, R.id.rl_submit);
		sure();
		// The package purchase created an order, so its aid and order number are read back from
		// the started intent and the table rather than fixed in the test.
		String aid = next(info).getStringExtra("aid"), ordernum = backend.find("orders", "aid", aid).getString("ordernum");
		// A second, finished booking (status "6") so the list shows both an unpaid and a paid row.
		order("A101", "appoint", "702", "1", "6", "300.00");
		// ... is listed with my finished booking
		OrderMainActivity main = open(OrderMainActivity.class, "userid", "1");
		shows(main, "单曲录音套餐", "待支付", "自选录音", "已支付待评价", "￥599.00");
		// Taps the package's row; the check below proves the row opens that package's order by
		// aid.
		tapRow(main, "单曲录音套餐");
		Intent row = shadowOf(main).getNextStartedActivity();
		assertEquals(aid, row.getStringExtra("aid"));

		OrderMusicDetailsActivity detail = start(OrderMusicDetailsActivity.class, row);
		shows(detail, "单曲录音套餐", "待支付", ordernum, "￥599.00");
		click(detail, R.id.btn_order);
		sure();
		Intent pay = next(detail);
		// The pay intent carries the order number, the full package price as a string with two
		// decimals, and the full-payment label.
		assertEquals(ordernum, pay.getStringExtra("orderNum"));
		assertEquals("599.00", pay.getStringExtra("money"));
		assertEquals("全款支付", pay.getStringExtra("apytypestr"));

		// a finished booking is rated; the detail then shows the rating
		OrderMusicDetailsActivity done = open(OrderMusicDetailsActivity.class, "aid", "702");
		click(done, R.id.btn_evaluation);
		Intent rate = next(done);
		OrderEvaluateActivity evaluate = start(OrderEvaluateActivity.class, rate);
		((RatingBar) evaluate.findViewById(R.id.room_ratingbar)).setRating(5);
		((RatingBar) evaluate.findViewById(R.id.room_ratingbar2)).setRating(4);
		((EditText) evaluate.findViewById(R.id.content)).setText("录音师很专业");
		click(evaluate, R.id.tj_btn);
		// Submitting the rating closes the rating screen at once.
		assertTrue(evaluate.isFinishing());
		// Hands the detail the result code 1 it waits for; without it the detail would not reload
		// and still show the old status.
		shadowOf(done).receiveResult(rate, 1, new Intent());
		settle();
		// Rating moves the order from "6" to "7", shown as completed.
		assertEquals("7", status("A101"));
		shows(done, "订单完成", "录音师很专业", "5.0分", "4.0分");
	}

	@Test
	public void walletPaysAfterTheCouponAndThePayPassword() {
		login();
		userHas("500", "123456");
		order("A200", "package", "711", "2", "0", "200.00");
		AppointmentMusicPayActivity pay = payScreen("711");
		// Worked number: the 200.00 order less the coupon's 20.00 is 180.00, and picking the same
		// coupon a second time must still read 180.00, not 160.00.
		for (int n = 0; n < 2; n++) { // the same coupon picked again takes its discount once
			click(pay, R.id.coupons_btn);
			Intent pick = next(pay);
			AppointmentCouponsActivity coupons = start(AppointmentCouponsActivity.class, pick);
			ListView list = (ListView) coupons.findViewById(R.id.listview);
			// Picks the first coupon on the list; the coupon screen's result code and intent are
			// then forwarded to the pay screen by hand.
			list.performItemClick(list.getChildAt(0), 0, 0);
			shadowOf(pay).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
			assertEquals("订单：￥180.00 | 立即支付", ((Button) pay.findViewById(R.id.dd_btn)).getText().toString());
		}

		// Chooses the wallet as the payment method before paying.
		click(pay, R.id.user_money_btn);
		click(pay, R.id.dd_btn);
		payPassword("000000");
		// A wrong pay password gives an error toast and leaves the order unpaid ("0").
		assertEquals("密码有误", toast());
		assertEquals("0", status("A200"));

		click(pay, R.id.dd_btn);
		payPassword("123456");
		// The password check must go to the verify endpoint over TLS.
		assertSentOverTls("api/user/verify_pay_pwd");
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		// After paying, the order is "10", shown below as paid and awaiting booking.
		assertEquals("10", status("A200"));
		// Worked number: balance 500 minus the discounted 180.00 leaves 320.00.
		assertEquals("320.00", backend.find("users", "userid", "1").getString("money"));
		// The coupon picked, id 9101, is marked used only after a successful payment.
		assertEquals("1", backend.find("coupons", "couid", "9101").getString("used"));
		shows(open(OrderMusicDetailsActivity.class, "aid", "711"), "支付完成（待预约）", "钱包支付");
	}

	@Test
	public void aBalanceTooSmallLeavesOnlyTheBillingServicesWhichAnswerUnpaid() {
		login();
		// A zero balance makes the wallet option unusable.
		userHas("0", "123456");
		order("A300", "appoint", "721", "1", "0", "300.00");
		AppointmentMusicPayActivity pay = payScreen("721");
		click(pay, R.id.user_money_btn);
		click(pay, R.id.dd_btn);
		// With the wallet refused, the pay screen still has no payment method and says so.
		assertEquals("请选择支付方式", toast());

		click(pay, R.id.zfb_btn);
		click(pay, R.id.dd_btn);
		// This billing service answers unpaid here, so the pay screen reports it unfinished.
		assertEquals("支付未完成", toast());

		click(pay, R.id.wx_btn);
		click(pay, R.id.dd_btn);
		Intent wx = next(pay);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// The entry screen receives the intent the pay screen built, which carries no success
		// code.
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, wx);
		assertEquals("支付失败", toast());
		// A failed answer starts no further screen.
		assertNull(next(entry));
		assertEquals("0", status("A300"));
		// Neither the order status nor the balance moves after the failed answers.
		assertEquals("0", backend.find("users", "userid", "1").getString("money"));

		// a paid answer, which only a test gives, leads to the success screen
		WXPayEntryActivity paid = start(WXPayEntryActivity.class, new Intent(wx).putExtra(WXAPIFactory.ERR_CODE, 0));
		assertEquals(AppointmentSuccessActivity.class.getName(), next(paid).getComponent().getClassName());
	}

	@Test
	public void anExpertInvitedForMyWorkIsPaidWritesTheReviewAndMyNoticeOpensIt() throws Exception {
		// the buyer invites the expert for one of his works and pays from the wallet
		login();
		// Worked number: balance 150 and the expert's fee of 100 leave 50.00 after paying.
		userHas("150", "123456");
		BigreviewListActivity hall = open(BigreviewListActivity.class);
		click(hall, R.id.tv_right);
		InvitationExpertActivity invite = follow(hall, InvitationExpertActivity.class);
		shows(invite, "李老师", "金牌导师", "100元/小时");
		click(invite, R.id.ly_btn);
		// Submitting before a work is chosen only shows a toast.
		assertEquals("请选择作品", toast());
		click(invite, R.id.music_btn);
		Intent pick = next(invite);
		WorkSelectActivity works = start(WorkSelectActivity.class, pick);
		ListView mine = list(works);
		// Skips the list's header rows so the click lands on the first work.
		int first = mine.getHeaderViewsCount();
		// Builds the row view from the adapter, since the row may not be laid out yet, and clicks
		// it at its list position.
		mine.performItemClick(mine.getAdapter().getView(first, null, mine), first, first);
		answer(invite, works);
		click(invite, R.id.ly_btn);
		assertEquals(AppointmentMusicPayActivity.class.getName(), next(invite).getComponent().getClassName());
		// he pays it later, from the order under 大咖点评 in his orders
		OrderMainActivity main = open(OrderMainActivity.class, "userid", "1");
		// The invitation order is listed as unpaid, and its row opens the review order's detail
		// rather than the music order detail.
		tapRow(main, "待支付");
		CommentDetailActivity order = start(CommentDetailActivity.class, shadowOf(main).getNextStartedActivity());
		shows(order, "宝鹏音乐工作室", "夏日的风", "李老师", "￥100.00", "立即支付");
		click(order, R.id.btn_order);
		// The wallet payment reports the order's kind, checked here as the review kind.
		assertEquals("专家点评", payFromWallet(order));
		assertEquals("50.00", me().getString("money"));

		// the expert finds it among his orders and writes the review in text and voice
		loginAs("13001");
		// Type "1" lists the orders the signed-in expert has to review.
		MyCommentActivity todoList = open(MyCommentActivity.class, "type", "1");
		tapRow(todoList, "待点评");
		CommentDetailActivity todo = start(CommentDetailActivity.class, next(todoList));
		shows(todo, "夏日的风", "立即点评");
		click(todo, R.id.btn_order);
		EvaluateActivity write = start(EvaluateActivity.class, next(todo));
		((EditText) write.findViewById(R.id.content)).setText("旋律动听，副歌可再加强");
		View record = write.findViewById(R.id.btn_vedio);
		// Start of the time window in which the recorder may name its file.
		long from = System.currentTimeMillis();
		// Pressing the record button starts recording; releasing it below stops it.
		record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the microphone's part: what the recorder writes to voice_<start time>.amr, which the shadow recorder doesn't
		for (long t = from; t <= System.currentTimeMillis(); t++) Files.write(new File(write.getCacheDir(), "voice_" + t + ".amr").toPath(), new byte[] {35, 33, 65, 77, 82, 10});
		// Holds the button for two seconds of main-looper time before releasing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		click(write, R.id.detail_btn);
		assertTrue(write.isFinishing());
		JSONObject review = backend.find("orders", "kind", "review");
		// The stored voice path is the files prefix plus a key; stripping the prefix gives the key
		// in backend.files, whose six bytes must match those written above.
		assertEquals(6, backend.files.get(review.getString("voicepath").substring(Backend.FILES.length())).length);

		// the buyer's notice opens the review, and he plays the voice
		loginAs("1");
		MsgMainActivity msgs = open(MsgMainActivity.class, "type", "message");
		// The notices list runs as the embedded activity of tab "rdo1" of the message screen.
		SystemMsgActivity notices = (SystemMsgActivity) msgs.getLocalActivityManager().getActivity("rdo1");
		row(list(notices), "专家已点评").performClick();
		// Gives the media player shadow a 3000 ms clip for the voice path; without it the player
		// has no data for that source and playback does not start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(review.getString("voicepath")), new ShadowMediaPlayer.MediaInfo(3000, 0));
		CommentDetailActivity done = follow(notices, CommentDetailActivity.class);
		shows(done, "已点评", "旋律动听，副歌可再加强");
		done.findViewById(R.id.l_vedio).performClick();
		settle();
		// A running animation on the voice icon shows that playback began.
		assertTrue(((AnimationDrawable) ((ImageView) done.findViewById(R.id.iv_vedio)).getBackground()).isRunning());
	}

	/** The view of the tab's fragment of class c. */
	private static View tab(FragmentActivity a, Class<? extends Fragment> c) {
		// Returns the view of the first fragment of class c in the fragment manager's list; it may
		// be null if that fragment has no view yet.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
		// No fragment of that class means the tab was never created.
		throw new AssertionError("no " + c);
	}

	private JSONObject me() {
		return backend.find("users", "userid", "1");
	}

	@Test
	public void walletBuysBeansFromTheBalanceAndRechargesOnlyUnpaid() {
		// Seeds the balance before login, unlike the tests above.
		userHas("100", "123456");
		login();
		WalletMainActivity wallet = open(WalletMainActivity.class, "money", "100", "userid", "1", "bpbean", "0");
		((ViewPager) wallet.findViewById(R.id.id_viewpager)).setCurrentItem(1);
		settle();
		tab(wallet, BpBeanFragment.class).findViewById(R.id.btn_recharge).performClick();
		TopUpBpActivity topUp = start(TopUpBpActivity.class, next(wallet));
		type(topUp, R.id.et_number, "5000");
		click(topUp, R.id.top_up_btn);
		// Order of checks: the password is checked before the balance, so the first wrong password
		// fails with the password message even for the 5000 beans.
		payPassword("000000");
		assertEquals("验证密码失败", toast());
		click(topUp, R.id.top_up_btn);
		payPassword("123456");
		// Worked number: 5000 beans at the rate seen below would cost 500.00, more than the 100
		// held.
		assertEquals("爆棚钱包余额不足", toast());
		type(topUp, R.id.et_number, "50");
		click(topUp, R.id.top_up_btn);
		payPassword("123456");
		assertSentOverTls("api/user/verify_pay_pwd");
		assertEquals("充值成功", toast());
		assertTrue(topUp.isFinishing());
		// Worked number: 50 beans cost 5.00, so 100 becomes 95.00, i.e. 0.10 per bean.
		assertEquals("95.00", me().getString("money"));
		assertEquals("50", me().getString("bpBean"));

		WalletMainActivity again = open(WalletMainActivity.class, "money", "95.00", "userid", "1", "bpbean", "50");
		// The wallet tab lists the bean purchase as an outflow of 5.00, the beans tab as an inflow
		// of 50.
		shows(tab(again, WalletFragment.class), "￥95.00", "购买爆棚豆", "-5.00");
		shows(tab(again, BpBeanFragment.class), "50个", "购买爆棚豆", "+50");

		// recharging goes to the billing services, which leave it unpaid
		tab(again, WalletFragment.class).findViewById(R.id.recharge_btn).performClick();
		RechargeActivity recharge = start(RechargeActivity.class, next(again));
		type(recharge, R.id.money, "100");
		click(recharge, R.id.zfb_btn);
		// This billing service leaves the recharge unpaid and says so.
		assertEquals("支付未完成", toast());
		click(recharge, R.id.wx_btn);
		start(WXPayEntryActivity.class, next(recharge));
		assertEquals("支付失败", toast());
		// Failed recharges leave the balance at 95.00.
		assertEquals("95.00", me().getString("money"));

		// the sign-in log
		backend.table("signs").add(Backend.obj("userid", "1", "datetime", "2026-12-01 08:00:00", "remark", "签到获得1爆棚豆"));
		shows(open(BpBeanActivity.class), "签到记录", "签到获得1爆棚豆");

		// the wallet closed before its tabs' first replies come back
		ActivityController<WalletMainActivity> closed = Robolectric.buildActivity(WalletMainActivity.class, again.getIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		closed.get().finish();
		closed.pause().stop().destroy();
		// Settling after destroy delivers the late replies; the test passes if handling them on
		// the closed screen throws nothing.
		settle();
	}

	@Test
	public void withdrawalNeedsACardThePayPasswordAndTheBalance() {
		userHas("100", "123456");
		login();
		WalletMainActivity wallet = open(WalletMainActivity.class, "money", "100", "userid", "1", "bpbean", "0");
		tab(wallet, WalletFragment.class).findViewById(R.id.reflect_btn).performClick();
		WithdrawalsActivity withdraw = start(WithdrawalsActivity.class, next(wallet));
		shows(withdraw, "￥100.00");
		type(withdraw, R.id.money_text, "60");
		click(withdraw, R.id.tcdl_btn);
		// Submitting with no card chosen only shows a toast.
		assertEquals("请选择银行", toast());

		// pick a card: there is none yet, so add one
		click(withdraw, R.id.money_btn);
		Intent pick = next(withdraw);
		// Builds the card screen by controller so it can be paused and resumed below.
		ActivityController<BankCardActivity> cards = Robolectric.buildActivity(BankCardActivity.class, pick).setup();
		settle();
		click(cards.get(), R.id.add_card);
		AddBankCardActivity add = start(AddBankCardActivity.class, next(cards.get()));
		type(add, R.id.bankname, "中国银行");
		type(add, R.id.cardid, "6217000011112222");
		type(add, R.id.name, "测试用户");
		type(add, R.id.phone, "13800000000");
		click(add, R.id.add_card);
		assertTrue(add.isFinishing());
		// Pausing and resuming makes the card list reload, so the card just added appears.
		cards.pause().resume();
		settle();
		tapRow(cards.get(), "6217000011112222");
		// The withdrawal screen gets result code 1 with the intent the card screen set when its
		// row was tapped.
		shadowOf(withdraw).receiveResult(pick, 1, shadowOf(cards.get()).getResultIntent());
		shows(withdraw, "6217000011112222");

		type(withdraw, R.id.money_text, "500");
		click(withdraw, R.id.tcdl_btn);
		payPassword("123456");
		// Worked number: 500 is over the 100 balance; this check happens after the password
		// dialog.
		assertEquals("提现金额超过余额", toast());
		type(withdraw, R.id.money_text, "60");
		click(withdraw, R.id.tcdl_btn);
		payPassword("000000");
		assertEquals("验证密码失败", toast());
		click(withdraw, R.id.tcdl_btn);
		payPassword("123456");
		assertSentOverTls("api/user/verify_pay_pwd");
		assertEquals("提现申请成功", toast());
		assertTrue(withdraw.isFinishing());
		// Worked number: 100 minus the 60 withdrawn is 40.00.
		assertEquals("40.00", me().getString("money"));
		shows(tab(open(WalletMainActivity.class, "money", "40.00", "userid", "1", "bpbean", "0"), WalletFragment.class), "￥40.00", "提现", "-60.00");

		// the card is deleted from the settings' list (type 0)
		BankCardActivity manage = open(BankCardActivity.class, "type", "0");
		tapRow(manage, "中国银行");
		sure();
		// Confirming deletes the only card, leaving the table empty.
		assertTrue(backend.table("bankcards").isEmpty());
	}

	@Test
	public void invitationsListReferredUsersAndTheirPaidOrders() {
		login();
		// A paid order (status "10") from the invited user 16001, paid 180.00 of 200.00.
		backend.table("orders").add(Backend.obj("ordernum", "P900", "userid", "16001", "kind", "package", "type", "2", "money", "200.00", "paid", "180.00",
				"status", "10", "createtime", "2026-12-04 09:00:00", "paytime", "2026-12-04 09:05:00", "aid", "990"));
		// An unpaid order (status "0") from the same user, which the totals below leave out.
		backend.table("orders").add(Backend.obj("ordernum", "P901", "userid", "16001", "kind", "package", "type", "2", "money", "300.00", "status", "0",
				"createtime", "2026-12-05 09:00:00", "aid", "991"));
		InvitationActivity invitations = open(InvitationActivity.class, "userid", "1");
		shows(invitations, "被邀请用户", "通过邀请注册");
		tapRow(invitations, "被邀请用户");
		// The invited user's row opens with that user's id as "uid".
		assertEquals("16001", next(invitations).getStringExtra("uid"));
		((ViewPager) invitations.findViewById(R.id.id_viewpager)).setCurrentItem(1);
		settle();
		// Worked number: only P900 counts, so 1 order, 200.00 in all and 180.00 actually paid;
		// P901's 300.00 is not added.
		shows(invitations, "订单总数：1", "订单总金额：200.00", "订单实付总金额：180.00", "13900016001");
	}
}
