// Stands in for the app's server: the paths of the people and message jobs: profiles, follow, visitors, search users, notices, chat, message board, photo album.
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PeopleRoutes {
	static void install(Backend b) {
		// 关注 / 取消关注: follows {userid, to_user}; both users' counts follow; the followed user gets a notice (type 6 opens the follower)
		b.route("api/user/addfriend", r -> {
			String me = r.get("userid"), to = r.get("to_user");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			if (b.find("users", "userid", to) == null) return fail("用户不存在");
			if (!Routes.follows(b, me, to)) {
				b.table("follows").add(0, obj("userid", me, "to_user", to));
				Routes.notice(b, to, me, "6", me, "关注了你");
			}
			counts(b, me, to);
			return reply(1, "关注成功", null);
		});
		b.route("api/user/cancelfriend", r -> {
			String me = r.get("userid"), to = r.get("to_user");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			b.table("follows").removeIf(f -> f.getString("userid").equals(me) && f.getString("to_user").equals(to));
			counts(b, me, to);
			return reply(1, "取消关注成功", null);
		});
		// uid's fans / the users uid follows, each with its relation to the viewer (userid)
		b.route("api/user/userfans", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject f : b.table("follows")) if (f.getString("to_user").equals(r.get("uid"))) out.add(focus(b, r.get("userid"), f.getString("userid")));
			return ok(page(out, r));
		});
		b.route("api/user/userfocus", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject f : b.where("follows", "userid", r.get("uid"))) out.add(focus(b, r.get("userid"), f.getString("to_user")));
			return ok(page(out, r));
		});
		// 会员推荐 / 音乐推荐人: the others, most fans first; 新人推荐: the others, newest first
		b.route("api/index/recomusers", r -> {
			List<JSONObject> out = others(b, r.get("userid"));
			out.sort((x, y) -> Integer.compare(y.getIntValue("fansCount"), x.getIntValue("fansCount")));
			return ok(page(out, r));
		});
		b.route("api/index/newmans", r -> {
			List<JSONObject> out = others(b, r.get("userid"));
			java.util.Collections.reverse(out);
			return ok(page(out, r));
		});
		// who visited uid, last visit first (api/user/userinfo records them)
		b.route("api/user/visitors", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject v : b.where("visitors", "userid", r.get("uid"))) {
				JSONObject u = b.find("users", "userid", v.getString("fromid"));
				if (u == null) continue;
				JSONObject o = user(u);
				o.put("visitime", v.getString("visitime"));
				out.add(o);
			}
			return ok(page(out, r));
		});
		// 搜索用户: name contains the search text
		b.route("api/user/userlist", r -> {
			String s = r.get("search") == null ? "" : r.get("search");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject u : b.table("users")) if (u.getString("name") != null && u.getString("name").contains(s)) out.add(user(u));
			return ok(page(out, r));
		});
		// 私信: chats {id, userid (from), touserid, content, datetime, isread}
		b.route("api/user/send_chat", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			if (b.find("users", "userid", r.get("touserid")) == null) return fail("用户不存在");
			JSONObject c = obj("id", b.newId(), "userid", r.get("userid"), "touserid", r.get("touserid"), "content", r.get("content"), "datetime", Routes.now(), "isread", "0");
			b.table("chats").add(0, c);
			return ok(chat(b, c));
		});
		// the conversation of userid and touserid, newest first (the screen puts each page above the last); what touserid sent is now read
		b.route("api/user/chatinfo", r -> {
			String me = r.get("userid"), to = r.get("touserid");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : b.table("chats")) {
				boolean mine = c.getString("userid").equals(me) && c.getString("touserid").equals(to);
				boolean his = c.getString("userid").equals(to) && c.getString("touserid").equals(me);
				if (his) c.put("isread", "1");
				if (mine || his) out.add(chat(b, c));
			}
			return ok(page(out, r));
		});
		// my conversations, newest first: the other user, the last message, how many of his I haven't read
		b.route("api/user/mychatlist", r -> {
			String me = r.get("userid");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			Map<String, JSONObject> talks = new LinkedHashMap<>();
			for (JSONObject c : b.table("chats")) {
				String other = c.getString("userid").equals(me) ? c.getString("touserid") : c.getString("touserid").equals(me) ? c.getString("userid") : null;
				JSONObject u = other == null ? null : b.find("users", "userid", other);
				if (u == null) continue;
				JSONObject t = talks.computeIfAbsent(other, k -> obj("user", user(u), "datetime", c.getString("datetime"), "content", c.getString("content"), "count", 0));
				if (c.getString("userid").equals(other) && "0".equals(c.getString("isread"))) t.put("count", t.getIntValue("count") + 1);
			}
			for (JSONObject t : talks.values()) t.put("count", String.valueOf(t.getIntValue("count")));
			return ok(page(new ArrayList<>(talks.values()), r));
		});
		// 系统消息: the notices Routes.notice made for userid, as the list reads them
		b.route("api/user/noticelist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject n : b.where("notices", "userid", r.get("userid"))) {
				JSONObject from = b.find("users", "userid", n.getString("fromid"));
				n.put("isread", "1");
				out.add(obj("title", from == null ? "系统消息" : from.getString("name"), "datetime", n.getString("createtime"), "detail", n.getString("content"),
						"poster", from == null ? "" : from.getJSONObject("avatar").getString("small"), "type", n.getString("type"), "ntypeid", n.getString("typeid")));
			}
			return ok(page(out, r));
		});
		// 留言板: messages {cid, userid (author), touserid (board owner), pid, content, datetime}; the owner gets a notice (type 5 opens his board)
		b.route("api/message/addmessage", r -> {
			String me = r.get("userid"), to = r.get("touserid");
			if (b.find("users", "userid", me) == null) return reply(2, "请先登录", null);
			if (b.find("users", "userid", to) == null) return fail("用户不存在");
			b.table("messages").add(0, obj("cid", b.newId(), "userid", me, "touserid", to, "pid", r.get("pid") == null ? "0" : r.get("pid"), "content", r.get("content"), "datetime", Routes.now()));
			Routes.notice(b, to, me, "5", to, "给你留言：" + r.get("content"));
			return reply(1, "留言成功", null);
		});
		b.route("api/message/mlist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject m : b.where("messages", "touserid", r.get("uid"))) {
				JSONObject u = b.find("users", "userid", m.getString("userid"));
				if (u != null) out.add(obj("cid", m.getString("cid"), "user", user(u), "content", m.getString("content"), "datetime", m.getString("datetime")));
			}
			return ok(page(out, r));
		});
		// the author or the board's owner may delete a message
		b.route("api/message/deletemessage", r -> {
			JSONObject m = b.find("messages", "cid", r.get("cid"));
			if (m == null) return fail("留言不存在");
			if (!r.get("userid").equals(m.getString("userid")) && !r.get("userid").equals(m.getString("touserid"))) return fail("不能删除别人的留言");
			b.table("messages").remove(m);
			return reply(1, "删除成功", null);
		});
		// 相册: users.photos [{original, small}]; each upload goes to the front, as the grid shows it
		b.route("api/user/uploadPhotos", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			if (u.getJSONArray("photos") == null) u.put("photos", new JSONArray());
			List<JSONObject> items = new ArrayList<>();
			for (Request.Part p : r.files) {
				String url = b.saveFile(p);
				JSONObject photo = obj("original", url, "small", url);
				u.getJSONArray("photos").add(0, photo);
				items.add(photo);
			}
			return items.isEmpty() ? fail("请选择图片") : ok(obj("items", items));
		});
		b.route("api/user/deletePhotos", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			JSONArray photos = u.getJSONArray("photos");
			boolean gone = photos != null && photos.removeIf(p -> r.get("origin").equals(((JSONObject) p).getString("original")));
			return gone ? reply(1, "删除成功", null) : fail("图片不存在");
		});
	}

	/** Records that fromid looked at uid's profile (api/user/userinfo); uid's visitorcount counts his visitors. */
	static void visit(Backend b, String uid, String fromid) {
		JSONObject u = b.find("users", "userid", uid);
		if (u == null || b.find("users", "userid", fromid) == null || fromid.equals(uid)) return;
		b.table("visitors").removeIf(v -> v.getString("userid").equals(uid) && v.getString("fromid").equals(fromid));
		b.table("visitors").add(0, obj("userid", uid, "fromid", fromid, "visitime", Routes.now()));
		u.put("visitorcount", String.valueOf(b.where("visitors", "userid", uid).size()));
	}

	/** followsCount and fansCount of each user, from the follows table */
	private static void counts(Backend b, String... ids) {
		for (String id : ids) {
			JSONObject u = b.find("users", "userid", id);
			if (u == null) continue;
			u.put("followsCount", String.valueOf(b.where("follows", "userid", id).size()));
			u.put("fansCount", String.valueOf(b.where("follows", "to_user", id).size()));
		}
	}

	/** a user row of the fans/follows lists: relation to the viewer as userinfo gives it (1 he follows, 2 followed by, 3 both) */
	private static JSONObject focus(Backend b, String viewer, String id) {
		JSONObject u = b.find("users", "userid", id);
		JSONObject o = u == null ? obj("userid", id) : user(u);
		o.put("relation", String.valueOf((Routes.follows(b, viewer, id) ? 1 : 0) + (Routes.follows(b, id, viewer) ? 2 : 0)));
		return o;
	}

	private static List<JSONObject> others(Backend b, String me) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : b.table("users")) if (!u.getString("userid").equals(me)) out.add(user(u));
		return out;
	}

	private static JSONObject chat(Backend b, JSONObject c) {
		JSONObject u = b.find("users", "userid", c.getString("userid"));
		return obj("user", u == null ? obj("userid", c.getString("userid")) : user(u), "content", c.getString("content"), "datetime", c.getString("datetime"));
	}
}
