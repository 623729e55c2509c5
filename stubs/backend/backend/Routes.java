// Stands in for the app's server: the paths it serves, one handler each (path compared in lower case,
// host ignored). Add a path: b.route("api/kind/verb", r -> ok(...)); read params with r.get("k").
package backend;

import static backend.Backend.copy;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.user;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Routes {
	static void install(Backend b) {
		AccountRoutes.install(b);
		WorkShowRoutes.install(b);
		LifeShowRoutes.install(b);
		PeopleRoutes.install(b);
		ShowTabRoutes.install(b);
		MusicRoutes.install(b);
		ServiceRoutes.install(b);
		OrderRoutes.install(b);
		HomeRoutes.install(b);
		// 收藏 (one store, "collects"): type 1 work, 2 studio, 7 album, ... ; iscollect is the state to set (1 on, 0 off)
		b.route("api/workshow/collect", r -> collect(b, r.get("userid"), "1", r.get("wid"), r.get("iscollect")));
		b.route("api2/workshow/collect", r -> collect(b, r.get("userid"), r.get("type"), r.get("typeid"), r.get("iscollect")));
		b.route("api/user/verify_pay_pwd", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			if (u.getString("paypassword") == null) return fail("请先设置支付密码");
			return u.getString("paypassword").equals(r.get("pay_password")) ? ok(null) : fail("支付密码错误");
		});
		b.route("api/found/companyinfo", r -> companyInfo(b, r.get("comid")));
		// 首页: 轮播、活动、专辑、推荐用户、作品（新作、热门、付费）
		b.route("api2/found/index", r -> {
			List<JSONObject> users = new ArrayList<>(), works = b.table("workshow"), hot = new ArrayList<>(works), pay = new ArrayList<>();
			for (JSONObject u : b.table("users")) users.add(0, user(u));
			hot.sort((x, y) -> Integer.compare(y.getIntValue("likecount"), x.getIntValue("likecount")));
			for (JSONObject w : works) if (w.getDoubleValue("price") > 0) pay.add(w);
			List<JSONObject> albums = new ArrayList<>();
			for (JSONObject a : b.where("albums", "isRelease", "1")) albums.add(HomeRoutes.album(b, a, r.get("userid")));
			return ok(obj("banners", b.table("banners"), "events", b.table("events"), "albums", albums,
					"musicmans", users, "newmans", users, "userrecoms", users, "list", works, "hotmusic", hot, "download", pay));
		});
		// 签到: 每天一次, 得 1 爆棚豆; 已签到时 code 0
		b.route("api/found/getsignin", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			String today = LocalDate.now().toString();
			if (u == null) return reply(2, "请先登录", null);
			for (JSONObject s : b.where("signs", "userid", u.getString("userid"))) if (s.getString("datetime").startsWith(today)) return fail("今日已签到");
			u.put("bpBean", String.valueOf(u.getIntValue("bpBean") + 1));
			b.table("signs").add(0, obj("userid", u.getString("userid"), "datetime", now(), "remark", "签到获得1爆棚豆"));
			return reply(1, "签到成功，获得1爆棚豆", null);
		});
		b.route("api2/found/signin_log", r -> ok(page(b.where("signs", "userid", r.get("userid")), r)));
		// 秀场首页: 话题、直播、大咖点评
		b.route("api2/workshow/showindex", r -> ok(obj("bbs", ShowTabRoutes.boards(b), "liveshow", b.table("liveshow"), "bigreview", ShowTabRoutes.reviews(b, r.get("userid")))));
		// uid: whose profile (default: the user himself); relation to userid: 0 none, 1 he follows, 2 followed by, 3 both
		b.route("api/user/userinfo", r -> {
			String uid = r.get("uid") == null || r.get("uid").isEmpty() ? r.get("userid") : r.get("uid");
			JSONObject u = b.find("users", "userid", uid);
			if (u == null) return fail("用户不存在");
			PeopleRoutes.visit(b, uid, r.get("userid")); // records the viewer as uid's visitor
			JSONObject out = user(u);
			int rel = (follows(b, r.get("userid"), uid) ? 1 : 0) + (follows(b, uid, r.get("userid")) ? 2 : 0);
			out.put("relation", String.valueOf(rel));
			out.putIfAbsent("detail", "{}");
			return ok(obj("user", out));
		});
	}

	/** data: company, its mixer and professors (users), musics and vedios (records with its comid) */
	static Object companyInfo(Backend b, String comid) {
		JSONObject c = b.find("company", "comid", comid);
		if (c == null) return fail("公司不存在");
		JSONObject company = copy(c);
		company.remove("mixerIds");
		company.remove("professorIds");
		return ok(obj("company", company, "mixer", users(b, c.getJSONArray("mixerIds")), "professors", users(b, c.getJSONArray("professorIds")),
				"musics", b.where("musics", "comid", comid), "vedios", b.where("vedios", "comid", comid)));
	}

	static Object collect(Backend b, String userid, String type, String typeid, String iscollect) {
		if (b.find("users", "userid", userid) == null) return reply(2, "请先登录", null);
		b.table("collects").removeIf(c -> c.getString("userid").equals(userid) && c.getString("type").equals(type) && c.getString("typeid").equals(typeid));
		if ("1".equals(iscollect)) b.table("collects").add(0, obj("userid", userid, "type", type, "typeid", typeid, "createtime", now()));
		return reply(1, "1".equals(iscollect) ? "收藏成功" : "取消收藏成功", null);
	}

	/** "1" if userid collected typeid of type, else "0" (the iscollect fields replies carry) */
	static String collected(Backend b, String userid, String type, String typeid) {
		for (JSONObject c : b.where("collects", "userid", userid)) if (c.getString("type").equals(type) && c.getString("typeid").equals(typeid)) return "1";
		return "0";
	}

	/** Tells touser that fromuser did something (a follow, a comment, a like) on type/typeid; the notices list shows it. */
	static void notice(Backend b, String touser, String fromuser, String type, String typeid, String content) {
		if (touser != null && !touser.equals(fromuser))
			b.table("notices").add(0, obj("id", b.newId(), "userid", touser, "fromid", fromuser, "type", type, "typeid", typeid, "content", content, "createtime", now(), "isread", "0"));
	}

	/** null or "" (a field the app left empty) */
	static boolean blank(String s) {
		return s == null || s.isEmpty();
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static boolean follows(Backend b, String who, String whom) {
		for (JSONObject f : b.where("follows", "userid", who)) if (f.getString("to_user").equals(whom)) return true;
		return false;
	}

	static List<JSONObject> users(Backend b, List<Object> ids) {
		List<JSONObject> out = new ArrayList<>();
		if (ids != null) for (Object id : ids) {
			JSONObject u = b.find("users", "userid", String.valueOf(id));
			if (u != null) out.add(user(u));
		}
		return out;
	}
}
