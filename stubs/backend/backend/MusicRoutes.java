// Stands in for the app's server: the paths of the music jobs: charts, paid area, buying a download, my paid music, selling works.
// Tables: "musicdownload" (works on sale: a copy of the seller's song + id, price, away "1" on / "2" off, sales),
// "warehouse" (a user's uploaded songs, by sid), "paybanners" (the paid area's banners), "orders" (kind "download").
package backend;

import static backend.Backend.copy;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.user;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MusicRoutes {
	static void install(Backend b) {
		// 音乐榜单: 1 人气 (likes), 2 摇光 (original works), 3 翻唱 (covers), 4 新歌 (newest)
		b.route("api2/Musiclist/music_list", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject w : b.table("workshow")) {
				String t = r.get("ml_type");
				if ("2".equals(t) && !"1".equals(w.getString("type")) || "3".equals(t) && !"2".equals(w.getString("type"))) continue;
				JSONObject o = copy(w);
				o.put("iscollect", Routes.collected(b, r.get("userid"), "1", w.getString("wid")));
				out.add(o);
			}
			out.sort("4".equals(r.get("ml_type")) ? Comparator.comparing((JSONObject w) -> String.valueOf(w.getString("creattime"))).reversed()
					: Comparator.comparingInt((JSONObject w) -> -w.getIntValue("likecount")));
			return ok(out);
		});
		// 付费专区首页
		b.route("api2/musicdownload/admodel", r -> {
			List<JSONObject> banners = new ArrayList<>(), hot = onSale(b, null);
			for (JSONObject bn : b.table("paybanners")) {
				JSONObject o = copy(bn), sale = b.find("musicdownload", "id", bn.getString("ntypeid")), u = b.find("users", "userid", bn.getString("ntypeid"));
				if ("10".equals(bn.getString("ntype")) && sale != null) o.put("download", view(b, sale));
				if ("11".equals(bn.getString("ntype")) && u != null) o.put("users", user(u));
				banners.add(o);
			}
			hot.sort(Comparator.comparingInt(w -> -w.getIntValue("sales")));
			return ok(obj("banner", banners, "editor", editorPicks(b), "download", hot, "musicman", musicians(b, null), "workshow", onSale(b, null)));
		});
		// type 1 编辑推荐, 2 热门下载, 3 作品列表; or title: search by song name
		b.route("api2/musicdownload/lists", r -> {
			List<JSONObject> out = "1".equals(r.get("type")) ? editorPicks(b) : onSale(b, null);
			if ("2".equals(r.get("type"))) out.sort(Comparator.comparingInt(w -> -w.getIntValue("sales")));
			if (r.get("title") != null) out.removeIf(w -> !w.getString("song").contains(r.get("title")));
			return ok(part(out, r));
		});
		// 音乐人: users with works on sale; username filters by name
		b.route("api2/musicdownload/musicer", r -> ok(part(musicians(b, r.get("username")), r)));
		// a user's works for sale: type 1 all of mine (to edit), type 2 only those on sale (his paid zone)
		b.route("api2/musicdownload/mylist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject s : b.where("musicdownload", "userid", r.get("userid")))
				if (!"2".equals(r.get("type")) || "1".equals(s.getString("away"))) out.add(0, view(b, s));
			return ok(part(out, r));
		});
		// 播放页检查: status 1 = on sale (download shown), sales, isPay 1 = this user bought it
		b.route("api2/musicdownload/checkmusic", r -> {
			JSONObject s = saleOf(b, r.get("sid"), r.get("wid"));
			if (s == null) return ok(obj("status", "0", "sales", "0", "isPay", "0"));
			return ok(obj("status", "1", "sales", s.getString("sales"), "isPay", bought(b, r.get("userid"), s.getString("sid")) ? "1" : "0", "fileurl", s.getString("fileurl")));
		});
		// 下载订单: the user's unpaid order for this song (made on first ask); money = the user's balance
		b.route("api2/musicdownload/download_order_info", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), s = saleOf(b, r.get("sid"), null);
			if (u == null) return reply(2, "请先登录", null);
			if (s == null) return fail("该作品未上架");
			JSONObject o = null;
			for (JSONObject x : b.where("orders", "userid", u.getString("userid")))
				if ("download".equals(x.getString("kind")) && s.getString("sid").equals(x.getString("sid")) && "0".equals(x.getString("status"))) o = x;
			if (o == null) {
				o = obj("ordernum", "MD" + b.newId(), "userid", u.getString("userid"), "kind", "download", "sid", s.getString("sid"), "saleid", s.getString("id"),
						"money", s.getString("price"), "status", "0", "createtime", Routes.now());
				b.table("orders").add(0, o);
			}
			return ok(obj("sn", o.getString("ordernum"), "price", o.getString("money"), "money", u.getString("money")));
		});
		// 下单支付: type 1 wallet (pay password + balance, paid at once); 2 Alipay, 3 WeChat: paydata, the order stays unpaid
		b.route("api2/musicdownload/download_order", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), o = order(b, r);
			if (u == null) return reply(2, "请先登录", null);
			if (o == null) return fail("订单不存在");
			if (!"0".equals(o.getString("status"))) return fail("订单已支付");
			if (!"1".equals(r.get("type")))
				return ok(obj("paydata", obj("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay" + o.getString("ordernum"), "noncestr", b.newId(),
						"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned", "subject", "下载音乐", "outTradeNo", o.getString("ordernum"),
						"totalAmount", o.getString("money"), "notifyUrl", "http://app.example/api2/musicdownload/download_order_notice")));
			if (u.getString("paypassword") == null) return fail("请先设置支付密码");
			if (!u.getString("paypassword").equals(r.get("password"))) return fail("支付密码错误");
			double money = u.getDoubleValue("money"), price = o.getDoubleValue("money");
			if (money < price) return fail("余额不足");
			u.put("money", String.format("%.2f", money - price));
			o.put("status", "1");
			o.put("paytime", Routes.now());
			JSONObject s = b.find("musicdownload", "id", o.getString("saleid"));
			if (s != null) s.put("sales", String.valueOf(s.getIntValue("sales") + 1));
			return ok(obj("paydata", null));
		});
		// 支付完成通知 (after WeChat Pay): ok only if the order is paid
		b.route("api2/musicdownload/download_order_notice", r -> {
			JSONObject o = order(b, r);
			if (o == null) return fail("订单不存在");
			return "1".equals(o.getString("status")) ? ok(null) : fail("订单未支付");
		});
		// 我的下载音乐: the songs of my paid download orders, sn = order number
		b.route("api2/musicdownload/mymusic", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : b.where("orders", "userid", r.get("userid"))) {
				JSONObject s = b.find("musicdownload", "id", o.getString("saleid"));
				if (!"download".equals(o.getString("kind")) || !"1".equals(o.getString("status")) || s == null) continue;
				JSONObject v = view(b, s);
				v.put("sn", o.getString("ordernum"));
				v.put("price", o.getString("money"));
				out.add(v);
			}
			return ok(part(out, r));
		});
		// 可上架的作品: my uploaded songs not yet listed
		b.route("api2/musicdownload/mysong", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject w : b.where("warehouse", "userid", r.get("userid"))) {
				boolean listed = false;
				for (JSONObject s : b.where("musicdownload", "userid", r.get("userid"))) listed |= w.getString("sid").equals(s.getString("sid"));
				if (!listed) out.add(copy(w));
			}
			return ok(out);
		});
		// 上架: music[sid]=price for each chosen song; the seller then has a paid zone (isPay 1)
		b.route("api2/musicdownload/add", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			if (!"1".equals(u.getString("isCert"))) return fail("请先认证");
			int n = 0;
			for (Map.Entry<String, String> e : r.params.entrySet()) {
				Matcher m = Pattern.compile("music\\[(.+)\\]").matcher(e.getKey());
				JSONObject w = m.matches() ? b.find("warehouse", "sid", m.group(1)) : null;
				if (w == null || !u.getString("userid").equals(w.getString("userid"))) continue;
				JSONObject s = copy(w);
				s.put("id", b.newId());
				s.put("price", e.getValue());
				s.put("away", "1");
				s.put("sales", "0");
				s.put("createtime", Routes.now());
				b.table("musicdownload").add(s);
				n++;
			}
			if (n == 0) return fail("请选择作品");
			u.put("isPay", "1");
			return reply(1, "上架成功", null);
		});
		// 编辑: price, away 1 on sale / 2 off
		b.route("api2/musicdownload/edit", r -> {
			JSONObject s = b.find("musicdownload", "id", r.get("id"));
			if (s == null || !s.getString("userid").equals(r.get("userid"))) return fail("作品不存在");
			s.put("price", r.get("price"));
			s.put("away", r.get("away"));
			return reply(1, "修改成功", null);
		});
	}

	/** a sale as replies show it: with its seller */
	static JSONObject view(Backend b, JSONObject sale) {
		JSONObject o = copy(sale), u = b.find("users", "userid", sale.getString("userid"));
		if (u != null) o.put("user", user(u));
		return o;
	}

	/** works on sale, newest first */
	static List<JSONObject> onSale(Backend b, String userid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject s : b.table("musicdownload"))
			if ("1".equals(s.getString("away")) && (userid == null || userid.equals(s.getString("userid")))) out.add(0, view(b, s));
		return out;
	}

	static List<JSONObject> editorPicks(Backend b) {
		List<JSONObject> out = onSale(b, null);
		out.removeIf(s -> !"1".equals(s.getString("editor")));
		return out;
	}

	static List<JSONObject> musicians(Backend b, String name) {
		Map<String, JSONObject> out = new LinkedHashMap<>();
		for (JSONObject s : onSale(b, null)) {
			JSONObject u = s.getJSONObject("user");
			if (u != null && (name == null || u.getString("name").contains(name))) out.put(u.getString("userid"), u);
		}
		return new ArrayList<>(out.values());
	}

	/** the on-sale record of a song (by sid, else by the work id) */
	static JSONObject saleOf(Backend b, String sid, String wid) {
		for (JSONObject s : b.table("musicdownload"))
			if ("1".equals(s.getString("away")) && (sid != null && !sid.isEmpty() ? sid.equals(s.getString("sid")) : wid != null && wid.equals(s.getString("wid")))) return s;
		return null;
	}

	static boolean bought(Backend b, String userid, String sid) {
		for (JSONObject o : b.where("orders", "userid", userid))
			if ("download".equals(o.getString("kind")) && "1".equals(o.getString("status")) && sid.equals(o.getString("sid"))) return true;
		return false;
	}

	/** the user's download order named by sn */
	static JSONObject order(Backend b, Request r) {
		JSONObject o = b.find("orders", "ordernum", r.get("sn"));
		return o != null && "download".equals(o.getString("kind")) && o.getString("userid").equals(r.get("userid")) ? o : null;
	}

	/** one page of a list (length or pagesize per page) as the beans read it: the plain list */
	static Object part(List<JSONObject> all, Request r) {
		return page(all, r).get("items");
	}
}
