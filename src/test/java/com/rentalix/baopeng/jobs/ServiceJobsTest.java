/*
 * Robolectric tests for the Service tab: studios, booking slots, recording packages, songwriting
 * offers, trainings, the club, brands and joining. Each job is started from the screen the app
 * starts it from, then followed screen by screen and checked on screen and in the backend's
 * tables. The songwriting test switches between seller and buyer logins to take one order through
 * deposit, sample, balance, delivery, confirmation and rating. The helpers pick tomorrow in a date
 * dialog, tap whatever view shows a text, order an offer and look up a user's collects.
 */
package com.rentalix.baopeng.jobs;

import static backend.Backend.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.SelectTimeActivity;
import com.rentalix.baopeng.ui.my.CompleteActivity;
import com.rentalix.baopeng.ui.my.MyServiceOrderDetailsActivity;
import com.rentalix.baopeng.ui.my.MyServicesOrderActivity;
import com.rentalix.baopeng.ui.my.MyservicesActivity;
import com.rentalix.baopeng.ui.my.order.OrderMainActivity;
import com.rentalix.baopeng.ui.my.order.ServiceOrderDetailsActivity;
import com.rentalix.baopeng.ui.my.order.ServiceOrderEvaluateActivity;
import com.rentalix.baopeng.ui.common.ContextWebViewActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;
import com.rentalix.baopeng.ui.service.BrandPavilionInfoActivity;
import com.rentalix.baopeng.ui.service.ProfessionalRecordingInfoActivity;
import com.rentalix.baopeng.ui.service.RecordingPackageInfoActivity;
import com.rentalix.baopeng.ui.service.RecordingPackageOrderActivity;
import com.rentalix.baopeng.ui.service.SongWritingInfoActivity;
import com.rentalix.baopeng.ui.service.ServiceActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The Service tab's jobs, each from where the app starts it, against the backend stand-in. */
public class ServiceJobsTest extends AppTest {

	@Test
	public void studiosByCitySearchPageAndFavourite() {
		login();
		Activity tab = open(ServiceActivity.class);
		// Opens the studio list from the tab; the default city filters out the Beijing brand.
		tab.findViewById(R.id.tv_professional_recordings).performClick();
		Activity list = follow(tab);
		assertTrue(shown(list).contains("声场录音棚"));
		assertFalse(shown(list).contains("星光唱片")); // 北京, and no recording room

		list.findViewById(R.id.r_location).performClick();
		Activity city = follow(list);
		tap(city, "北京");
		// Sends the city picked back to the list, which reloads for that city.
		answer(list, city);
		assertEquals("北京", ((TextView) list.findViewById(R.id.tv_location)).getText().toString());
		assertFalse(shown(list).contains("声场录音棚"));

		list.findViewById(R.id.iv_search).performClick();
		Activity search = follow(list);
		((EditText) search.findViewById(R.id.search)).setText("声场");
		search.findViewById(R.id.sousou).performClick();
		settle();
		tap(search, "声场录音棚");
		Activity page = follow(search);
		assertTrue(page instanceof ProfessionalRecordingInfoActivity);
		assertTrue(shown(page).contains("0755-88881501"));
		page.findViewById(R.id.l_collection).performClick();
		settle();
		// Type "2" is how a studio is stored in collects, with its id 1501.
		assertEquals("1", backendCollected("2", "1501"));
		page.findViewById(R.id.r_submit).performClick();
		Intent book = next(page);
		assertEquals(AppointmentMusicActivity.class.getName(), book.getComponent().getClassName());
		// The booking form gets the studio's id.
		assertEquals("1501", book.getStringExtra("id"));
	}

