// Stands in for the app's server: the paths of the Service-tab jobs: studios and booking, packages, songwriting marketplace, trainings, clubs, brands, join applications.
// Studios, rooms, time slots, packages, categories, trainings and the club come from seed-service.json; bookings, orders, offers and applications from the app.
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

final class ServiceRoutes {
	static void install(Backend b) {
		// 录音棚 / 品牌: 城市、搜索、我的收藏 (collect type 2)、只要有录音棚的
		b.route("api2/company/zone_config", r -> ok(b.table("zones")));
		b.route("api2/company/company_list", r -> ok(page(list(b, "company", c -> (Routes.blank(r.get("city")) || r.get("city").equals(c.getString("city")))
				&& (Routes.blank(r.get("search")) || c.getString("comName").contains(r.get("search")))
				&& (!"1".equals(r.get("issave")) || "1".equals(Routes.collected(b, r.get("userid"), "2", c.getString("comid"))))
				&& (!"1".equals(r.get("is_only_recoroom")) || "1".equals(c.getString("isRecoroom"))), c -> company(b, c, r.get("userid"))), r)));
		b.route("api2/company/company_index", r -> ok(obj("banners", list(b, "company", c -> "1".equals(c.getString("isBanner")), c -> company(b, c, null)),
				"companys", list(b, "company", c -> true, c -> company(b, c, null)))));
		// 公司详情 (录音棚页和品牌页共用): 公司 + 收藏状态、作品、视频、团队、培训
		b.route("api2/company/company_info", r -> {
			JSONObject c = b.find("company", "comid", r.get("comid"));
			if (c == null) return fail("公司不存在");
			JSONObject out = company(b, c, r.get("userid"));
			out.put("musics", b.where("musics", "comid", c.getString("comid")));
			out.put("veidos", b.where("vedios", "comid", c.getString("comid")));
			out.put("team", Routes.users(b, c.getJSONArray("teamIds")));
			out.put("trains", list(b, "trainings", t -> c.getString("comid").equals(t.getString("comid")), t -> training(b, t)));
			return ok(out);
		});
		b.route("api/found/reroom_list", r -> ok(obj("items", list(b, "reroom", x -> x.getString("comid").equals(r.get("comid")), x -> room(b, x)))));
		b.route("api2/company/recoroom_list", r -> ok(page(list(b, "reroom", x -> Routes.blank(r.get("city")) || r.get("city").equals(x.getString("city")), x -> room(b, x)), r)));
		b.route("api2/company/getproducer", r -> {
			JSONObject c = b.find("company", "comid", r.get("comid"));
			return c == null ? fail("公司不存在") : ok(Routes.users(b, c.getJSONArray("producerIds")));
		});
		b.route("api/base/getmakeconfig", r -> ok(b.table("makeconfig")));
		// 时段: 1 可选, 2 已被预约 (同一录音棚同一天的预约占用的时段); appdate 为秒数
		b.route("api/appoint/getallowtime", r -> {
			List<String> taken = taken(b, r.get("reid"), day(r.get("appdate")));
			List<JSONObject> times = new ArrayList<>();
			for (JSONObject t : b.table("appointtimes")) times.add(obj("tid", t.getString("tid"), "timeStr", t.getString("timeStr"), "status", taken.contains(t.getString("tid")) ? "2" : "1"));
			return ok(obj("times", times));
		});
		// 预约录音棚: 订单 kind appoint, type 1
		b.route("api2/appoint/postappoint", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), c = b.find("company", "comid", r.get("comid")), room = b.find("reroom", "roomid", r.get("re_id"));
			if (u == null) return reply(2, "请先登录", null);
			if (c == null || room == null) return fail("录音棚不存在");
			String day = day(r.get("ap_date"));
			List<String> ids = Arrays.asList(r.get("time_ids").split(","));
			for (String id : taken(b, room.getString("roomid"), day)) if (ids.contains(id)) return fail("所选时段已被预约");
			String money = String.format("%.2f", room.getDoubleValue("rent") * 2 * ids.size());
			JSONObject o = order(b, u, "appoint", "1", money);
			o.putAll(obj("company", company(b, c, null), "reid", room.getString("roomid"), "reName", room.getString("roomname"), "reType", r.get("re_type"),
					"reContent", r.get("re_content"), "makeContent", name(b.table("makeconfig"), r.get("make_content")), "apDate", day, "timeIds", r.get("time_ids"),
					"timeLong", String.valueOf(ids.size() * 2), "moneyDetail", room.getString("rent") + "元/小时 × " + ids.size() * 2 + "小时",
					"apUsername", r.get("ap_username"), "apUsermobile", r.get("ap_usermobile"), "producer", producer(b, r.get("producer_id"))));
			return ok(o);
		});
		// 录音套餐 (pkType 3) / MV 套餐 (pkType 4): 城市、搜索、我的收藏 (collect type 3/4)
		b.route("api2/package/recordpack_list", r -> ok(page(packages(b, r, "3"), r)));
		b.route("api2/package/mvpack_list", r -> ok(page(packages(b, r, "4"), r)));
		b.route("api2/package/package_info", r -> {
			JSONObject p = b.find("packages", "pkId", r.get("pk_id"));
			return p == null ? fail("套餐不存在") : ok(pack(b, p, r.get("userid")));
		});
		// 购买套餐: 订单 kind package, type 2 录音套餐 / 3 MV 套餐; 支付后 (status 10) 再预约时段
		b.route("api2/package/package_order_post", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), p = b.find("packages", "pkId", r.get("pk_id"));
			if (u == null) return reply(2, "请先登录", null);
			if (p == null) return fail("套餐不存在");
			JSONObject o = order(b, u, "package", "3".equals(p.getString("pkType")) ? "2" : "3", p.getString("pkPrice"));
			JSONObject pk = pack(b, p, null);
			o.putAll(obj("pkInfo", pk, "company", pk.get("company"), "reid", p.getString("reid"), "timeLong", p.getString("timeLong"), "moneyDetail", p.getString("pkTitle")));
			return ok(o);
		});
		b.route("api2/package/subscribe", r -> {
			JSONObject o = b.find("orders", "aid", r.get("aid"));
			if (o == null || !o.getString("userid").equals(r.get("userid"))) return fail("订单不存在");
			if (!"10".equals(o.getString("status"))) return fail("请先支付订单");
			List<String> ids = Arrays.asList(r.get("time_ids").split(","));
			for (String id : taken(b, o.getString("reid"), r.get("ap_date"))) if (ids.contains(id)) return fail("所选时段已被预约");
			o.putAll(obj("apDate", r.get("ap_date"), "timeIds", r.get("time_ids"), "apUsername", r.get("ap_username"), "apUsermobile", r.get("ap_usermobile"), "status", "1"));
			return reply(1, "预约成功", null);
		});
		// 词曲创作 (wmcType 5) / 演艺 (6): 分类、服务、下单
		b.route("api2/wmc/wmctypelist", r -> ok(b.where("wmctypes", "wmcType", "5")));
		b.route("api2/play/palyed_type_list", r -> ok(b.where("wmctypes", "wmcType", "6")));
		b.route("api2/wmc/getwmclist", r -> ok(page(list(b, "wmc", w -> w.getString("wmctId").equals(r.get("wmct_id")), w -> wmc(b, w, null)), r)));
		b.route("api2/play/played_service_list", r -> ok(page(list(b, "wmc", w -> w.getString("wmctId").equals(r.get("wmct_id")), w -> wmc(b, w, null)), r)));
		b.route("api2/wmc/myservices", r -> ok(page(list(b, "wmc", w -> w.getString("wmctUserid").equals(r.get("userid")), w -> wmc(b, w, null)), r)));
		b.route("api2/wmc/wmcinfo", r -> {
			JSONObject w = b.find("wmc", "wmcId", r.get("wmc_id"));
			return w == null ? fail("服务不存在") : ok(wmc(b, w, r.get("userid")));
		});
		b.route("api2/wmc/deletewmc", r -> {
			JSONObject w = b.find("wmc", "wmcId", r.get("wmc_id"));
			if (w == null || !w.getString("wmctUserid").equals(r.get("userid"))) return fail("只能删除自己的服务");
			b.table("wmc").remove(w);
			return reply(1, "删除成功", null);
		});
		b.route("api2/wmc/createservice", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), t = b.find("wmctypes", "wmctId", r.get("wmct_id"));
			if (u == null) return reply(2, "请先登录", null);
			if (t == null) return fail("分类不存在");
			List<JSONObject> posters = new ArrayList<>();
			for (Request.Part p : r.files) if (p.name.startsWith("wmc_poster")) { String url = b.saveFile(p); posters.add(obj("original", url, "small", url)); }
			String id = b.newId();
			List<JSONObject> attrs = new ArrayList<>();
			String[][] kv = { { "音乐风格", "music_style" }, { "团队艺人", "team_artists" }, { "交付周期", "delivery_cycle" }, { "其他说明", "other_remark" } };
			for (String[] a : kv) if (!Routes.blank(r.get(a[1]))) attrs.add(obj("wmcaId", b.newId(), "wmcaName", a[0], "wmcaValue", r.get(a[1]), "wmcId", id));
			b.table("wmc").add(0, obj("wmcId", id, "wmctUserid", u.getString("userid"), "wmctType", t.getString("wmcType"), "wmctId", t.getString("wmctId"),
					"wmcName", r.get("wmc_name"), "wmctPrice", r.get("wmct_price"), "wmcIntro", r.get("wmc_intro"), "wmctCity", r.get("wmct_city"), "wmcStatus", "1",
					"wmcPoster", posters, "attribute", attrs, "musics", new ArrayList<>(), "wmcShareurl", "http://app.example/share/wmc/" + id, "wmctCreatetime", Routes.now()));
			return reply(1, "发布成功", null);
		});
		// 下单: 订单 kind wmc; 卖家: 0 待支付, 1 等待接单, 2 等待创作, 3 拒绝, 4 等待支付尾款, 5 创作中, 6 等待买家确认
		b.route("api2/wmc/wmc_order_post", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), w = b.find("wmc", "wmcId", r.get("wmc_id"));
			if (u == null) return reply(2, "请先登录", null);
			if (w == null) return fail("服务不存在");
			if (w.getString("wmctUserid").equals(u.getString("userid"))) return fail("不能购买自己的服务");
			// paid in two lines: the 定金 now, half the offer's price (to the cent), and the 尾款, the rest, added when the seller sends the sample
			JSONObject o = order(b, u, "wmc", w.getString("wmctType"), OrderRoutes.amount(w.getString("wmctPrice")).divide(new BigDecimal(2), RoundingMode.HALF_UP).toPlainString());
			o.putAll(obj("woId", o.remove("aid"), "apytypeStr", "定金", "wmcId", w.getString("wmcId"), "sellerid", w.getString("wmctUserid"), "wmctPrice", w.getString("wmctPrice"),
					"woCreatetime", o.getString("createtime"), "woMakeRequire", r.get("wo_make_require"), "woDeliveryDate", r.get("wo_delivery_date"),
					"wmcUsername", u.getString("name"), "wmcMobile", u.getString("mobile"), "pkInfo", wmc(b, w, null), "user", user(u), "wmcLog", new ArrayList<>()));
			return ok(o);
		});
		b.route("api2/musicman/order_list", r -> ok(page(b.where("orders", "sellerid", r.get("userid")), r)));
		b.route("api2/musicman/isgetorder", r -> step(b, r, "1", "1".equals(r.get("is_get_order")) ? "2" : "3", "接单成功"));
		b.route("api2/musicman/smallkindaddress", r -> {
			JSONObject done = step(b, r, "2", "4", "提交成功", "smallKindAddress", r.get("small_kind_address"), "smallKindPassword", r.get("small_kind_password"));
			if (done.getIntValue("code") == 1) balance(b, b.find("orders", "woId", r.get("wo_id")));
			return done;
		});
		b.route("api2/musicman/completeaddress", r -> step(b, r, "5", "6", "提交成功", "workAddress", r.get("work_address"), "workPassword", r.get("work_password")));
		// 培训
		b.route("api2/train/gettrainlist", r -> ok(page(list(b, "trainings", t -> t.getString("trainType").equals(r.get("train_type")), t -> training(b, t)), r)));
		b.route("api2/train/train_info", r -> {
			JSONObject t = b.find("trainings", "trainId", r.get("train_id"));
			return t == null ? fail("培训不存在") : ok(training(b, t));
		});
		// 俱乐部、入驻申请: 存下申请
		b.route("api2/club/club_index", r -> b.table("club").isEmpty() ? fail("暂无俱乐部") : ok(b.table("club").get(0)));
		b.route("api2/club/apply_member", r -> apply(b, r, "clubapply"));
		b.route("api2/join/user_post_join", r -> apply(b, r, "joinapply"));
		b.route("api2/join/company_post_join", r -> apply(b, r, "joinapply"));
	}

	/** A deep copy, so stored orders share no record with the tables. */
	private static JSONObject copy(JSONObject o) {
		return JSON.parseObject(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
	}


	private static List<JSONObject> list(Backend b, String kind, Predicate<JSONObject> keep, java.util.function.Function<JSONObject, JSONObject> show) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : b.table(kind)) if (keep.test(o)) out.add(show.apply(o));
		return out;
	}

	static JSONObject company(Backend b, JSONObject c, String userid) {
		JSONObject out = copy(c);
		for (String k : new String[] { "mixerIds", "professorIds", "producerIds", "teamIds" }) out.remove(k);
		out.put("iscollect", Routes.collected(b, userid, "2", c.getString("comid")));
		return out;
	}

	private static JSONObject room(Backend b, JSONObject x) {
		JSONObject out = copy(x);
		out.put("company", company(b, b.find("company", "comid", x.getString("comid")), null));
		return out;
	}

	private static JSONObject training(Backend b, JSONObject t) {
		JSONObject out = copy(t);
		JSONObject c = b.find("company", "comid", t.getString("comid"));
		if (c != null) out.put("company", company(b, c, null));
		return out;
	}

	private static List<JSONObject> packages(Backend b, Request r, String type) {
		return list(b, "packages", p -> p.getString("pkType").equals(type) && (Routes.blank(r.get("city")) || r.get("city").equals(p.getString("pkCity")))
				&& (Routes.blank(r.get("search")) || p.getString("pkTitle").contains(r.get("search")))
				&& (!"1".equals(r.get("issave")) || "1".equals(Routes.collected(b, r.get("userid"), type, p.getString("pkId")))), p -> pack(b, p, r.get("userid")));
	}

	static JSONObject pack(Backend b, JSONObject p, String userid) {
		JSONObject out = copy(p);
		out.put("company", company(b, b.find("company", "comid", p.getString("comid")), null));
		out.put("iscollect", Routes.collected(b, userid, p.getString("pkType"), p.getString("pkId")));
		return out;
	}

	static JSONObject wmc(Backend b, JSONObject w, String userid) {
		JSONObject out = copy(w);
		out.put("user", user(b.find("users", "userid", w.getString("wmctUserid"))));
		out.put("iscollect", Routes.collected(b, userid, w.getString("wmctType"), w.getString("wmcId")));
		return out;
	}

	/** A new unpaid order of kind (type as the order screens read it) for u, with its one payment line. */
	private static JSONObject order(Backend b, JSONObject u, String kind, String type, String money) {
		String id = b.newId(), num = "BP" + System.currentTimeMillis() + id, now = Routes.now();
		JSONObject o = obj("aid", id, "ordernum", num, "userid", u.getString("userid"), "name", u.getString("name"), "kind", kind, "type", type,
				"money", money, "apytypeStr", "全款", "status", "0", "createtime", now, "order", new ArrayList<>(List.of(obj("orderNum", num, "money", money, "oldMoney", money, "createtime", now))));
		b.table("orders").add(0, o);
		return o;
	}

	private static JSONObject producer(Backend b, String id) {
		JSONObject u = b.find("users", "userid", id);
		return u == null ? null : user(u);
	}

	private static String name(List<JSONObject> options, String id) {
		for (JSONObject o : options) if (o.getString("id").equals(id)) return o.getString("name");
		return id;
	}

	/** "yyyy-MM-dd" of a date sent as epoch seconds (the booking screens) or already as text. */
	private static String day(String d) {
		if (d == null || !d.matches("\\d+")) return d;
		return Instant.ofEpochSecond(Long.parseLong(d)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
	}

	/** Slot ids already booked in room reid on day. */
	private static List<String> taken(Backend b, String reid, String day) {
		List<String> out = new ArrayList<>();
		for (JSONObject o : b.where("orders", "reid", reid))
			if (day != null && day.equals(o.getString("apDate")) && o.getString("timeIds") != null) out.addAll(Arrays.asList(o.getString("timeIds").split(",")));
		return out;
	}

	/** The seller moves his service order wo_id (every payment line) from status from to status to, storing the given fields. */
	private static JSONObject step(Backend b, Request r, String from, String to, String message, Object... kv) {
		JSONObject o = b.find("orders", "woId", r.get("wo_id"));
		if (o == null || !r.get("userid").equals(o.getString("sellerid"))) return fail("订单不存在");
		if (!from.equals(o.getString("status"))) return fail("订单状态不对");
		o.putAll(obj(kv));
		for (JSONObject p : OrderRoutes.group(b, o)) p.put("status", to);
		return reply(1, message, null);
	}

	/** Adds the service order's second, unpaid payment line after its deposit o: the 尾款, the offer's price less the deposit. */
	private static void balance(Backend b, JSONObject o) {
		String money = OrderRoutes.amount(o.getString("wmctPrice")).subtract(OrderRoutes.amount(o.getString("money"))).toPlainString();
		b.table("orders").add(b.table("orders").indexOf(o) + 1, obj("ordernum", "BP" + System.currentTimeMillis() + b.newId(), "userid", o.getString("userid"), "kind", "wmc",
				"woId", o.getString("woId"), "money", money, "apytypeStr", "尾款", "status", o.getString("status"), "createtime", Routes.now()));
	}

	private static Object apply(Backend b, Request r, String kind) {
		if (b.find("users", "userid", r.get("userid")) == null) return reply(2, "请先登录", null);
		JSONObject a = new JSONObject(new HashMap<>(r.params));
		a.put("createtime", Routes.now());
		b.table(kind).add(0, a);
		return reply(1, "申请已提交", null);
	}
}
