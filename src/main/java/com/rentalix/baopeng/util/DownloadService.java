/*
 * Downloads the file named by the "down_url" extra into the storage directory as "down_name",
 * using one background thread per start request. Each thread reports to a main-thread handler. The
 * handler toasts the outcome, calls the onDownloaded hook for subclasses and stops the service for
 * that request's start id.
 */
package com.rentalix.baopeng.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务: 把 down_url 下载到存储卡目录下的 down_name
 */
public class DownloadService extends Service {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean ok = msg.what == 1;
			Toast.makeText(DownloadService.this, ok ? msg.obj + " 下载完成" : "下载失败", Toast.LENGTH_SHORT).show();
			onDownloaded(ok);
			// stopSelf(startId) stops the service only if this is the most recent start, so an
			// earlier download that finishes does not end a later one.
			stopSelf(msg.arg1);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("down_url");
		final String name = intent.getStringExtra("down_name");
		new Thread(() -> {
			boolean ok = download(url, new File(SDCardUtil.dir(), name));
			handler.sendMessage(handler.obtainMessage(ok ? 1 : 0, startId, 0, name));
		}).start();
		// The system does not restart the service if the process is killed mid-download.
		return START_NOT_STICKY;
	}

	/**
	 * Hook for subclasses, called on the main thread after each download. It does nothing here.
	 */
	protected void onDownloaded(boolean ok) {
	}

	private static boolean download(String url, File file) {
		// Data goes to a .tmp sibling first and is renamed only after the whole body is written,
		// so a partial file never appears under the final name. An exception deletes the temporary
		// file.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as a failure, and nothing is written.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
