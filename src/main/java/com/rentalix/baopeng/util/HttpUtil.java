/*
 * Network and assorted helpers shared by the app. Requests go through open, which applies the
 * timeouts, and read, which returns the UTF-8 body only for status 200 and always disconnects.
 * GET, form POST and multipart uploads all end in read, so a non-200 reply yields null. Transport
 * errors return null for GET and propagate as IOException for POST and uploads. The upload
 * variants differ only in how they build the field-name and path pairs handed to multipart. The
 * remaining helpers format times, hash with MD5, blur bitmaps, fetch images and check
 * connectivity.
 */
package com.rentalix.baopeng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 网络请求及常用工具
 */
public class HttpUtil {

	/**
	 * In milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;
	private static final String BOUNDARY = "----BaoPengFormBoundary7MA4YWxk";

	// 参数拼成 k=v&k=v (UTF-8 编码)，GET 查询串和 POST 表单共用 (异常声明沿用调用方的 catch)
	public static String getData(Map<String, ?> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		// Example: {a=1, b=null} yields "a=1&b=", in the map's iteration order. Keys and values
		// are URL-encoded, so a space becomes '+'.
		for (Map.Entry<String, ?> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object v = e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	// 读取返回内容，非 200 返回 null
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// On any non-200 status the body is not read and the caller gets null, with no
			// distinction between error codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// The disconnect runs on both paths, so callers never disconnect after read.
			conn.disconnect();
		}
	}

	// GET 请求，失败返回 null
	public static String getMsg(String url) {
		try {
			return read(open(url));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// POST 表单
	public static String postMsg(String data, String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream os = conn.getOutputStream();
			os.write(data.getBytes("UTF-8"));
			os.close();
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		return read(conn);
	}

	// multipart/form-data 上传：文本参数 + 文件(字段名, 路径)
	private static String multipart(Map<String, String> params, List<String[]> files, String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			OutputStream os = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each text field becomes its own part: a boundary line, a Content-Disposition
					// header, a blank line, the value and a CRLF. A null value is sent as empty.
					os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			for (String[] f : files) {
				// Pairs whose path is null or not an existing file are skipped silently, so an
				// upload can succeed with fewer files than requested.
				if (f[1] == null || !new File(f[1]).isFile()) {
					continue;
				}
				File file = new File(f[1]);
				// The content type is guessed from the file extension and falls back to
				// application/octet-stream when unknown.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
						+ "\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				os.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary, with its trailing "--", ends the body after all parts.
			os.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			os.close();
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		return read(conn);
	}

	/**
	 * Pairs every path with the same field name, so several files are sent under one repeated
	 * field.
	 */
	private static List<String[]> files(String field, List<String> paths) {
		List<String[]> list = new ArrayList<String[]>();
		for (String p : paths) {
			list.add(new String[]{field, p});
		}
		return list;
	}

	// 上传相册图片
	public static String upload(Map<String, String> params, List<String> paths, String url) throws IOException {
		// The field name is always "photos".
		return multipart(params, files("photos", paths), url);
	}

	public static String uploadImage(Map<String, String> params, String path, String field, String url) throws IOException {
		return multipart(params, files(field, java.util.Collections.singletonList(path)), url);
	}

	public static String uploadImages(Map<String, String> params, List<String> paths, String field, String url) throws IOException {
		return multipart(params, files(field, paths), url);
	}

