/*
 * Process-wide audio player that keeps at most one MediaPlayer and a list of listeners to notify
 * when playback stops. play first stops everything. It then either returns, for the same URL
 * tapped again or an empty URL, or registers the caller and prepares the new source
 * asynchronously. The listener that called play learns about the start through play() and state 1,
 * and every listener learns about the stop through stop() and state 0.
 */
package com.rentalix.baopeng.util;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音播放: 同一时间只有一个 MediaPlayer 在放; 放新的先停掉旧的并通知登记的 PlayState;
 * 再点正在放的同一地址则停止
 */
public class MediaPlayerProxy {

	public interface PlayState {
		void stop();

		void play();

		void setState(int state);

		int getState();
	}

	private static MediaPlayerProxy proxy;
	private final List<PlayState> list = new ArrayList<PlayState>();
	private MediaPlayer player;
	private String url;

	public static MediaPlayerProxy getProxy() {
		if (proxy == null) {
			proxy = new MediaPlayerProxy();
		}
		return proxy;
	}

	public List<PlayState> getList() {
		return list;
	}

	public void add(PlayState state) {
		if (!list.contains(state)) {
			list.add(state);
		}
	}

	public void play(final PlayState state, String url) {
		// This is computed before forceStop clears url, which is what makes a second tap on the
		// playing URL act as a stop.
		boolean same = player != null && url != null && url.equals(this.url);
		forceStop();
		if (same || url == null || url.length() == 0) {
			return;
		}
		add(state);
		this.url = url;
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		try {
			mp.setDataSource(url);
		} catch (Exception e) {
			e.printStackTrace();
			forceStop();
			return;
		}
		mp.setOnPreparedListener(p -> {
			// Callbacks from a player that has already been replaced or released are ignored by
			// comparing it with the current one.
			if (player == mp) {
				mp.start();
				state.setState(1);
				state.play();
			}
		});
		mp.setOnCompletionListener(p -> {
			if (player == mp) {
				forceStop();
			}
		});
		mp.setOnErrorListener((p, what, extra) -> {
			if (player == mp) {
				forceStop();
			}
			// Returning true marks the error as handled, so the completion callback is not also
			// invoked.
			return true;
		});
		mp.prepareAsync();
	}

	/** 停止并释放当前播放, 通知所有登记的 PlayState */
	public void forceStop() {
		if (player != null) {
			player.release();
			player = null;
		}
		url = null;
		// The list is copied and cleared before notifying, so listeners that call back into the
		// proxy do not disturb the loop, and each listener is told only once.
		List<PlayState> old = new ArrayList<PlayState>(list);
		list.clear();
		for (PlayState s : old) {
			s.setState(0);
			s.stop();
		}
	}
}
