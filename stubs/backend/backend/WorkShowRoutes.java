// Stands in for the app's server: the paths of the work-show jobs: works library, publish, feed, detail, comment, like, forward, delete.
// Tables: "warehouse" (my works library, sid), "workshow" (published works, wid), "worklikes" {wid, userid, visitime},
// "workcomments" {cid, wid, userid, content, pid, touserid, datetime}, "workforwards" {wid, userid, content, createtime},
// "tours" {type (1 work, 2 album), typeid, userid, bpBean, remark, datetime}.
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

final class WorkShowRoutes {
	static void install(Backend b) {
		// 上传作品到作品库: 表单字段 + 文件 cover、music
		b.route("api/workshow/uploadWearhour", r -> {
			if (b.find("users", "userid", r.get("userid")) == null) return reply(2, "请先登录", null);
			if (r.file("cover") == null || r.file("music") == null) return fail("请选择封面和音乐");
			String cover = b.saveFile(r.file("cover")), sid = b.newId();
			JSONObject s = obj("sid", sid, "userid", r.get("userid"), "poster", obj("original", cover, "small", cover),
					"posterSmall", cover, "posterOrigin", cover, "fileurl", b.saveFile(r.file("music")), "creattime", Routes.now());
			for (String k : new String[] {"song", "singer", "maker", "composer", "lyricser", "arrangement", "harmony", "mixer", "recordroom", "play", "createtime", "mixing", "lyric"})
				s.put(k, r.get(k));
			b.table("warehouse").add(0, s);
			return reply(1, "上传成功", null);
		});
		// 我的作品库: data{items, hasMore}
		b.route("api/workshow/warehouse", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject s : b.where("warehouse", "userid", r.get("userid"))) out.add(withUser(b, s));
			return ok(page(out, r));
		});
		b.route("api/workshow/delwarehouse", r -> {
			JSONObject s = b.find("warehouse", "sid", r.get("sid"));
			if (s == null || !s.getString("userid").equals(r.get("userid"))) return fail("作品不存在");
			b.table("warehouse").remove(s);
			return reply(1, "删除成功", null);
		});
		// 发布作品库里的作品到作品秀; type 1 原创, 2 翻唱
		b.route("api/workshow/release", r -> {
			if (b.find("users", "userid", r.get("userid")) == null) return reply(2, "请先登录", null);
			JSONObject s = b.find("warehouse", "sid", r.get("sid"));
			if (s == null || !s.getString("userid").equals(r.get("userid"))) return fail("请选择作品");
			JSONObject w = copy(s);
			w.putAll(obj("wid", b.newId(), "content", r.get("content"), "type", r.get("type"), "creattime", Routes.now(),
					"likecount", "0", "comentcount", "0", "forwardcount", "0"));
			b.table("workshow").add(0, w);
			return reply(1, "发布成功", null);
		});
		// 作品列表 data.workshow{items, hasMore}: uid 某人的作品 (isuser=1), ismyfollow=1 我关注的人的作品,
		// 否则按 type (1 原创广场, 2 翻唱广场; 没有 type 的作品算原创); search 搜歌名、演唱
		b.route("api/workshow/getlist", r -> {
			String uid = r.get("uid"), type = r.get("type"), search = r.get("search");
			boolean follow = "1".equals(r.get("ismyfollow"));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject w : b.table("workshow")) {
				if (notEmpty(uid) && !uid.equals(w.getString("userid"))) continue;
				if (follow && !Routes.follows(b, r.get("userid"), w.getString("userid"))) continue;
				if (!follow && notEmpty(type) && !type.equals(w.getString("type") == null ? "1" : w.getString("type"))) continue;
				if (notEmpty(search) && !(contains(w, "song", search) || contains(w, "singer", search))) continue;
				out.add(view(b, w, r.get("userid")));
			}
			return ok(obj("workshow", page(out, r)));
		});
		// 我收藏的作品 (收藏表 type 1), 新收藏在前
		b.route("api/workshow/mycollect", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : b.where("collects", "userid", r.get("userid"))) {
				JSONObject w = "1".equals(c.getString("type")) ? HomeRoutes.collected(b, "1", c.getString("typeid"), r.get("userid")) : null;
				if (w != null) out.add(w);
			}
			return ok(obj("workshow", page(out, r)));
		});
		// 作品详情; 已删除时 code 2
		b.route("api/workshow/getworkshow", r -> {
			JSONObject w = b.find("workshow", "wid", r.get("wid"));
			return w == null ? reply(2, "该作品已删除", null) : ok(view(b, w, r.get("userid")));
		});
		// islike: 要设成的状态 (1 赞, 0 取消); data{islike, likecount}
		b.route("api/workshow/like", r -> {
			String userid = r.get("userid"), wid = r.get("wid");
			JSONObject w = b.find("workshow", "wid", wid);
			if (b.find("users", "userid", userid) == null) return reply(2, "请先登录", null);
			if (w == null) return reply(2, "该作品已删除", null);
			b.table("worklikes").removeIf(l -> l.getString("wid").equals(wid) && l.getString("userid").equals(userid));
			if ("1".equals(r.get("islike"))) {
				b.table("worklikes").add(0, obj("wid", wid, "userid", userid, "visitime", Routes.now()));
				Routes.notice(b, w.getString("userid"), userid, "2", wid, "赞了你的作品《" + w.getString("song") + "》");
			}
			w.put("likecount", String.valueOf(b.where("worklikes", "wid", wid).size()));
			return ok(obj("islike", liked(b, wid, userid), "likecount", w.getString("likecount")));
		});
		// 赞过的人: data{items (用户 + visitime), hasMore}
		b.route("api/workshow/likelist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject l : b.where("worklikes", "wid", r.get("wid"))) {
				JSONObject u = b.find("users", "userid", l.getString("userid"));
				if (u == null) continue;
				JSONObject o = user(u);
				o.put("visitime", l.getString("visitime"));
				out.add(o);
			}
			return ok(page(out, r));
		});
		// 评论或回复 (pid 被回复的评论, touserid 被回复的人)
		b.route("api/workshow/comment", r -> {
			String userid = r.get("userid"), wid = r.get("wid");
			JSONObject w = b.find("workshow", "wid", wid);
			if (b.find("users", "userid", userid) == null) return reply(2, "请先登录", null);
			if (w == null) return reply(2, "该作品已删除", null);
			if (r.get("content") == null || r.get("content").trim().isEmpty()) return fail("评论内容不能为空");
			b.table("workcomments").add(0, obj("cid", b.newId(), "wid", wid, "userid", userid, "content", r.get("content"),
					"pid", r.get("pid"), "touserid", r.get("touserid"), "datetime", Routes.now()));
			w.put("comentcount", String.valueOf(b.where("workcomments", "wid", wid).size()));
			Routes.notice(b, w.getString("userid"), userid, "2", wid, "评论了你的作品：" + r.get("content"));
			if (notEmpty(r.get("touserid")) && !r.get("touserid").equals(w.getString("userid")))
				Routes.notice(b, r.get("touserid"), userid, "2", wid, "回复了你：" + r.get("content"));
			return reply(1, "评论成功", null);
		});
		// 评论列表 data{items{cid, user, content, datetime}, hasMore}, 新的在前
		b.route("api/workshow/commentlist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : b.where("workcomments", "wid", r.get("wid"))) {
				JSONObject o = copy(c);
				o.put("user", withUser(b, c).get("user"));
				out.add(o);
			}
			return ok(page(out, r));
		});
		// 删除自己的评论
		b.route("api/workshow/delworkcomment", r -> {
			JSONObject c = b.find("workcomments", "cid", r.get("cid"));
			if (c == null || !c.getString("userid").equals(r.get("userid"))) return fail("评论不存在");
			b.table("workcomments").remove(c);
			JSONObject w = b.find("workshow", "wid", c.getString("wid"));
			if (w != null) w.put("comentcount", String.valueOf(b.where("workcomments", "wid", c.getString("wid")).size()));
			return reply(1, "删除成功", null);
		});
		// 删除自己发布的作品
		b.route("api/workshow/delete", r -> {
			JSONObject w = b.find("workshow", "wid", r.get("wid"));
			if (w == null || !w.getString("userid").equals(r.get("userid"))) return fail("只能删除自己的作品");
			b.table("workshow").remove(w);
			return reply(1, "删除成功", null);
		});
		// 转发 (带一句话)
		b.route("api/workshow/forward", r -> {
			JSONObject w = b.find("workshow", "wid", r.get("wid"));
			if (b.find("users", "userid", r.get("userid")) == null) return reply(2, "请先登录", null);
			if (w == null) return reply(2, "该作品已删除", null);
			b.table("workforwards").add(0, obj("wid", r.get("wid"), "userid", r.get("userid"), "content", r.get("content"), "createtime", Routes.now()));
			w.put("forwardcount", String.valueOf(b.where("workforwards", "wid", r.get("wid")).size()));
			return reply(1, "转发成功", null);
		});
		// 打赏爆棚豆 (type 1 作品, 2 专辑): 从打赏人扣, 给主人加
		b.route("api2/workshow/tour", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			int n;
			try {
				n = Integer.parseInt(r.get("bpBean"));
			} catch (NumberFormatException e) {
				n = 0;
			}
			if (n <= 0) return fail("请输入打赏的爆棚豆数量");
			if (u.getIntValue("bpBean") < n) return fail("爆棚豆不足");
			JSONObject w = "1".equals(r.get("type")) ? b.find("workshow", "wid", r.get("typeid")) : b.find("albums", "albumId", r.get("typeid"));
			JSONObject owner = w == null ? null : b.find("users", "userid", w.getString("userid"));
			u.put("bpBean", String.valueOf(u.getIntValue("bpBean") - n));
			if (owner != null) owner.put("bpBean", String.valueOf(owner.getIntValue("bpBean") + n));
			b.table("tours").add(0, obj("type", r.get("type"), "typeid", r.get("typeid"), "userid", u.getString("userid"), "bpBean", String.valueOf(n),
					"remark", u.getString("name") + "打赏了" + n + "爆棚豆", "datetime", Routes.now()));
			return reply(1, "打赏成功", null);
		});
		// 打赏记录 data{items{remark, datetime, bpBean, user}, hasMore}
		b.route("api2/workshow/tour_log", r -> ok(page(tours(b, r.get("type"), r.get("typeid")), r)));
	}

	/** A work as replies show it: its owner, whether viewer liked and collected it, how many tips it got, its share page. */
	static JSONObject view(Backend b, JSONObject w, String viewer) {
		JSONObject o = withUser(b, w);
		o.put("islike", liked(b, w.getString("wid"), viewer));
		o.put("iscollect", Routes.collected(b, viewer, "1", w.getString("wid")));
		o.put("exceptNum", String.valueOf(tours(b, "1", w.getString("wid")).size()));
		o.put("shareurl", "http://app.example/portal/workshow/" + w.getString("wid"));
		return o;
	}

	/** A copy of rec with its user (by rec's userid) as replies show users. */
	static JSONObject withUser(Backend b, JSONObject rec) {
		JSONObject o = copy(rec), u = b.find("users", "userid", rec.getString("userid"));
		o.put("user", u == null ? obj("userid", rec.getString("userid")) : user(u));
		return o;
	}

	static String liked(Backend b, String wid, String userid) {
		for (JSONObject l : b.where("worklikes", "wid", wid)) if (l.getString("userid").equals(userid)) return "1";
		return "0";
	}

	static List<JSONObject> tours(Backend b, String type, String typeid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : b.where("tours", "typeid", typeid)) if (t.getString("type").equals(type)) out.add(withUser(b, t));
		return out;
	}

	static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}

	static boolean contains(JSONObject w, String key, String text) {
		return w.getString(key) != null && w.getString(key).contains(text);
	}
}
