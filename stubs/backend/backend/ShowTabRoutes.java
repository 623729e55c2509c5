// Stands in for the app's server: the paths of the Show-tab jobs: boards, expert reviews, live shows.
// Tables: "bbs" boards, "bigreview" expert reviews, "liveshow" (seeded); "tiezi" posts, "show_likes" {userid, kind, id},
// "show_comments" {cid, kind ("bbs"/"bigreview"), id, userid, content, pid, touserid, datetime} (from the app).
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.user;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ShowTabRoutes {
	static void install(Backend b) {
		// 全部版块
		b.route("api2/bbs/index", r -> ok(boards(b)));
		// 版块帖子: 置顶 topTiezis + 分页 center
		b.route("api2/bbs/theme_index", r -> {
			List<JSONObject> top = new ArrayList<>(), rest = new ArrayList<>();
			for (JSONObject t : b.where("tiezi", "bbsId", r.get("bbs_id"))) ("1".equals(t.getString("tzIsTop")) ? top : rest).add(post(b, t, r.get("userid")));
			return ok(obj("topTiezis", top, "center", page(rest, r)));
		});
		// 发帖: 文字, 图片 tz_images, 或视频 vediopath + 封面 vedioposter
		b.route("api2/bbs/tiezi_post", r -> {
			if (b.find("users", "userid", r.get("tz_userid")) == null) return reply(2, "请先登录", null);
			if (b.find("bbs", "bbsId", r.get("bbs_id")) == null) return fail("版块不存在");
			JSONObject t = obj("tzId", b.newId(), "bbsId", r.get("bbs_id"), "tzUserid", r.get("tz_userid"), "tzContent", r.get("tz_content"),
					"tzIsTop", "0", "tzCreatetime", Routes.now(), "tzForwardcount", "0");
			List<JSONObject> images = new ArrayList<>();
			for (Request.Part p : r.files) {
				String url = b.saveFile(p);
				if (p.name.equals("tz_images")) images.add(obj("original", url, "small", url));
				else if (p.name.equals("vediopath")) t.put("vediopath", url);
				else if (p.name.equals("vedioposter")) t.put("vedioposter", obj("original", url, "small", url));
			}
			t.put("tzImages", images);
			b.table("tiezi").add(0, t);
			return reply(1, "发布成功", null);
		});
		b.route("api2/bbs/like", r -> like(b, r, "bbs", r.get("tz_id")));
		b.route("api2/bbs/comment", r -> comment(b, r, "bbs", r.get("tz_id")));
		b.route("api2/bbs/commentlist", r -> ok(page(comments(b, "bbs", r.get("tz_id")), r)));
		// 大咖点评堂
		b.route("api2/bigreview/index", r -> ok(page(reviews(b, r.get("userid")), r)));
		b.route("api2/bigreview/like", r -> like(b, r, "bigreview", r.get("br_id")));
		b.route("api2/bigreview/comment", r -> comment(b, r, "bigreview", r.get("br_id")));
		b.route("api2/bigreview/commentlist", r -> ok(page(comments(b, "bigreview", r.get("br_id")), r)));
		b.route("api2/workshow/liveshow_index", r -> ok(page(b.table("liveshow"), r)));
		// 点评专家: type "3" 的用户 (detail 里有 professorLevelStr, edu, reviewMoney)
		b.route("api/found/professor_list", r -> ok(page(professors(b), r)));
		// 邀请点评: 生成待支付的点评订单 (kind "review", status 1, 专家 professorid, 作品 workshow, 专家所在公司 company), 付款在订单与钱包
		b.route("api/review/post_review", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid")), p = b.find("users", "userid", r.get("pid"));
			if (u == null) return reply(2, "请先登录", null);
			if (p == null || !"3".equals(p.getString("type"))) return fail("专家不存在");
			JSONObject w = b.find("workshow", "wid", r.get("wid"));
			if (w == null) return fail("作品不存在");
			String rid = b.newId(), money = JSONObject.parseObject(p.getString("detail")).getString("reviewMoney");
			JSONObject o = obj("ordernum", "R" + System.currentTimeMillis() + rid, "userid", u.getString("userid"), "kind", "review", "money", money,
					"status", "1", "statusStr", "待支付", "createtime", Routes.now(), "rid", rid, "professorid", p.getString("userid"), "workshow", copy(w),
					"company", company(b, p.getString("userid")));
			b.table("orders").add(0, o);
			return ok(obj("rid", rid, "orderNum", o.getString("ordernum"), "rMoney", money, "userMoney", u.getString("money"),
					"bpBean", u.getString("bpBean"), "status", "1", "statusStr", "待支付", "posttime", o.getString("createtime")));
		});
	}

	/** Boards with their post counts (all, today). */
	static List<JSONObject> boards(Backend b) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject bbs : b.table("bbs")) {
			List<JSONObject> posts = b.where("tiezi", "bbsId", bbs.getString("bbsId"));
			long today = posts.stream().filter(t -> t.getString("tzCreatetime").startsWith(Routes.now().substring(0, 10))).count();
			out.add(copy(bbs, "bbsPostNum", String.valueOf(posts.size()), "bbsPostToday", String.valueOf(today)));
		}
		return out;
	}

	/** Expert reviews as the rows read them: the work (with its user), the professor, the inviter, counts and isLike for userid. */
	static List<JSONObject> reviews(Backend b, String userid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject br : b.table("bigreview")) {
			JSONObject w = b.find("workshow", "wid", br.getString("wid"));
			String id = br.getString("brId");
			JSONObject work = w == null ? null : copy(w, "user", userOf(b, w.getString("userid")));
			out.add(copy(br, "workshow", work, "user", userOf(b, br.getString("userid")), "professor", userOf(b, br.getString("professorid")),
					"brLikeNum", likes(b, "bigreview", id, null), "brCommentNum", String.valueOf(comments(b, "bigreview", id).size()),
					"isLike", likes(b, "bigreview", id, userid).equals("0") ? "0" : "1"));
		}
		return out;
	}

	private static JSONObject post(Backend b, JSONObject t, String userid) {
		String id = t.getString("tzId");
		return copy(t, "user", userOf(b, t.getString("tzUserid")), "tzLikecount", likes(b, "bbs", id, null),
				"tzComment", String.valueOf(comments(b, "bbs", id).size()), "isLike", likes(b, "bbs", id, userid).equals("0") ? "0" : "1");
	}

	private static List<JSONObject> professors(Backend b) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : b.where("users", "type", "3")) out.add(user(u));
		return out;
	}

	/** The company that lists the expert among its professors (a review order names it), or null. */
	private static JSONObject company(Backend b, String professorid) {
		for (JSONObject c : b.table("company"))
			if (c.getJSONArray("professorIds") != null && c.getJSONArray("professorIds").contains(professorid)) return ServiceRoutes.company(b, c, null);
		return null;
	}

	/** Likes of kind/id (by userid only, when given), as a count string. */
	private static String likes(Backend b, String kind, String id, String userid) {
		int n = 0;
		for (JSONObject l : b.where("show_likes", "id", id)) if (l.getString("kind").equals(kind) && (userid == null || l.getString("userid").equals(userid))) n++;
		return String.valueOf(n);
	}

	private static Object like(Backend b, Request r, String kind, String id) {
		String userid = r.get("userid");
		if (b.find("users", "userid", userid) == null) return reply(2, "请先登录", null);
		JSONObject target = owner(b, kind, id);
		if (target == null) return fail("内容不存在");
		b.table("show_likes").removeIf(l -> l.getString("kind").equals(kind) && l.getString("id").equals(id) && l.getString("userid").equals(userid));
		if ("1".equals(r.get("islike"))) b.table("show_likes").add(obj("userid", userid, "kind", kind, "id", id));
		return ok(obj("islike", "1".equals(r.get("islike")) ? "1" : "0", "likecount", likes(b, kind, id, null)));
	}

	private static Object comment(Backend b, Request r, String kind, String id) {
		String userid = r.get("userid"), content = r.get("content");
		if (b.find("users", "userid", userid) == null) return reply(2, "请先登录", null);
		JSONObject target = owner(b, kind, id);
		if (target == null) return fail("内容不存在");
		String touser = r.get("touserid") == null || r.get("touserid").isEmpty() ? target.getString("owner") : r.get("touserid");
		b.table("show_comments").add(obj("cid", b.newId(), "kind", kind, "id", id, "userid", userid, "content", content,
				"pid", r.get("pid"), "touserid", touser, "datetime", Routes.now()));
		return reply(1, "评论成功", null);
	}

	/**
	 * {owner: the userid a comment goes to by default} for a post (its author) or a review (its professor), or null.
	 * Their likes and comments write no notice: no notice type opens a post or a review.
	 */
	private static JSONObject owner(Backend b, String kind, String id) {
		JSONObject t = "bbs".equals(kind) ? b.find("tiezi", "tzId", id) : b.find("bigreview", "brId", id);
		return t == null ? null : obj("owner", t.getString("bbs".equals(kind) ? "tzUserid" : "professorid"));
	}

	private static List<JSONObject> comments(Backend b, String kind, String id) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : b.where("show_comments", "id", id))
			if (c.getString("kind").equals(kind)) out.add(0, obj("cid", c.getString("cid"), "user", userOf(b, c.getString("userid")),
					"content", c.getString("content"), "datetime", c.getString("datetime")));
		return out;
	}

	private static JSONObject userOf(Backend b, String userid) {
		JSONObject u = b.find("users", "userid", userid);
		return u == null ? null : user(u);
	}

	private static JSONObject copy(JSONObject rec, Object... kv) {
		JSONObject o = Backend.copy(rec);
		o.putAll(obj(kv));
		return o;
	}
}
