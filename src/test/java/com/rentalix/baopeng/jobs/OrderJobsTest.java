package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AppointmentCouponsActivity;
import com.rentalix.baopeng.activity.AppointmentMusicPayActivity;
import com.rentalix.baopeng.activity.AppointmentSuccessActivity;
import com.rentalix.baopeng.activity.OrderEvaluateActivity;
import com.rentalix.baopeng.ui.my.order.OrderMainActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Order and wallet jobs: my orders, order details, paying, rating. */
public class OrderJobsTest extends AppTest {
	private static final String PKG = "{\"pkTitle\":\"精品录音套餐\",\"pkPrice\":\"200\",\"pkImg\":{\"small\":\"http://app.example/files/poster1.png\"}}";
	private static final String COMPANY = "{\"comName\":\"宝鹏音乐工作室\",\"logo\":{\"small\":\"http://app.example/files/poster1.png\"}}";

	/** A booking's payment as the booking screens store it in "orders". */
	private JSONObject order(String ordernum, String kind, String id, String type, String status, String money) {
		JSONObject o = Backend.obj("ordernum", ordernum, "userid", "1", "kind", kind, "money", money, "status", status, "createtime", "2026-12-01 10:00:00",
				"aid", id, "type", type, "apytypeStr", "全款", "company", JSONObject.parse(COMPANY));
		if (type.equals("2")) o.put("pkInfo", JSONObject.parse(PKG));
		else o.putAll(Backend.obj("reName", "A号录音棚", "apDate", "2026-12-20", "timeIds", "10:00-12:00"));
		backend.table("orders").add(o);
		return o;
	}

	private void userHas(String money, String paypassword) {
		backend.find("users", "userid", "1").putAll(Backend.obj("money", money, "paypassword", paypassword));
	}

	private <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	private static View viewWithText(View v, String text) {
		if (texts(v).isEmpty()) return null;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = viewWithText(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) return hit;
			}
		return texts(v).contains(text) ? v : null;
	}

	/** The list row that shows text. */
	private static View row(View root, String text) {
		View v = viewWithText(root, text);
		while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
		return v;
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	private void sure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
	}

	/** Types a pay password into the password popup the screen shows. */
	private void payPassword(String pw) {
		View root = shadowOf(app()).getLatestPopupWindow().getContentView();
		for (char c : pw.toCharArray()) press(root, String.valueOf(c));
		settle();
	}

	private static void press(View v, String key) {
		if (v instanceof Button && key.equals(((Button) v).getText().toString())) v.performClick();
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) press(((ViewGroup) v).getChildAt(i), key);
	}

	private String status(String ordernum) {
		return backend.find("orders", "ordernum", ordernum).getString("status");
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The pay screen as the order detail opens it (立即支付, then the confirm dialog). */
	private AppointmentMusicPayActivity payScreen(String aid) {
		OrderMusicDetailsActivity detail = open(OrderMusicDetailsActivity.class, "aid", aid);
		click(detail, R.id.btn_order);
		sure();
		Intent i = next(detail);
		assertEquals(AppointmentMusicPayActivity.class.getName(), i.getComponent().getClassName());
		return start(AppointmentMusicPayActivity.class, i);
	}

	@Test
	public void myOrdersListBookingsAndTheDetailLeadsToPayingAndRating() {
		login();
		order("A100", "package", "701", "2", "0", "200.00");
		order("A101", "appoint", "702", "1", "6", "300.00");
		OrderMainActivity main = open(OrderMainActivity.class, "userid", "1");
		View root = main.findViewById(android.R.id.content);
		assertTrue(texts(root).containsAll(java.util.List.of("精品录音套餐", "待支付", "自选录音", "已支付待评价", "￥200.00")));
		row(root, "精品录音套餐").performClick();
		Intent row = shadowOf(main).getNextStartedActivity();
		assertEquals("701", row.getStringExtra("aid"));

		OrderMusicDetailsActivity detail = start(OrderMusicDetailsActivity.class, row);
		assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(java.util.List.of("精品录音套餐", "待支付", "A100", "￥200.00")));
		click(detail, R.id.btn_order);
		sure();
		Intent pay = next(detail);
		assertEquals("A100", pay.getStringExtra("orderNum"));
		assertEquals("200.00", pay.getStringExtra("money"));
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
		assertTrue(evaluate.isFinishing());
		shadowOf(done).receiveResult(rate, 1, new Intent());
		settle();
		assertEquals("7", status("A101"));
		assertTrue(texts(done.findViewById(android.R.id.content)).containsAll(java.util.List.of("订单完成", "录音师很专业", "5.0分", "4.0分")));
	}

	@Test
	public void walletPaysAfterTheCouponAndThePayPassword() {
		login();
		userHas("500", "123456");
		order("A200", "package", "711", "2", "0", "200.00");
		AppointmentMusicPayActivity pay = payScreen("711");
		click(pay, R.id.coupons_btn);
		Intent pick = next(pay);
		AppointmentCouponsActivity coupons = start(AppointmentCouponsActivity.class, pick);
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(pay).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("订单：￥180.00 | 立即支付", ((Button) pay.findViewById(R.id.dd_btn)).getText().toString());

		click(pay, R.id.user_money_btn);
		click(pay, R.id.dd_btn);
		payPassword("000000");
		assertEquals("密码有误", toast());
		assertEquals("0", status("A200"));

		click(pay, R.id.dd_btn);
		payPassword("123456");
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		assertEquals("10", status("A200"));
		assertEquals("320.00", backend.find("users", "userid", "1").getString("money"));
		assertEquals("1", backend.find("coupons", "couid", "9101").getString("used"));
		assertTrue(texts(open(OrderMusicDetailsActivity.class, "aid", "711").findViewById(android.R.id.content)).contains("支付完成（待预约）"));
	}

	@Test
	public void aBalanceTooSmallLeavesOnlyTheBillingServicesWhichAnswerUnpaid() {
		login();
		userHas("0", "123456");
		order("A300", "appoint", "721", "1", "0", "300.00");
		AppointmentMusicPayActivity pay = payScreen("721");
		click(pay, R.id.user_money_btn);
		click(pay, R.id.dd_btn);
		assertEquals("请选择支付方式", toast());

		click(pay, R.id.zfb_btn);
		click(pay, R.id.dd_btn);
		assertEquals("支付未完成", toast());

		click(pay, R.id.wx_btn);
		click(pay, R.id.dd_btn);
		Intent wx = next(pay);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, wx);
		assertEquals("支付失败", toast());
		assertNull(next(entry));
		assertEquals("0", status("A300"));
		assertEquals("0", backend.find("users", "userid", "1").getString("money"));

		// a paid answer, which only a test gives, leads to the success screen
		WXPayEntryActivity paid = start(WXPayEntryActivity.class, new Intent(wx).putExtra(WXAPIFactory.ERR_CODE, 0));
		assertEquals(AppointmentSuccessActivity.class.getName(), next(paid).getComponent().getClassName());
	}
}
