// Stands in for the app's server: the paths of the life-show, PK and event jobs.
// Tables: "lifeshow" {lid, userid, content, picture?, vediopath?, vedioposter?, forwardid?, createtime},
// "lifeshowlikes" {lid, userid, createtime}, "lifeshowcomments" {cid, lid, userid, content, pid, touserid, datetime},
// "pkshow" (seed) {pkid, title, allowMembers, starttime, endtime, content, poster}, "pkentries" {pkid, wid, userid, work},
// "pkvotes" {pkid, wid, userid}, "events" (seed, status from starttime/endtime), "eventjoins" (seed) {userid, eventid},
// "activities" (seed, music contests) {id, title, introduction, startTime, cover}.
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
import java.util.List;
import java.util.function.Predicate;

final class LifeShowRoutes {
	static void install(Backend b) {
		// 生活秀列表: isuser=1 只看 uid 的; ismyfollow=1 只看我关注的人的; 新的在前
		b.route("api/lifeshow/getlist", r -> {
			String me = r.get("userid");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject l : b.table("lifeshow")) {
				String owner = l.getString("userid");
				if ("1".equals(r.get("isuser")) ? owner.equals(r.get("uid")) : !"1".equals(r.get("ismyfollow")) || Routes.follows(b, me, owner))
					out.add(show(b, l, me));
			}
			return ok(obj("lifeshow", page(out, r)));
		});
		// 发布: 文字, 图片 (photos), 或小视频 (vedioPoster + vedio)
		b.route("api/lifeshow/release", r -> {
			if (b.find("users", "userid", r.get("userid")) == null) return reply(2, "请先登录", null);
			String content = r.get("content") == null ? "" : r.get("content");
			if (content.trim().isEmpty() && r.files.isEmpty()) return fail("内容不能为空");
			JSONObject l = obj("lid", b.newId(), "userid", r.get("userid"), "content", content, "createtime", Routes.now());
			List<JSONObject> pics = new ArrayList<>();
			for (Request.Part p : r.files) if (p.name.equals("photos")) pics.add(avatar(b.saveFile(p)));
			if (!pics.isEmpty()) l.put("picture", pics);
			if (r.file("vedio") != null) l.put("vediopath", b.saveFile(r.file("vedio")));
			if (r.file("vedioPoster") != null) l.put("vedioposter", avatar(b.saveFile(r.file("vedioPoster"))));
			b.table("lifeshow").add(0, l);
			return reply(1, "发布成功", null);
		});
		// 详情; 已删除时 code 2
		b.route("api/lifeshow/getlifeshow", r -> {
			JSONObject l = b.find("lifeshow", "lid", r.get("lid"));
			return l == null ? reply(2, "该生活秀已删除", null) : ok(show(b, l, r.get("userid")));
		});
		// 点赞/取消: islike 为要设的状态; 赞了别人的秀时通知他
		b.route("api/lifeshow/like", r -> {
			JSONObject l = b.find("lifeshow", "lid", r.get("lid"));
			String me = r.get("userid");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			if (l == null) return fail("该生活秀已删除");
			b.table("lifeshowlikes").removeIf(k -> k.getString("lid").equals(l.getString("lid")) && k.getString("userid").equals(me));
			if ("1".equals(r.get("islike"))) {
				b.table("lifeshowlikes").add(0, obj("lid", l.getString("lid"), "userid", me, "createtime", Routes.now()));
				Routes.notice(b, l.getString("userid"), me, "1", l.getString("lid"), "赞了你的生活秀");
			}
			return ok(obj("islike", "1".equals(r.get("islike")) ? "1" : "0", "likecount", String.valueOf(b.where("lifeshowlikes", "lid", l.getString("lid")).size())));
		});
		// 谁赞过: 用户 + 赞的时间
		b.route("api/lifeshow/likelist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject k : b.where("lifeshowlikes", "lid", r.get("lid"))) {
				JSONObject u = b.find("users", "userid", k.getString("userid"));
				if (u == null) continue;
				JSONObject v = user(u);
				v.put("visitime", k.getString("createtime"));
				out.add(v);
			}
			return ok(page(out, r));
		});
		b.route("api/lifeshow/commentlist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : b.where("lifeshowcomments", "lid", r.get("lid"))) {
				JSONObject v = copy(c);
				v.put("user", user(b.find("users", "userid", c.getString("userid"))));
				out.add(v);
			}
			return ok(page(out, r));
		});
		// 评论 (pid/touserid: 回复某条评论); 通知秀的主人
		b.route("api/lifeshow/comment", r -> {
			JSONObject l = b.find("lifeshow", "lid", r.get("lid"));
			String me = r.get("userid");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			if (l == null) return fail("该生活秀已删除");
			if (r.get("content") == null || r.get("content").trim().isEmpty()) return fail("评论内容不能为空");
			b.table("lifeshowcomments").add(0, obj("cid", b.newId(), "lid", l.getString("lid"), "userid", me, "content", r.get("content"),
					"pid", r.get("pid"), "touserid", r.get("touserid"), "datetime", Routes.now()));
			Routes.notice(b, l.getString("userid"), me, "1", l.getString("lid"), "评论了你的生活秀: " + r.get("content"));
			return reply(1, "评论成功", null);
		});
		// 删除自己的评论
		b.route("api/lifeshow/delworkcomment", r -> {
			JSONObject c = b.find("lifeshowcomments", "cid", r.get("cid"));
			if (c == null || !c.getString("userid").equals(r.get("userid"))) return fail("不能删除该评论");
			b.table("lifeshowcomments").remove(c);
			return reply(1, "删除成功", null);
		});
		// 转发: 一条新的秀, forwardid 指向原秀
		b.route("api/lifeshow/forward", r -> {
			JSONObject l = b.find("lifeshow", "lid", r.get("lid"));
			String me = r.get("userid");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			if (l == null) return fail("该生活秀已删除");
			b.table("lifeshow").add(0, obj("lid", b.newId(), "userid", me, "content", r.get("content") == null ? "" : r.get("content"),
					"forwardid", l.getString("lid"), "createtime", Routes.now()));
			Routes.notice(b, l.getString("userid"), me, "1", l.getString("lid"), "转发了你的生活秀");
			return reply(1, "转发成功", null);
		});
		b.route("api/lifeshow/delete", r -> deleteShow(b, r.get("userid"), r.get("lid")));
		// 列表里的删除: topicid 是生活秀的 lid
		b.route("api/topic/delete", r -> deleteShow(b, r.get("userid"), r.get("topicid")));
		// 换生活秀封面 (multipart image): 存为用户的 backgrounp ({"origin","small"} JSON 文本)
		b.route("api/user/changeposter", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			if (r.file("image") == null) return fail("请选择图片");
			String url = b.saveFile(r.file("image"));
			u.put("backgrounp", obj("origin", url, "small", url).toJSONString());
			return reply(1, "上传成功", obj("items", List.of(avatar(url))));
		});

		// PK: 当前的 (未结束) 或 pkid 指定的 PK 与参赛作品
		b.route("api/pkshow/getinfo", r -> {
			String me = r.get("userid");
			JSONObject pk = r.get("pkid") != null ? b.find("pkshow", "pkid", r.get("pkid")) : first(b.table("pkshow"), p -> p.getString("endtime").compareTo(Routes.now()) >= 0);
			if (pk == null) return fail("暂无PK");
			List<JSONObject> works = new ArrayList<>();
			for (JSONObject e : b.where("pkentries", "pkid", pk.getString("pkid"))) {
				JSONObject w = copy(e.getJSONObject("work"));
				w.put("wid", e.getString("wid"));
				w.put("user", user(b.find("users", "userid", e.getString("userid"))));
				w.put("noteNum", String.valueOf(votes(b, e, null)));
				w.put("isnote", votes(b, e, me) > 0 ? "1" : "0");
				works.add(w);
			}
			JSONObject info = pk(b, pk);
			info.put("isjoin", first(b.where("pkentries", "pkid", pk.getString("pkid")), e -> e.getString("userid").equals(me)) != null ? "1" : "0");
			return ok(obj("pkshow", info, "workshow", page(works, r)));
		});
		// 报名: 用我发布过的一个作品; 每个 PK 只能报一次
		b.route("api/pkshow/joinpk", r -> {
			String me = r.get("userid");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			JSONObject pk = b.find("pkshow", "pkid", r.get("pkid")), w = b.find("workshow", "wid", r.get("wid"));
			if (pk == null || pk.getString("endtime").compareTo(Routes.now()) < 0) return fail("该PK已结束");
			if (w == null || !me.equals(w.getString("userid"))) return fail("请选择自己的作品");
			if (first(b.where("pkentries", "pkid", pk.getString("pkid")), e -> e.getString("userid").equals(me)) != null) return fail("您已报名该PK");
			b.table("pkentries").add(obj("pkid", pk.getString("pkid"), "wid", w.getString("wid"), "userid", me, "work", copy(w), "createtime", Routes.now()));
			return reply(1, "报名成功", null);
		});
		// 投票: 每人每个作品一票; 通知作品的主人
		b.route("api/pkshow/pkshow_vote", r -> {
			String me = r.get("userid");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			JSONObject e = first(b.where("pkentries", "pkid", r.get("pkid")), x -> x.getString("wid").equals(r.get("wid")));
			if (e == null) return fail("该作品未参加PK");
			if (votes(b, e, me) > 0) return fail("您已为该作品投过票");
			b.table("pkvotes").add(obj("pkid", e.getString("pkid"), "wid", e.getString("wid"), "userid", me));
			Routes.notice(b, e.getString("userid"), me, "3", e.getString("pkid"), "为你的PK作品投了一票");
			return reply(1, "投票成功", null);
		});
		// 历史 PK (已结束) 与我参加的 PK
		b.route("api/pkshow/getpkhistory", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : b.table("pkshow")) if (p.getString("endtime").compareTo(Routes.now()) < 0) out.add(pk(b, p));
			return ok(page(out, r));
		});
		b.route("api/pkshow/mypkshow", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject e : b.where("pkentries", "userid", r.get("userid"))) out.add(pk(b, b.find("pkshow", "pkid", e.getString("pkid"))));
			return ok(page(out, r));
		});

		// 活动: status 1 进行中, 2 即将开始, 3 已结束 (按 starttime/endtime)
		b.route("api/event/eventlist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject e : b.table("events")) if (status(e).equals(r.get("status"))) out.add(e);
			return ok(page(out, r));
		});
		b.route("api/event/user_event", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject j : b.where("eventjoins", "userid", r.get("userid"))) {
				JSONObject e = b.find("events", "eventid", j.getString("eventid"));
				if (e != null) out.add(e);
			}
			return ok(page(out, r));
		});
		// 音乐赛事: 列表键名为 list
		b.route("api/activity/getactivitylist", r -> {
			JSONObject p = page(b.table("activities"), r);
			return ok(obj("list", p.get("items"), "hasMore", p.get("hasMore")));
		});
	}

	/** A life show as TopicBean reads it, seen by userid me. */
	private static JSONObject show(Backend b, JSONObject l, String me) {
		String lid = l.getString("lid");
		JSONObject v = copy(l);
		v.put("user", user(b.find("users", "userid", l.getString("userid"))));
		v.put("islike", first(b.where("lifeshowlikes", "lid", lid), k -> k.getString("userid").equals(me)) != null ? "1" : "0");
		v.put("likecount", String.valueOf(b.where("lifeshowlikes", "lid", lid).size()));
		v.put("commentcount", String.valueOf(b.where("lifeshowcomments", "lid", lid).size()));
		v.put("forwardcount", String.valueOf(b.where("lifeshow", "forwardid", lid).size()));
		v.put("shareurl", "http://app.example/portal/lifeshow/" + lid);
		v.put("isforward", l.getString("forwardid") == null ? "0" : "1");
		JSONObject orig = l.getString("forwardid") == null ? null : b.find("lifeshow", "lid", l.getString("forwardid"));
		if (orig != null) v.put("forward", show(b, orig, me));
		return v;
	}

	private static Object deleteShow(Backend b, String userid, String lid) {
		JSONObject l = b.find("lifeshow", "lid", lid);
		if (l == null) return fail("该生活秀已删除");
		if (!l.getString("userid").equals(userid)) return fail("只能删除自己的生活秀");
		b.table("lifeshow").remove(l);
		b.table("lifeshowlikes").removeIf(k -> k.getString("lid").equals(lid));
		b.table("lifeshowcomments").removeIf(c -> c.getString("lid").equals(lid));
		return reply(1, "删除成功", null);
	}

	/** A PK as PKShowBean reads it: the seed record and how many joined. */
	private static JSONObject pk(Backend b, JSONObject p) {
		JSONObject v = copy(p);
		v.put("joincount", String.valueOf(b.where("pkentries", "pkid", p.getString("pkid")).size()));
		return v;
	}

	/** Votes for an entry, all or only by userid. */
	private static int votes(Backend b, JSONObject entry, String userid) {
		int n = 0;
		for (JSONObject v : b.where("pkvotes", "pkid", entry.getString("pkid")))
			if (v.getString("wid").equals(entry.getString("wid")) && (userid == null || v.getString("userid").equals(userid))) n++;
		return n;
	}

	private static String status(JSONObject e) {
		String now = Routes.now();
		if (e.getString("starttime") != null && e.getString("starttime").compareTo(now) > 0) return "2";
		return e.getString("endtime") != null && e.getString("endtime").compareTo(now) < 0 ? "3" : "1";
	}

	private static JSONObject avatar(String url) {
		return obj("original", url, "small", url);
	}

	private static JSONObject first(List<JSONObject> list, Predicate<JSONObject> p) {
		for (JSONObject o : list) if (p.test(o)) return o;
		return null;
	}
}
