// Stands in for the app's server, which can't be had: an in-process HTTP server on 127.0.0.1 that the
// test JVM reaches through http(s).proxyHost/Port. It routes on the path only (the app keeps its
// made-up hosts), answers {"code":1|0,"message":...,"data":...} from in-memory tables computed from
// what the app sent before, plus stubs/backend/seed.json for content no screen creates.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class Backend {
	/** One path's handler: returns the reply object (sent as JSON). */
	public interface Route {
		Object handle(Request r) throws Exception;
	}

	/** Uploaded and seeded files are served back at FILES + name, on any host. */
	public static final String FILES = "http://app.example/files/";
	private static Backend running;

	/** path (as in Request.path) -> handler */
	public final Map<String, Route> routes = new HashMap<>();
	/** kind -> records ("users", "company", ... and what later routes add) */
	public final Map<String, List<JSONObject>> tables = new HashMap<>();
	/** file name (id.ext) -> bytes */
	public final Map<String, byte[]> files = new HashMap<>();
	/** "METHOD path params" of every request, in order; "METHOD https path params" for one sent over TLS */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;
	private final ServerSocket proxy;
	private final SSLContext trust;
	private int ids;

	/**
	 * Starts the stand-in once (per Robolectric sandbox), points http(s).proxyHost/Port at it and
	 * makes HttpsURLConnection trust its certificate. Call from each test's setup; then reset().
	 */
	public static synchronized Backend start() {
		try {
			if (running == null) running = new Backend();
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in failed to start", e);
		}
		running.install();
		return running;
	}

	private Backend() throws Exception {
		reset();
		Routes.install(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		Path p12 = Tls.keyStore();
		proxy = Tls.proxy(Tls.context(p12, true), port());
		trust = Tls.context(p12, false);
	}

	private void install() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(trust.getSocketFactory());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Stops the server and the proxy (the launcher's end; tests needn't). */
	public static synchronized void stop() throws IOException {
		if (running == null) return;
		running.server.stop(0);
		running.proxy.close();
		running = null;
	}

	public void route(String path, Route r) {
		routes.put(Request.path(path), r);
	}

	/** Empties every table, file and the request log, then loads the seed files again. */
	public synchronized void reset() {
		tables.clear();
		files.clear();
		requests.clear();
		ids = 1000;
		// every seed*.json by name (each area's seed-*.json, then seed.json); a kind in several files gets all their records
		List<Path> seeds = new ArrayList<>();
		try (java.util.stream.Stream<Path> s = Files.list(Paths.get("stubs/backend"))) {
			s.filter(f -> f.getFileName().toString().matches("seed(-.*)?\\.json")).sorted().forEach(seeds::add);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Path f : seeds) load(f);
	}

	private void load(Path f) {
		JSONObject seed;
		try {
			seed = JSON.parseObject(new String(Files.readAllBytes(f), UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String kind : seed.keySet()) {
			if (kind.equals("files")) {
				JSONObject fs = seed.getJSONObject(kind);
				for (String name : fs.keySet()) files.put(name.toLowerCase(Locale.ROOT), Base64.getDecoder().decode(fs.getString(name)));
			} else {
				JSONArray a = seed.getJSONArray(kind);
				for (int i = 0; i < a.size(); i++) table(kind).add(a.getJSONObject(i));
			}
		}
	}

	// ---- tables ----

	public synchronized List<JSONObject> table(String kind) {
		return tables.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/** The first record of kind whose key equals value, or null. */
	public synchronized JSONObject find(String kind, String key, String value) {
		for (JSONObject o : table(kind)) if (value != null && value.equals(o.getString(key))) return o;
		return null;
	}

	public synchronized List<JSONObject> where(String kind, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : table(kind)) if (value != null && value.equals(o.getString(key))) out.add(o);
		return out;
	}

	public synchronized String newId() {
		return String.valueOf(++ids);
	}

	/** Keeps an uploaded file; returns the URL it is served at. */
	public synchronized String saveFile(Request.Part p) {
		int dot = p.filename.lastIndexOf('.');
		String name = newId() + (dot < 0 ? "" : p.filename.substring(dot).toLowerCase(Locale.ROOT));
		files.put(name, p.data);
		return FILES + name;
	}

	/** A shallow copy of a record, for a reply to add to or leave out of without changing the table. */
	public static JSONObject copy(JSONObject rec) {
		return new JSONObject(new HashMap<>(rec));
	}

	/** A user as replies show it: the record without its passwords. */
	public static JSONObject user(JSONObject rec) {
		JSONObject u = copy(rec);
		u.remove("password");
		u.remove("paypassword");
		return u;
	}

	// ---- replies ----

	public static JSONObject reply(int code, String message, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("message", message);
		if (data != null) o.put("data", data);
		return o;
	}

	public static JSONObject ok(Object data) {
		return reply(1, "成功", data);
	}

	public static JSONObject fail(String message) {
		return reply(0, message, null);
	}

	/** obj("k1", v1, "k2", v2, ...) */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** One page of a list: {items, page, pagesize, hasMore} from the request's page/pagesize (or length) (1, 10). */
	public static JSONObject page(List<?> all, Request r) {
		int page = num(r.get("page"), 1), size = num(r.get("pagesize") != null ? r.get("pagesize") : r.get("length"), 10), from = Math.min((page - 1) * size, all.size());
		int to = Math.min(from + size, all.size());
		return obj("items", new ArrayList<>(all.subList(from, to)), "page", page, "pagesize", size, "hasMore", to < all.size());
	}

	static int num(String s, int dflt) {
		try {
			return Math.max(1, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			Request r = new Request(ex);
			requests.add(r.method + (r.tls ? " https " : " ") + r.path + " " + r.params);
			byte[] file;
			Route h;
			Object out = null;
			synchronized (this) {
				file = r.path.startsWith("files/") ? files.get(r.path.substring(6)) : null;
				h = routes.get(r.path);
				if (h != null) out = h.handle(r);
			}
			if (file != null) {
				String type = URLConnection.guessContentTypeFromName(r.path);
				send(ex, 200, type == null ? "application/octet-stream" : type, file);
			} else if (h == null) {
				System.err.println("backend: no route for " + r.method + " " + r.path);
				send(ex, 404, "application/json;charset=utf-8", fail("no route: " + r.path).toJSONString().getBytes(UTF_8));
			} else {
				// a record shown twice in one reply is written twice, not as a "$ref" the app can't read
				send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}
}
