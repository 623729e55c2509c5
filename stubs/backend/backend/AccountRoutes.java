// Stands in for the app's server: the paths of the account jobs: register, log in, passwords, profile, certification, settings.
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Backend.user;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.List;

final class AccountRoutes {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void install(Backend b) {
		// 短信验证码: 每个手机号一条 "captchas" {mobile, captcha, checked}; 测试从表里读出, 如同用户读短信
		b.route("api/login/getcaptcha", r -> {
			if (Routes.blank(r.get("mobile"))) return fail("请输入手机号");
			b.table("captchas").removeIf(c -> c.getString("mobile").equals(r.get("mobile")));
			b.table("captchas").add(obj("mobile", r.get("mobile"), "captcha", String.format("%06d", RANDOM.nextInt(1000000)), "checked", false));
			return reply(1, "验证码已发送", null);
		});
		// 注册: 手机号未注册、验证码是发给这个手机号的; 第三方资料 (nicename, avatar, othertype, otherid) 可带
		b.route("api/login/register", r -> {
			if (b.find("users", "mobile", r.get("mobile")) != null) return fail("该手机号已注册");
			if (Routes.blank(r.get("password"))) return fail("请输入密码");
			if (!captchaOk(b, r.get("mobile"), r.get("captcha"))) return fail("验证码错误");
			b.table("captchas").removeIf(c -> c.getString("mobile").equals(r.get("mobile")));
			JSONObject u = newUser(b, r.get("mobile"), r.get("nicename"), r.get("avatar"));
			u.put("password", r.get("password"));
			if (!Routes.blank(r.get("otherid"))) u.putAll(obj("othertype", r.get("othertype"), "otherid", r.get("otherid")));
			return ok(obj("user", user(u)));
		});
		b.route("api/login/login", r -> {
			JSONObject u = b.find("users", "mobile", r.get("mobile"));
			return u != null && !Routes.blank(r.get("password")) && r.get("password").equals(u.getString("password")) ? ok(obj("user", user(u))) : fail("账号或密码错误");
		});
		// 第三方登录 (othertype 1 微信, 2 微博, 3 QQ): 该账号的用户, 第一次时以昵称和头像新建
		b.route("api/login/otherlogin", r -> {
			if (Routes.blank(r.get("othertype")) || Routes.blank(r.get("otherid"))) return fail("登录失败");
			for (JSONObject u : b.where("users", "otherid", r.get("otherid")))
				if (r.get("othertype").equals(u.getString("othertype"))) return ok(obj("user", user(u)));
			JSONObject u = newUser(b, "", r.get("nickname"), r.get("avatar"));
			u.putAll(obj("othertype", r.get("othertype"), "otherid", r.get("otherid")));
			return ok(obj("user", user(u)));
		});
		// 找回密码第一步: 核对验证码, 记下已核对, resetpassword 只认核对过的手机号
		b.route("api/login/checkreset", r -> {
			if (b.find("users", "mobile", r.get("mobile")) == null) return fail("该手机号未注册");
			if (!captchaOk(b, r.get("mobile"), r.get("captcha"))) return fail("验证码错误");
			b.find("captchas", "mobile", r.get("mobile")).put("checked", true);
			return reply(1, "验证成功", null);
		});
		b.route("api/login/resetpassword", r -> {
			JSONObject u = b.find("users", "mobile", r.get("mobile")), c = b.find("captchas", "mobile", r.get("mobile"));
			if (u == null || c == null || !c.getBooleanValue("checked")) return fail("请先验证手机号");
			if (Routes.blank(r.get("password"))) return fail("请输入密码");
			b.table("captchas").remove(c);
			u.put("password", r.get("password"));
			return reply(1, "密码修改成功", null);
		});
		// 支付密码 (users.paypassword, api/user/verify_pay_pwd 核对它)
		b.route("api/user/editpaypass", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			if (Routes.blank(r.get("pay_pwd"))) return fail("请输入支付密码");
			u.put("paypassword", r.get("pay_pwd"));
			return reply(1, "支付密码设置成功", null);
		});
		// 资料修改: 带来的字段才改; 昵称以 nicename 发来, 存为 name
		b.route("api/user/userupdate", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			for (String k : new String[] { "realname", "signature", "sex", "birthday" }) if (r.get(k) != null) u.put(k, r.get(k));
			if (r.get("nicename") != null) u.put("name", r.get("nicename"));
			return reply(1, "修改成功", null);
		});
		// 头像上传 (BasePhotoActivity: "api/" + "upload/mobile_uploadavatar", 文件字段 image)
		b.route("api/upload/mobile_uploadavatar", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			if (r.file("image") == null) return fail("请选择图片");
			String url = b.saveFile(r.file("image"));
			u.put("avatar", obj("origin", url, "small", url));
			return ok(obj("items", List.of(obj("original", url, "small", url))));
		});
		// 实名认证: 姓名、身份证号、正反面照片 (image, images); 提交即认证 (isCert "1")
		b.route("api/user/add_cert", r -> {
			JSONObject u = b.find("users", "userid", r.get("userid"));
			if (u == null) return reply(2, "请先登录", null);
			if (Routes.blank(r.get("name")) || Routes.blank(r.get("no")) || r.file("image") == null || r.file("images") == null) return fail("请填写完整的认证信息");
			b.table("certs").removeIf(c -> c.getString("userid").equals(u.getString("userid")));
			b.table("certs").add(obj("userid", u.getString("userid"), "name", r.get("name"), "no", r.get("no"),
					"image", b.saveFile(r.file("image")), "images", b.saveFile(r.file("images")), "createtime", Routes.now()));
			u.put("isCert", "1");
			return reply(1, "认证成功", null);
		});
		b.route("api/user/get_cert", r -> {
			JSONObject c = b.find("certs", "userid", r.get("userid"));
			if (c == null) return fail("未认证");
			return ok(obj("name", c.getString("name"), "no", c.getString("no"), "image", c.getString("image"), "images", c.getString("images")));
		});
		// 最新版本: seed-account.json 的 "versions", 最后一条
		b.route("api/version/getlastversion", r -> {
			List<JSONObject> v = b.table("versions");
			return v.isEmpty() ? fail("暂无版本信息") : ok(v.get(v.size() - 1));
		});
		b.route("api/user/feedback", r -> {
			if (b.find("users", "userid", r.get("userid")) == null) return reply(2, "请先登录", null);
			if (Routes.blank(r.get("content"))) return fail("请输入您的意见");
			b.table("feedbacks").add(obj("id", b.newId(), "userid", r.get("userid"), "content", r.get("content"), "phone", r.get("phone"), "createtime", Routes.now()));
			return reply(1, "提交成功，感谢您的反馈", null);
		});
	}

	private static boolean captchaOk(Backend b, String mobile, String captcha) {
		JSONObject c = b.find("captchas", "mobile", mobile);
		return c != null && !Routes.blank(captcha) && captcha.equals(c.getString("captcha"));
	}

	/** A new user record (in "users"), shaped like seed.json's; balance 0 */
	private static JSONObject newUser(Backend b, String mobile, String name, String avatar) {
		String pic = Routes.blank(avatar) ? Backend.FILES + "poster1.png" : avatar;
		JSONObject u = obj("userid", b.newId(), "mobile", mobile, "name", Routes.blank(name) ? mobile : name, "type", "1", "sex", "3", "signature", "",
				"realname", "", "birthday", "", "zone", "", "avatar", obj("origin", pic, "small", pic), "money", "0", "bpBean", "0",
				"fansCount", "0", "followsCount", "0", "visitorcount", "0", "isCert", "0", "isPay", "0", "createtime", Routes.now());
		b.table("users").add(u);
		return u;
	}
}