	@Test
	public void bookAStudioSessionAndTakenSlotsStayTaken() {
		login();
		// The form is opened directly with the studio id 1501.
		AppointmentMusicActivity form = open(AppointmentMusicActivity.class, "title", "专业录音", "name", "声场录音棚", "id", "1501");
		form.findViewById(R.id.lyp_btn).performClick();
		Activity rooms = follow(form);
		tap(rooms, "A号录音棚");
		answer(form, rooms);
		String day = pickDate(form, R.id.yyrq_bt);
		form.findViewById(R.id.ly_btn).performClick();
		// Submitting without a time only shows a toast.
		assertEquals("请选择录音时间", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.yysj_btn).performClick();
		Activity times = follow(form);
		tap(times, "09:00~11:00");
		// Two adjacent slots are picked together.
		tap(times, "11:00~13:00");
		times.findViewById(R.id.ly_btn).performClick();
		answer(form, times);
		// Worked number: 09:00~11:00 and 11:00~13:00 join into one span shown as 09:00~13:00.
		assertEquals("09:00~13:00", ((TextView) form.findViewById(R.id.apTime)).getText().toString());
		form.findViewById(R.id.ly_type_btn).performClick();
		Activity type = follow(form);
		tap(type, "声乐类");
		answer(form, type);
		form.findViewById(R.id.hqzz_btn).performClick();
		Activity make = follow(form);
		tap(make, "混音");
		answer(form, make);
		form.findViewById(R.id.jznr_btn).performClick();
		Activity producer = follow(form);
		tap(producer, "制作人老王");
		answer(form, producer);
		form.findViewById(R.id.ly_btn).performClick();
		settle();
		Intent order = next(form);
		assertEquals(OrderMusicDetailsActivity.class.getName(), order.getComponent().getClassName());
		JSONObject stored = backend.find("orders", "aid", order.getStringExtra("aid"));
		assertEquals("appoint", stored.getString("kind"));
		assertEquals("1", stored.getString("userid"));
		assertEquals("0", stored.getString("status"));
		assertEquals(day, stored.getString("apDate"));
		// The two slots are stored by their ids, joined with a comma.
		assertEquals("1,2", stored.getString("timeIds"));
		assertEquals("制作人老王", stored.getJSONObject("producer").getString("name"));

		// the same room and day again: the booked slot comes back taken and the picker won't take it
		form.findViewById(R.id.yysj_btn).performClick();
		// Opens the time picker again for the same room and day, which now holds the stored order.
		SelectTimeActivity again = (SelectTimeActivity) follow(form);
		tap(again, "09:00~11:00");
		again.findViewById(R.id.ly_btn).performClick();
		// Picking the booked slot leaves the picker open and sets no result.
		assertFalse(again.isFinishing());
		assertNull(shadowOf(again).getResultIntent());
	}

