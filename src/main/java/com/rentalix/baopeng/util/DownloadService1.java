/*
 * Download service variant that hides a shared download icon after a successful download. The icon
 * has to be set before the service starts.
 */
package com.rentalix.baopeng.util;

import android.view.View;
import android.widget.ImageView;

/**
 * 已购歌曲列表的下载: 下载完成后隐藏该行的下载图标
 */
public class DownloadService1 extends DownloadService {

	private static ImageView downIv;

	public static void setDownIv(ImageView iv) {
		downIv = iv;
	}

	@Override
	protected void onDownloaded(boolean ok) {
		if (ok && downIv != null) {
			downIv.setVisibility(View.GONE);
		}
	}
}