	// 文件: 字段名 -> 路径
	public static String uploadImagesCert(Map<String, String> params, Map<String, String> fileMap, String url) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		// Each entry becomes one file part named by its key, so, unlike the list-based variants,
		// every file has its own field name.
		for (Map.Entry<String, String> e : fileMap.entrySet()) {
			list.add(new String[]{e.getKey(), e.getValue()});
		}
		return multipart(params, list, url);
	}

	public static String uploadVedio(Map<String, String> params, String path, String field, String url) throws IOException {
		// The video is sent exactly like a single image, under the given field.
		return uploadImage(params, path, field, url);
	}

	// 作品上传：封面 cover + 音乐 music
	public static String uploadWearhour(Map<String, String> params, String coverPath, String musicPath, String url) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		// The parts are sent in order: the cover under "cover", then the music under "music".
		list.add(new String[]{"cover", coverPath});
		list.add(new String[]{"music", musicPath});
		return multipart(params, list, url);
	}

	public static String uploadImageScreen(Map<String, String> params, String imgPath, String imgField,
			String videoPath, String videoField, String url) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{imgField, imgPath});
		list.add(new String[]{videoField, videoPath});
		return multipart(params, list, url);
	}

	// "yyyy-MM-dd HH:mm:ss" -> 毫秒
	public static long getTimeLong(String time) throws ParseException {
		// Parsed in the device's default time zone. The result is epoch milliseconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
	}

	// 距现在的时间描述
	public static String getTimeStringFromNow(long time) {
		// Example: a time 7,200,000 ms ago gives s = 7200, which reports "2小时前". Thirty days or
		// more falls through to a plain date, and a future time gives a negative s and reports
		// "刚刚".
		long s = (System.currentTimeMillis() - time) / 1000;
		if (s < 60) {
			return "刚刚";
		} else if (s < 3600) {
			return s / 60 + "分钟前";
		} else if (s < 86400) {
			return s / 3600 + "小时前";
		} else if (s < 86400 * 30) {
			return s / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	public static String getfloat(String s) {
		return JsonParse.getfloat(s);
	}

	public static String getMD5(String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// Each digest byte is written as two lowercase hex digits, giving 32 characters.
		byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : md) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// 均值模糊(横竖各一遍)
	public static Bitmap fastblur(Bitmap src, int radius) {
		// Returns a new bitmap and leaves src unchanged. A null src or a radius below 1 gives
		// null.
		if (src == null || radius < 1) {
			return null;
		}
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h], q = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		// The first pass blurs the rows of p into q transposed. The second pass blurs those
		// transposed rows, which are the original columns, and transposes them back into p. Each
		// pixel ends close to the mean of a (2r+1)×(2r+1) box.
		blur(p, q, w, h, radius);
		blur(q, p, h, w, radius);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, w, 0, 0, w, h);
		return out;
	}

	// 一行一行求窗口平均，结果转置写入 out
	private static void blur(int[] in, int[] out, int w, int h, int r) {
		// d is the window width, so radius 2 averages 5 pixels per step.
		int d = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int[] s = new int[4];
			// The window for x = 0 is seeded with indexes clamped to the row, so positions past
			// the edge repeat the edge pixel. Radius 2 sums pixel 0 three times plus pixels 1 and
			// 2.
			for (int i = -r; i <= r; i++) {
				add(s, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
			}
			for (int x = 0; x < w; x++) {
				// Writing to x*h+y stores the row as a column. That is what lets the second call
				// reuse this row code for the vertical pass.
				out[x * h + y] = (s[0] / d) << 24 | (s[1] / d) << 16 | (s[2] / d) << 8 | s[3] / d;
				// Slides the window one step: pixel x+r+1 enters and pixel x-r leaves, both
				// clamped, so the sums always cover exactly d samples.
				add(s, in[row + Math.min(x + r + 1, w - 1)], 1);
				add(s, in[row + Math.max(x - r, 0)], -1);
			}
		}
	}

	private static void add(int[] s, int c, int sign) {
		// The unsigned shift keeps the alpha byte non-negative. The other channels are masked to
		// 0..255.
		s[0] += sign * (c >>> 24);
		s[1] += sign * (c >> 16 & 0xff);
		s[2] += sign * (c >> 8 & 0xff);
		s[3] += sign * (c & 0xff);
	}

	// 读取本地或网络图片
	public static Bitmap GetLocalOrNetBitmap(String url) {
		// Opens whatever URL the platform can resolve and decodes the stream. An I/O error returns
		// null.
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean hasWifiConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks only the Wi-Fi network, so the result is false on mobile data even when
		// connected.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True when any active network is connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
