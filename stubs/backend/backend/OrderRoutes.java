// Stands in for the app's server: the paths of the order and wallet jobs: paying orders, order details and reviews, wallet, BP beans, bank cards, withdrawals.
// Orders ("orders", made by the booking, package, service, review and download screens) are one record per payment:
// {ordernum, userid, kind, money, status, createtime, paytime (absent until paid), + what the screens read}. The
// payments of one booking share its aid (service orders: woId, reviews: rid); the booking's status is on each of them.
package backend;

import static backend.Backend.copy;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.user;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderRoutes {
	static void install(Backend b) {
		// 录音订单列表 (预约与套餐): one row per booking
		b.route("api2/appoint/appointlist", r -> {
			Map<String, JSONObject> rows = new LinkedHashMap<>();
			for (JSONObject o : b.where("orders", "userid", r.get("userid")))
				if (o.getString("aid") != null && !rows.containsKey(o.getString("aid"))) {
					List<JSONObject> g = group(b, o);
					rows.put(o.getString("aid"), obj("aid", o.get("aid"), "type", o.get("type"), "status", g.get(g.size() - 1).get("status"),
							"money", total(g), "createtime", o.get("createtime"), "company", o.get("company"), "pkInfo", o.get("pkInfo")));
				}
			return ok(page(new ArrayList<>(rows.values()), r));
		});
		// 预约/套餐详情: the booking's fields, its payments (order), the user's balance
		b.route("api2/appoint/appointinfo", r -> {
			JSONObject o = b.find("orders", "aid", r.get("aid")), u = b.find("users", "userid", r.get("userid"));
			if (o == null || u == null || !o.getString("userid").equals(r.get("userid"))) return fail("订单不存在");
			List<JSONObject> g = group(b, o);
			JSONObject d = copy(o);
			d.put("status", g.get(g.size() - 1).get("status"));
			d.put("money", total(g));
			d.put("name", u.get("name"));
			d.put("userMoney", u.get("money"));
			d.put("order", payments(g));
			return ok(d);
		});
		// 评价预约 (已支付待评价 6 -> 订单完成 7)
		b.route("api/appoint/addComment", r -> {
			JSONObject o = b.find("orders", "aid", r.get("aid"));
			if (o == null || !o.getString("userid").equals(r.get("userid"))) return fail("订单不存在");
			if (!"6".equals(group(b, o).get(0).getString("status"))) return fail("订单不可评价");
			for (JSONObject p : group(b, o)) {
				p.put("status", "7");
				p.put("comment", r.get("content"));
				p.put("mixerCommentLevel", r.get("mixerCommentLevel"));
				p.put("mixroomCommentLevel", r.get("mixroomCommentLevel"));
			}
			return reply(1, "评价成功", null);
		});
		// 优惠券: the user's unused coupons (seed "coupons")
		b.route("api/appoint/coupons_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : b.where("coupons", "userid", r.get("userid"))) if (!"1".equals(c.getString("used"))) out.add(c);
			return ok(obj("items", out));
		});
		// 钱包支付: the pay password was checked before; the balance must cover the amount after the coupon
		b.route("api2/user/changeWallet", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), o = b.find("orders", "ordernum", r.get("ordernum"));
			if (u == null) return reply(2, "请先登录", null);
			if (o == null || !o.getString("userid").equals(u.getString("userid"))) return fail("订单不存在");
			if (o.getString("paytime") != null) return fail("订单已支付");
			JSONObject coupon = coupon(b, u, r.get("couid"));
			BigDecimal due = amount(o.getString("money")).subtract(coupon == null ? BigDecimal.ZERO : amount(coupon.getString("reduMoney"))).max(BigDecimal.ZERO);
			if (!spend(b, u, due, "订单支付")) return fail("爆棚钱包余额不足");
			if (coupon != null) coupon.put("used", "1");
			paid(b, o, "钱包支付", due, coupon);
			return reply(1, "支付成功", null);
		});
		// 支付宝 / 微信支付 (billing services): the stand-in makes the request the SDK takes; nothing is paid
		b.route("api/AliPay/addaipayorder", r -> {
			JSONObject o = b.find("orders", "ordernum", r.get("ordernum"));
			if (o == null) return fail("订单不存在");
			return ok(obj("tradeNO", o.get("ordernum"), "amount", o.get("money"), "productName", "爆棚音乐订单", "productDescription", o.get("kind")));
		});
		b.route("api/weixinpay/addwxorder", r -> b.find("orders", "ordernum", r.get("ordernum")) == null ? fail("订单不存在") : ok(wxOrder(b)));
		b.route("api/weixinpay/weixinpay_recharge", r -> ok(wxOrder(b)));
		b.route("api/AliPay/alipay_recharge", r -> ok(obj("tradeNO", "R" + b.newId(), "amount", r.get("money"), "productName", "爆棚钱包充值", "productDescription", "充值")));

		// 音乐服务订单 (买家)
		b.route("api2/User/wmc_order_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : b.where("orders", "userid", r.get("userid")))
				if ("wmc".equals(o.getString("kind")) && group(b, o).get(0) == o) out.add(serviceOrder(b, o));
			return ok(page(out, r));
		});
		b.route("api2/Wmc/wmc_order_info", r -> {
			JSONObject o = b.find("orders", "woId", r.get("wo_id"));
			if (o == null) return fail("订单不存在");
			return ok(serviceOrder(b, o));
		});
		// 取消 (待支付 0 -> 订单失效 10), 确认收货 (6 -> 7), 评价 (7 -> 服务完成 9)
		b.route("api2/user/wmc_order_cancel", r -> move(b, r, "0", "10", "订单已取消", null));
		b.route("api2/User/confirm_goods", r -> move(b, r, "6", "7", "确认收货成功", null));
		b.route("api2/User/wmc_order_addcomment", r -> move(b, r, "7", "9", "评价成功", r.get("content")));

		// 大咖点评: the buyer's review orders, one, and the expert's list (status 1 待支付, 2 待点评, 3 已点评)
		b.route("api/review/myreview", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : b.where("orders", "userid", r.get("userid"))) if ("review".equals(o.getString("kind"))) out.add(reviewRow(o));
			return ok(page(out, r));
		});
		b.route("api2/Professor/review_order_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : b.where("orders", "professorid", r.get("userid"))) if (o.getString("paytime") != null) out.add(reviewRow(o));
			return ok(page(out, r));
		});
		b.route("api2/User/review_info", r -> {
			JSONObject o = b.find("orders", "rid", r.get("rid")), u = b.find("users", "userid", r.get("userid"));
			if (o == null || u == null || !(o.getString("userid").equals(u.getString("userid")) || u.getString("userid").equals(o.getString("professorid"))))
				return fail("订单不存在");
			JSONObject d = reviewRow(o);
			d.put("status", o.get("status"));
			d.put("orderNum", o.get("ordernum"));
			d.put("content", o.get("content"));
			d.put("voicepath", o.get("voicepath"));
			d.put("userMoney", u.get("money"));
			d.put("bpBean", o.getOrDefault("bpBean", "0"));
			d.put("company", o.get("company"));
			d.put("coupons", o.get("coupons"));
			JSONObject p = b.find("users", "userid", o.getString("professorid"));
			d.put("professor", p == null ? null : user(p));
			return ok(d);
		});
		// 专家写点评: text and an optional voice file (multipart "voicepath")
		b.route("api2/Professor/reviewOn", r -> {
			JSONObject o = b.find("orders", "rid", r.get("rid"));
			if (o == null || !r.get("userid").equals(o.getString("professorid"))) return fail("订单不存在");
			if (!"2".equals(o.getString("status"))) return fail("订单不可点评");
			o.put("content", r.get("content"));
			if (r.file("voicepath") != null) o.put("voicepath", b.saveFile(r.file("voicepath")));
			o.put("status", "3");
			o.put("statusStr", "已点评");
			Routes.notice(b, o.getString("userid"), r.get("userid"), "8", o.getString("rid"), "专家已点评"); // type 8 opens the review order
			return reply(1, "点评成功", null);
		});

		// 钱包: statements of money and of BP beans
		b.route("api2/User/my_money_statement", r -> ok(page(b.where("moneylog", "userid", r.get("userid")), r)));
		b.route("api2/User/my_bpbean_statement", r -> ok(page(b.where("beanlog", "userid", r.get("userid")), r)));
		// 余额购买爆棚豆: bp_bean_price beans for 1 yuan
		b.route("api2/user/beBean_buy", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			int n = Integer.parseInt(r.get("bp_bean_num"));
			if (n <= 0) return fail("请输入充值爆棚豆数量");
			BigDecimal cost = new BigDecimal(n).divide(new BigDecimal(r.get("bp_bean_price")), 2, RoundingMode.UP);
			if (!spend(b, u, cost, "购买爆棚豆")) return fail("爆棚钱包余额不足");
			u.put("bpBean", String.valueOf(u.getIntValue("bpBean") + n));
			b.table("beanlog").add(0, obj("userid", u.getString("userid"), "datetime", Routes.now(), "type", "购买爆棚豆", "bpBean", String.valueOf(n), "payType", "2"));
			return reply(1, "购买成功", null);
		});

		// 银行卡与提现
		b.route("api/user/bankcard", r -> ok(obj("items", b.where("bankcards", "userid", r.get("userid")))));
		b.route("api/user/addbankcard", r -> {
			if (b.find("users", "userid", r.get("userid")) == null) return reply(2, "请先登录", null);
			b.table("bankcards").add(obj("bcid", b.newId(), "userid", r.get("userid"), "bankname", r.get("bankname"), "cardid", r.get("cardid"),
					"bankUsername", r.get("bankUsername"), "bankPhone", r.get("bankPhone")));
			return reply(1, "添加成功", null);
		});
		b.route("api/user/delbankcard", r -> b.table("bankcards").removeIf(c -> c.getString("bcid").equals(r.get("bcid")) && c.getString("userid").equals(r.get("userid")))
				? reply(1, "删除成功", null) : fail("银行卡不存在"));
		b.route("api/user/withdrawal_apply", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), card = b.find("bankcards", "bcid", r.get("bandid"));
			if (u == null) return reply(2, "请先登录", null);
			if (card == null || !card.getString("userid").equals(u.getString("userid"))) return fail("请选择银行");
			BigDecimal m = amount(r.get("withdrawal_amount"));
			if (m.signum() <= 0) return fail("请输入提现金额");
			if (!spend(b, u, m, "提现")) return fail("提现金额超过余额");
			b.table("withdrawals").add(obj("userid", u.getString("userid"), "bcid", card.getString("bcid"), "money", m.toPlainString(), "createtime", Routes.now()));
			return reply(1, "提现申请成功", null);
		});

		// 我的邀请: users who named me as sponsor (sponsorMobile), and their paid recording orders (type 1 自选录音, 2 录音套餐, 3 MV套餐)
		b.route("api2/User/recommendedData", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject u : referred(b, r.get("userid"))) out.add(user(u));
			return ok(page(out, r));
		});
		b.route("api2/User/recommendedOrders", r -> {
			List<JSONObject> out = new ArrayList<>();
			BigDecimal all = BigDecimal.ZERO, real = BigDecimal.ZERO;
			for (JSONObject u : referred(b, r.get("userid")))
				for (JSONObject o : b.where("orders", "userid", u.getString("userid")))
					if (o.getString("paytime") != null && o.getString("aid") != null) {
						Object paid = o.getOrDefault("paid", o.get("money"));
						all = all.add(amount(o.getString("money")));
						real = real.add(amount(String.valueOf(paid)));
						out.add(obj("userNicename", u.get("name"), "mobile", u.get("mobile"), "type", o.get("type"), "createtime", o.get("createtime"),
								"money", o.get("money"), "realPayMoney", paid));
					}
			JSONObject d = page(out, r);
			d.put("countOrder", String.valueOf(out.size()));
			d.put("allPayMoney", all.setScale(2).toPlainString());
			d.put("realPayMoney", real.setScale(2).toPlainString());
			return ok(d);
		});
	}

	/** The payments of one booking, service order or review, in the order they were made. */
	static List<JSONObject> group(Backend b, JSONObject o) {
		for (String k : new String[] {"aid", "woId", "rid"}) if (o.getString(k) != null) return b.where("orders", k, o.getString(k));
		return new ArrayList<>(List.of(o));
	}

	static String total(List<JSONObject> g) {
		BigDecimal t = BigDecimal.ZERO;
		for (JSONObject o : g) t = t.add(amount(o.getString("money")));
		return t.setScale(2).toPlainString();
	}

	static List<JSONObject> payments(List<JSONObject> g) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : g)
			out.add(obj("orderNum", o.get("ordernum"), "createtime", o.get("createtime"), "paytime", o.get("paytime"), "apytypeStr", o.get("apytypeStr"),
					"money", o.getOrDefault("paid", o.get("money")), "oldMoney", o.get("money"), "paytypeStr", o.get("paytypeStr"), "bpBean", o.getOrDefault("bpBean", "0")));
		return out;
	}

	static BigDecimal amount(String s) {
		try {
			return new BigDecimal(s == null ? "0" : s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	/** Takes m from u's balance and writes the statement line; false when the balance is short. */
	static boolean spend(Backend b, JSONObject u, BigDecimal m, String what) {
		BigDecimal balance = amount(u.getString("money"));
		if (balance.compareTo(m) < 0) return false;
		u.put("money", balance.subtract(m).toPlainString());
		b.table("moneylog").add(0, obj("userid", u.getString("userid"), "datetime", Routes.now(), "type", what, "money", m.toPlainString(), "payType", "1"));
		return true;
	}

	static JSONObject coupon(Backend b, JSONObject u, String couid) {
		JSONObject c = b.find("coupons", "couid", couid);
		return c != null && u.getString("userid").equals(c.getString("userid")) && !"1".equals(c.getString("used")) ? c : null;
	}

	/** Marks the payment paid and moves its booking/service order/review on, as its screens read the status codes. */
	static void paid(Backend b, JSONObject o, String how, BigDecimal m, JSONObject coupon) {
		o.put("paytime", Routes.now());
		o.put("paytypeStr", how);
		o.put("paid", m.toPlainString());
		if (coupon != null) o.put("coupons", coupon);
		String s = o.getString("status"), kind = o.getString("kind"), next;
		if ("appoint".equals(kind)) next = "5".equals(s) ? "6" : "1";
		else if ("package".equals(kind)) next = "10";
		else if ("wmc".equals(kind)) next = "4".equals(s) ? "5" : "1";
		else if ("review".equals(kind)) next = "2";
		else next = "1";
		for (JSONObject p : group(b, o)) {
			p.put("status", next);
			if ("review".equals(kind)) p.put("statusStr", "待点评");
		}
	}

	static JSONObject serviceOrder(Backend b, JSONObject o) {
		List<JSONObject> g = group(b, o);
		JSONObject d = copy(o), u = b.find("users", "userid", o.getString("userid"));
		d.put("status", g.get(g.size() - 1).get("status"));
		d.put("comment", g.get(g.size() - 1).get("comment"));
		d.put("user", u == null ? null : user(u));
		d.put("userMoney", u == null ? "0" : u.get("money"));
		d.put("woCreatetime", o.get("createtime"));
		d.put("order", payments(g));
		return d;
	}

	/** Moves the buyer's service order wo_id from status from to to (and keeps a comment). */
	static Object move(Backend b, Request r, String from, String to, String message, String comment) {
		JSONObject o = b.find("orders", "woId", r.get("wo_id"));
		if (o == null || !o.getString("userid").equals(r.get("userid"))) return fail("订单不存在");
		List<JSONObject> g = group(b, o);
		if (!from.equals(g.get(g.size() - 1).getString("status"))) return fail("订单状态已改变");
		for (JSONObject p : g) {
			p.put("status", to);
			if (comment != null) p.put("comment", comment);
		}
		return reply(1, message, null);
	}

	static JSONObject reviewRow(JSONObject o) {
		return obj("rid", o.get("rid"), "posttime", o.get("createtime"), "rMoney", o.get("money"), "statusStr", o.get("statusStr"), "workshow", o.get("workshow"));
	}

	/**
	 * In this stub appid, parentid and sign are fixed strings, and sign is not computed from the
	 * other fields. A real WeChat Pay app request carries a sign made from its fields with the
	 * merchant key. Only prepayid, noncestr and timestamp change from call to call here.
	 */
	static JSONObject wxOrder(Backend b) {
		return obj("appid", "wx-app", "parentid", "partner", "prepayid", "wx" + b.newId(), "noncestr", b.newId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned");
	}

	static List<JSONObject> referred(Backend b, String userid) {
		JSONObject me = b.find("users", "userid", userid);
		return me == null ? new ArrayList<>() : b.where("users", "sponsorMobile", me.getString("mobile"));
	}
}
