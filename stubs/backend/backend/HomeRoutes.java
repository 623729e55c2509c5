// Stands in for the app's server: the paths of the Home-tab, collection and album jobs.
package backend;

import static backend.Backend.copy;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class HomeRoutes {
	static void install(Backend b) {
		// 专辑: "albums" {albumId, userid, albumName, albumIntro, isRelease, albumPoster, albumCreattime, wids[]}
		b.route("api2/album/createalbum", r -> saveAlbum(b, r, null));
		b.route("api2/album/edit_album", r -> {
			JSONObject a = own(b, r);
			return a == null ? fail("专辑不存在") : saveAlbum(b, r, a);
		});
		// uid: another user's albums (released ones); without it, mine
		b.route("api2/album/myalbum", r -> {
			String uid = r.get("uid"), who = uid == null || uid.isEmpty() ? r.get("userid") : uid;
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : b.where("albums", "userid", who))
				if (who.equals(r.get("userid")) || "1".equals(a.getString("isRelease"))) out.add(album(b, a, r.get("userid")));
			return ok(page(out, r));
		});
		// 会员专辑 (released), searched by name with searchkey
		b.route("api2/album/album_list", r -> {
			String key = r.get("searchkey");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : b.where("albums", "isRelease", "1"))
				if (key == null || a.getString("albumName").contains(key)) out.add(album(b, a, r.get("userid")));
			return ok(page(out, r));
		});
		b.route("api2/album/album_info", r -> {
			JSONObject a = b.find("albums", "albumId", r.get("album_id"));
			if (a == null) return fail("专辑不存在");
			JSONObject out = album(b, a, r.get("userid"));
			List<JSONObject> works = new ArrayList<>();
			for (Object wid : a.getJSONArray("wids")) {
				JSONObject w = b.find("workshow", "wid", String.valueOf(wid));
				if (w != null) works.add(w);
			}
			out.put("workshows", works);
			return ok(out);
		});
		b.route("api2/album/choosemusic", r -> {
			JSONObject a = own(b, r);
			if (a == null) return fail("专辑不存在");
			for (String wid : r.get("wids").split(","))
				if (!wid.isEmpty() && !a.getJSONArray("wids").contains(wid) && b.find("workshow", "wid", wid) != null) a.getJSONArray("wids").add(wid);
			return reply(1, "添加成功", null);
		});
		b.route("api2/album/deletealbummusic", r -> {
			JSONObject a = own(b, r);
			if (a == null || !a.getJSONArray("wids").remove(r.get("wid"))) return fail("删除失败");
			return reply(1, "删除成功", null);
		});
		b.route("api2/album/deletealbum", r -> {
			JSONObject a = own(b, r);
			if (a == null) return fail("专辑不存在");
			b.table("albums").remove(a);
			return reply(1, "删除成功", null);
		});
		b.route("api2/album/album_collect_users", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : b.where("collects", "typeid", r.get("album_id")))
				if (c.getString("type").equals("7")) out.add(user(b.find("users", "userid", c.getString("userid"))));
			return ok(page(out, r));
		});
		// 我的收藏: the collected records of one type, newest first
		b.route("api2/collect/getcollectlist", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : b.where("collects", "userid", r.get("userid")))
				if (c.getString("type").equals(r.get("type"))) {
					JSONObject item = collected(b, c.getString("type"), c.getString("typeid"), r.get("userid"));
					if (item != null) out.add(item);
				}
			return ok(page(out, r));
		});
	}

	/** The record a collect of type points at, as its list shows it, or null. */
	static JSONObject collected(Backend b, String type, String typeid, String userid) {
		switch (type) {
		case "1":
			JSONObject w = b.find("workshow", "wid", typeid);
			return w == null ? null : WorkShowRoutes.view(b, w, userid);
		case "2":
			JSONObject c = b.find("company", "comid", typeid);
			return c == null ? null : ServiceRoutes.company(b, c, userid);
		case "3":
		case "4":
			JSONObject p = b.find("packages", "pkId", typeid);
			return p == null ? null : ServiceRoutes.pack(b, p, userid);
		case "5":
		case "6":
			JSONObject o = b.find("wmc", "wmcId", typeid);
			return o == null ? null : ServiceRoutes.wmc(b, o, userid);
		case "7":
			JSONObject a = b.find("albums", "albumId", typeid);
			return a == null ? null : album(b, a, userid);
		default:
			return null;
		}
	}

	/** An album as replies show it: its owner, counts and whether userid collected it. */
	static JSONObject album(Backend b, JSONObject a, String userid) {
		JSONObject out = copy(a);
		out.remove("wids");
		int collects = 0;
		for (JSONObject c : b.where("collects", "typeid", a.getString("albumId"))) if (c.getString("type").equals("7")) collects++;
		out.put("albumMusicNum", String.valueOf(a.getJSONArray("wids").size()));
		out.put("albumCollectNum", String.valueOf(collects));
		out.put("albumExceptNum", String.valueOf(WorkShowRoutes.tours(b, "2", a.getString("albumId")).size()));
		out.put("iscollect", Routes.collected(b, userid, "7", a.getString("albumId")));
		out.put("user", user(b.find("users", "userid", a.getString("userid"))));
		return out;
	}

	/** The album of the request's album_id if the requesting user owns it, else null. */
	private static JSONObject own(Backend b, Request r) {
		JSONObject a = b.find("albums", "albumId", r.get("album_id"));
		return a != null && a.getString("userid").equals(r.get("userid")) ? a : null;
	}

	/** Creates (a == null) or edits an album from the form; a new poster replaces the old one. */
	private static Object saveAlbum(Backend b, Request r, JSONObject a) {
		if (b.find("users", "userid", r.get("userid")) == null) return reply(2, "请先登录", null);
		if (r.get("album_name") == null || r.get("album_name").isEmpty()) return fail("请输入专辑名称");
		boolean create = a == null;
		if (create) {
			a = obj("albumId", b.newId(), "userid", r.get("userid"), "albumCreattime", Routes.now(), "wids", new JSONArray());
			b.table("albums").add(0, a);
		}
		a.put("albumName", r.get("album_name"));
		a.put("albumIntro", r.get("album_intro"));
		a.put("isRelease", "1".equals(r.get("is_release")) ? "1" : "0");
		Request.Part poster = r.file("album_poster");
		if (poster != null) {
			String url = b.saveFile(poster);
			a.put("albumPoster", obj("origin", url, "small", url));
		}
		return reply(1, create ? "创建成功" : "修改成功", null);
	}
}
