// Stands in for the app's server: one request as a route sees it (path, parameters, uploaded files).
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
	/** An uploaded file part of a multipart body. */
	public static class Part {
		public final String name, filename, type;
		public final byte[] data;

		Part(String name, String filename, String type, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.type = type;
			this.data = data;
		}
	}

	public final String method, host;
	/** Sent through the TLS tunnel (an https:// URL), not in the clear. */
	public final boolean tls;
	/** Lower case, no leading or trailing slash, repeated slashes made one: "api/found/companyinfo". */
	public final String path;
	/** Query string, form body and multipart text fields (URL-decoded, UTF-8). */
	public final Map<String, String> params = new LinkedHashMap<>();
	public final List<Part> files = new ArrayList<>();

	Request(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		host = ex.getRequestHeaders().getFirst("Host");
		URI u = ex.getRequestURI(); // absolute (http://host/p?q) through the http proxy, /p?q through the tunnel
		path = path(u.getPath());
		tls = !u.isAbsolute();
		form(u.getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = ct == null ? null : Pattern.compile("(?i)multipart/.*boundary=\"?([^\";]+)").matcher(ct);
		if (b != null && b.find()) multipart(new String(body, ISO_8859_1), b.group(1));
		else form(new String(body, UTF_8));
	}

	public String get(String key) {
		return params.get(key);
	}

	/** The first file sent under this field name, or null. */
	public Part file(String name) {
		for (Part p : files) if (p.name.equals(name)) return p;
		return null;
	}

	static String path(String p) {
		p = p == null ? "" : p.replaceAll("/+", "/").replaceAll("^/|/$", "");
		return p.toLowerCase(Locale.ROOT);
	}

	private void form(String s) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			params.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s; // a bare '%' sent as is
		}
	}

	// body read as ISO-8859-1: one char per byte, so file bytes come back unchanged
	private void multipart(String body, String boundary) {
		for (String p : body.split(Pattern.quote("--" + boundary))) {
			int h = p.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = p.substring(0, h), v = p.substring(h + 4);
			String name = find(head, "(?i)(?:^|[;\\s])name=\"([^\"]*)\""), fn = find(head, "(?i)filename=\"([^\"]*)\"");
			if (name == null) continue;
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			byte[] data = v.getBytes(ISO_8859_1);
			if (fn == null) params.put(utf8(name), new String(data, UTF_8));
			else files.add(new Part(utf8(name), utf8(fn), find(head, "(?i)content-type:\\s*(\\S+)"), data));
		}
	}

	private static String find(String s, String regex) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.find() ? m.group(1) : null;
	}

	private static String utf8(String iso) {
		return new String(iso.getBytes(ISO_8859_1), UTF_8);
	}
}