	@Test
	public void buyARecordingPackageFromTheSearchResultsThenBookItsDate() {
		login();
		Activity tab = open(ServiceActivity.class);
		tab.findViewById(R.id.tv_recording_package).performClick();
		Activity list = follow(tab);
		assertTrue(shown(list).contains("单曲录音套餐"));
		// The package list shows only the packages it filters to.
		assertFalse(shown(list).contains("MV拍摄套餐"));
		list.findViewById(R.id.iv_search).performClick();
		Activity search = follow(list);
		((EditText) search.findViewById(R.id.search)).setText("单曲");
		search.findViewById(R.id.sousou).performClick();
		settle();
		// Taps the buy button in the search result row.
		tap(search, "购买");
		Activity info = follow(search, RecordingPackageInfoActivity.class);
		assertTrue(shown(info).contains("￥599.00"));
		info.findViewById(R.id.l_collection).performClick();
		settle();
		// Type "3" is how a package is stored in collects, with its id 1531.
		assertEquals("1", backendCollected("3", "1531"));
		info.findViewById(R.id.rl_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		// The confirm creates the order and opens its detail.
		Intent detail = next(info);
		assertEquals(OrderMusicDetailsActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject order = backend.find("orders", "aid", detail.getStringExtra("aid"));
		assertEquals("package", order.getString("kind"));
		// The order's money is the package price 599.00.
		assertEquals("599.00", order.getString("money"));

		order.put("status", "10"); // paid, as the order-and-wallet screens leave it ("支付完成（待预约）")
		// The booking screen takes its room and duration from the stored order.
		Activity book = open(RecordingPackageOrderActivity.class, "aid", order.getString("aid"), "reid", order.getString("reid"), "timelong", order.getString("timeLong"));
		String day = pickDate(book, R.id.rl_po_record_date);
		book.findViewById(R.id.rl_time_ids).performClick();
		Activity times = follow(book);
		tap(times, "13:00~15:00");
		times.findViewById(R.id.ly_btn).performClick();
		answer(book, times);
		book.findViewById(R.id.submit_btn).performClick();
		settle();
		assertSentOverTls("api2/package/subscribe");
		assertTrue(book.isFinishing());
		assertEquals(day, order.getString("apDate"));
		// The 13:00~15:00 slot is stored as id 3.
		assertEquals("3", order.getString("timeIds"));
		// Booking a paid package moves it from "10" to "1".
		assertEquals("1", order.getString("status"));
	}

	@Test
	public void songwritingOfferIsPublishedOrderedPaidInTwoPartsMadeAndRatedByBothSides() throws Exception {
		login();
		Activity mine = open(MyservicesActivity.class);
		mine.findViewById(R.id.tv_create).performClick();
		Activity create = follow(mine);
		create.findViewById(R.id.b_create).performClick();
		// Submitting with no title only shows a toast.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.tv_wmc_name)).setText("原创作曲");
		((EditText) create.findViewById(R.id.tv_wmct_price)).setText("800");
		((EditText) create.findViewById(R.id.tv_delivery_cycle)).setText("7天");
		create.findViewById(R.id.l_classificationName).performClick();
		Activity kinds = follow(create);
		tap(kinds, "作曲");
		answer(create, kinds);
		create.findViewById(R.id.rl_music_style).performClick();
		Activity style = follow(create);
		tap(style, "流行");
		answer(create, style);
		((AdapterView<?>) create.findViewById(R.id.gridView)).performItemClick(null, 0, 0); // the add tile
		// Picks the gallery option from the latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Activity gallery = follow(create);
		File photo = File.createTempFile("poster", ".png");
		Files.write(photo.toPath(), backend.files.get("poster1.png"));
		// Returns one picked photo to the form as the gallery would, so the poster is uploaded on
		// submit.
		shadowOf(create).receiveResult(gallery.getIntent(), Activity.RESULT_OK,
				new Intent().putExtra("intent_selected_picture", new ArrayList<>(Collections.singletonList(photo.getPath()))));
		create.findViewById(R.id.b_create).performClick();
		settle();
		assertTrue(create.isFinishing());
		JSONObject offer = backend.find("wmc", "wmcName", "原创作曲");
		// The category picked is stored as its id 1541.
		assertEquals("1541", offer.getString("wmctId"));
		assertEquals(1, offer.getJSONArray("wmcPoster").size());
		assertTrue(offer.getJSONArray("attribute").toString().contains("流行"));
		mine = open(MyservicesActivity.class);
		assertTrue(shown(mine).contains("原创作曲"));

		// another user finds it under its category, keeps it, chats and orders it twice: the first order he cancels
		loginAs("1521");
		// Gives buyer 1521 a balance of 1000 and a pay password.
		backend.find("users", "userid", "1521").putAll(obj("money", "1000", "paypassword", "123456"));
		Activity tab = open(ServiceActivity.class);
		tab.findViewById(R.id.tv_songwriting).performClick();
		Activity market = follow(tab);
		tap(market, "原创作曲");
		Activity info = follow(market);
		assertTrue(shown(info).contains("￥800"));
		info.findViewById(R.id.l_collection).performClick();
		settle();
		// The buyer's collect is stored under the offer's id.
		assertEquals(1, backend.where("collects", "typeid", offer.getString("wmcId")).size());
		info.findViewById(R.id.rl_chat).performClick();
		// Chat with the seller is aimed at user "1".
		assertEquals("1", next(info).getStringExtra("touserid"));
		Activity buyer = orderIt(info, "随便写写");
		// The first order is cancelled through its confirm dialog before paying.
		buyer.findViewById(R.id.btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertSentOverTls("api2/user/wmc_order_cancel");
		assertEquals("订单失效", text(buyer, R.id.statusStr));

		// the second he pays the deposit of (half the price) from his wallet
		buyer = orderIt(info, "一首情歌");
		String woId = buyer.getIntent().getStringExtra("wo_id");
		// Worked number: the deposit is half the 800 price, 400.00.
		assertTrue(shown(buyer).containsAll(List.of("待支付", "定金支付信息", "¥400.00", "一首情歌")));
		buyer.findViewById(R.id.btn_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		payFromWallet(buyer);
		// Worked number: 1000 less the 400 deposit leaves 600.00.
		assertEquals("600.00", backend.find("users", "userid", "1521").getString("money"));

		// the seller accepts it and sends the sample
		login();
		Activity sold = open(MyServicesOrderActivity.class);
		tap(sold, "原创作曲");
		Activity seller = follow(sold, MyServiceOrderDetailsActivity.class);
		assertEquals("等待接单", text(seller, R.id.statusStr));
		seller.findViewById(R.id.tv_isgetorder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		// Accepting moves the order to waiting for the work.
		assertEquals("等待创作", text(seller, R.id.statusStr));
		seller.findViewById(R.id.btn_smallkind).performClick();
		Activity sample = follow(seller);
		sample.findViewById(R.id.btn_submit).performClick();
		// Sending a sample without its address only shows a toast.
		assertEquals("作品地址不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) sample.findViewById(R.id.tv_address)).setText("http://pan.example/s/1");
		((EditText) sample.findViewById(R.id.tv_password)).setText("abcd");
		sample.findViewById(R.id.btn_submit).performClick();
		settle();
		assertTrue(sample.isFinishing());

		// the buyer hears the sample and pays the balance
		loginAs("1521");
		buyer = open(ServiceOrderDetailsActivity.class, "wo_id", woId);
		assertSentOverTls("api2/wmc/wmc_order_info");
		assertEquals("等待支付尾款", text(buyer, R.id.statusStr));
		// The buyer sees the sample address and a balance due of 400.00.
		assertTrue(shown(buyer).containsAll(List.of("http://pan.example/s/1", "尾款支付信息", "¥400.00")));
		buyer.findViewById(R.id.btn_payment).performClick();
		assertEquals("尾款支付", payFromWallet(buyer));
		// Worked number: 600 less the 400 balance leaves 200.00.
		assertEquals("200.00", backend.find("users", "userid", "1521").getString("money"));

		// the seller sends the finished work
		login();
		seller = open(MyServiceOrderDetailsActivity.class, "wo_id", woId);
		// With the balance paid, the seller's order is in the making state.
		assertEquals("卖家创作中", text(seller, R.id.statusStr));
		seller.findViewById(R.id.btn_complete).performClick();
		Activity work = follow(seller, CompleteActivity.class);
		((EditText) work.findViewById(R.id.tv_address)).setText("http://pan.example/s/2");
		((EditText) work.findViewById(R.id.tv_password)).setText("efgh");
		work.findViewById(R.id.btn_submit).performClick();
		settle();

		// the buyer confirms and rates it; his orders show it bought
		loginAs("1521");
		buyer = open(ServiceOrderDetailsActivity.class, "wo_id", woId);
		assertEquals("等待买家确认", text(buyer, R.id.statusStr));
		assertTrue(shown(buyer).contains("http://pan.example/s/2"));
		buyer.findViewById(R.id.btn_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertSentOverTls("api2/user/confirm_goods");
		// Confirming moves it to received, awaiting rating.
		assertEquals("已收货,待评价", text(buyer, R.id.statusStr));
		buyer.findViewById(R.id.btn_evaluation).performClick();
		Intent rate = next(buyer);
		Activity evaluate = start(ServiceOrderEvaluateActivity.class, rate);
		((EditText) evaluate.findViewById(R.id.content)).setText("作品很满意");
		evaluate.findViewById(R.id.tj_btn).performClick();
		settle();
		// Result code 1 makes the buyer's detail reload and show the rating.
		shadowOf(buyer).receiveResult(rate, 1, new Intent());
		settle();
		assertTrue(shown(buyer).containsAll(List.of("服务完成", "作品很满意")));
		OrderMainActivity orders = open(OrderMainActivity.class, "userid", "1521");
		((ViewPager) orders.findViewById(R.id.id_viewpager)).setCurrentItem(2);
		settle();
		assertTrue(shown(orders).containsAll(List.of("原创作曲", "服务完成")));

		// the seller deletes his own offer
		login();
		// Type "1" opens the offer as its owner, with a delete button.
		info = open(SongWritingInfoActivity.class, "wmc_id", offer.getString("wmcId"), "type", "1");
		info.findViewById(R.id.l_delete_service).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		// Deleting removes the offer from the "wmc" table.
		assertNull(backend.find("wmc", "wmcName", "原创作曲"));
	}

	@Test
	public void trainingsListAndDetail() {
		login();
		Activity tab = open(ServiceActivity.class);
		tab.findViewById(R.id.tv_xy_training).performClick();
		Activity list = follow(tab);
		tap(list, "流行声乐培训班");
		Activity detail = follow(list);
		assertTrue(shown(detail).contains("零基础到登台演唱"));
		assertTrue(shown(detail).contains("声场录音棚"));
		detail.findViewById(R.id.rl_ljsq).performClick();
		Intent page = next(detail);
		assertEquals(ContextWebViewActivity.class.getName(), page.getComponent().getClassName());
		// Applying opens the web page for training 1551.
		assertEquals("http://app.example/portal/train/1551", page.getStringExtra("url"));
	}

	@Test
	public void clubPageAndMembershipApplication() {
		login();
		Activity tab = open(ServiceActivity.class);
		tab.findViewById(R.id.tv_club).performClick();
		Activity club = follow(tab);
		assertTrue(shown(club).contains("音乐人交流与成长的俱乐部"));
		club.findViewById(R.id.rl_ljsq).performClick();
		Activity apply = follow(club);
		apply.findViewById(R.id.btn_submit).performClick();
		// The first empty field, the name, is reported first.
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		// The six fields and their values pair by index.
		int[] fields = { R.id.et_name, R.id.et_phone, R.id.et_company, R.id.et_duty, R.id.et_referrer, R.id.et_referrer_mobile };
		String[] values = { "王小明", "13700000000", "星光唱片", "制作人", "张导师", "13600000000" };
		for (int i = 0; i < fields.length; i++) ((EditText) apply.findViewById(fields[i])).setText(values[i]);
		apply.findViewById(R.id.tv_apply_level).performClick();
		Activity level = follow(apply);
		tap(level, "金章会员");
		answer(apply, level);
		apply.findViewById(R.id.btn_submit).performClick();
		settle();
		assertSentOverTls("api2/club/apply_member");
		assertTrue(apply.isFinishing());
		JSONObject stored = backend.table("clubapply").get(0);
		assertEquals("1561", stored.getString("club_id"));
		assertEquals("王小明", stored.getString("cm_name"));
		// The level picked is stored as its id.
		assertEquals("3", stored.getString("cm_apply_level")); // 金章会员's id, not its name
	}

	@Test
	public void brandsTheirPagesAndRoomsByCity() {
		login();
		Activity tab = open(ServiceActivity.class);
		tab.findViewById(R.id.tv_brand_pavilion).performClick();
		Activity brands = follow(tab);
		tap(brands, "星光唱片");
		Activity brand = follow(brands);
		assertTrue(shown(brand).contains("星光唱片"));
		assertTrue(shown(brand).contains("北京市南山区录音街2号"));
		brands.findViewById(R.id.ll_hd).performClick();
		Activity more = follow(brands);
		assertTrue(shown(more).contains("声场录音棚"));
		// The rooms list filters out the brand itself.
		assertFalse(shown(more).contains("星光唱片"));
		more.findViewById(R.id.tv_recording).performClick();
		settle();
		// an item click on a room row (keyboard, accessibility) opens the room as its tap does
		ListView rooms = list(more);
		// Position counts the header rows so the item click hits that row.
		rooms.performItemClick(row(rooms, "A号录音棚"), rooms.getHeaderViewsCount(), 0);
		assertEquals("com.rentalix.baopeng.activity.ReroomDetailsActivity", next(more).getComponent().getClassName());
		tap(more, "A号录音棚");
		Activity room = follow(more);
		assertTrue(shown(room).contains("人声录音"));
		room.findViewById(R.id.yyly_btn).performClick();
		Intent book = next(room);
		// Booking from a room passes both the room id and its studio id.
		assertEquals("1511", book.getStringExtra("re_id"));
		assertEquals("1501", book.getStringExtra("id"));

		// the brand page closed before its reply comes: the reply is dropped
		List<Runnable> load = new ArrayList<>();
		// Queues the page's background tasks instead of running them, so they can run after the
		// page is gone.
		ShadowPausedAsyncTask.overrideExecutor(load::add);
		ActivityController<BrandPavilionInfoActivity> closed = Robolectric.buildActivity(BrandPavilionInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BrandPavilionInfoActivity.class).putExtra("comid", "1502")).setup();
		closed.get().finish();
		closed.pause().stop().destroy();
		// Runs the queued loads after destroy; the test passes if the late reply throws nothing.
		load.forEach(Runnable::run);
		settle();
	}

	@Test
	public void joinAsAPersonOrAnInstitution() {
		login();
		Activity tab = open(ServiceActivity.class);
		tab.findViewById(R.id.tv_join_in_baopeng).performClick();
		Activity join = follow(tab);
		join.findViewById(R.id.l_submit).performClick();
		// The camera option leads to the personal form.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Activity person = follow(join);
		((EditText) person.findViewById(R.id.et_ja_username)).setText("李四");
		((EditText) person.findViewById(R.id.et_ja_mobile)).setText("13500000000");
		pickDate(person, R.id.rl_ja_borndate);
		person.findViewById(R.id.submit_btn).performClick();
		// Without a sex and a kind, the form reports the missing type.
		assertEquals("申请类型不能为空", ShadowToast.getTextOfLatestToast());
		person.findViewById(R.id.rl_ja_sex).performClick();
		Activity sex = follow(person);
		tap(sex, "女");
		answer(person, sex);
		person.findViewById(R.id.rl_ja_user_type).performClick();
		Activity kind = follow(person);
		tap(kind, "录音师");
		answer(person, kind);
		((EditText) person.findViewById(R.id.et_ja_experience)).setText("五年");
		((EditText) person.findViewById(R.id.et_ja_state)).setText("申请入驻");
		person.findViewById(R.id.submit_btn).performClick();
		settle();
		assertTrue(person.isFinishing());
		JSONObject stored = backend.table("joinapply").get(0);
		// The kind picked is stored as its id 4.
		assertEquals("4", stored.getString("ja_user_type"));
		assertEquals("李四", stored.getString("ja_username"));

		join.findViewById(R.id.l_submit).performClick();
		// The gallery option leads to the institution form.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Activity company = follow(join);
		company.findViewById(R.id.submit_btn).performClick();
		// Submitting empty reports the missing name first.
		assertEquals("机构名称不能为空", ShadowToast.getTextOfLatestToast());
		// Fields and values pair by index.
		int[] fields = { R.id.et_jca_company_name, R.id.et_jca_contact, R.id.et_jca_mobile, R.id.et_jca_room_num, R.id.et_jca_area, R.id.et_jca_device_name, R.id.et_jca_address };
		String[] values = { "回声录音棚", "赵六", "13400000000", "3", "200", "Neumann U87", "广州市天河区" };
		for (int i = 0; i < fields.length; i++) ((EditText) company.findViewById(fields[i])).setText(values[i]);
		company.findViewById(R.id.submit_btn).performClick();
		settle();
		assertTrue(company.isFinishing());
		assertEquals("回声录音棚", backend.table("joinapply").get(0).getString("jca_company_name"));
	}

	// ---- helpers ----

	/** Orders the offer info shows with the given requirements; returns the buyer's order screen it leads to. */
	private Activity orderIt(Activity info, String require) {
		// The buyer's order form opens from the offer page.
		info.findViewById(R.id.rl_order_immediately).performClick();
		Activity form = follow(info);
		((EditText) form.findViewById(R.id.et_wo_make_require)).setText(require);
		// The delivery date is tomorrow.
		pickDate(form, R.id.rl_wo_delivery_date);
		form.findViewById(R.id.l_submit).performClick();
		settle();
		// Submitting opens the buyer's order detail, which is returned.
		return follow(form, ServiceOrderDetailsActivity.class);
	}

	private String backendCollected(String type, String typeid) {
		// Looks only at collects of user "1".
		for (JSONObject c : backend.where("collects", "userid", "1"))
			if (c.getString("type").equals(type) && c.getString("typeid").equals(typeid)) return "1";
		// Returns "0" or "1" as strings to match the stored flags.
		return "0";
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the date dialog behind viewId and picks tomorrow; returns it as yyyy-MM-dd. */
	private String pickDate(Activity a, int viewId) {
		// Tomorrow, so the date is never in the past for the dialog.
		LocalDate d = LocalDate.now().plusDays(1);
		a.findViewById(viewId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog's month is zero-based, so month 12 is passed as 11.
		dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		// Presses OK so the screen gets the date.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Returned as yyyy-MM-dd, the form the tests compare stored dates with.
		return d.toString();
	}

	/** Taps what shows text: its clickable row or view, or its row of a list. */
	private void tap(Activity a, String text) {
		// Searches the whole window, not just the content view.
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		// Walks up from the matching view while the parent is a View, stopping at the first level
		// that can be tapped.
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			// A click listener is checked before the list parent at each level, so a clickable row
			// is clicked rather than item-clicked.
			if (c.hasOnClickListeners()) {
				c.performClick();
				settle();
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> l = (AdapterView<?>) c.getParent();
				// The position comes from the list, so header rows are already counted.
				int p = l.getPositionForView(c);
				l.performItemClick(c, p, l.getItemIdAtPosition(p));
				settle();
				return;
			}
		}
		// Reached when no ancestor has a listener or a list parent.
		throw new AssertionError("nothing to tap at " + text);
	}

}
