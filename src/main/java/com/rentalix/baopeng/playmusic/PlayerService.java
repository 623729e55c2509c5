package com.rentalix.baopeng.playmusic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;

import java.util.List;

/**
 * 音乐播放服务: PlayMusicActivity 以 MSG 控制 (播放 url / 暂停 / 继续 / 上一首 / 下一首),
 * 以 CTL_ACTION 设置播放模式 (1 单曲循环, 2 列表循环, 3 顺序播放);
 * 每秒广播 MUSIC_CURRENT, 准备好时广播 MUSIC_DURATION, 自动换歌时广播 UPDATE_ACTION
 */
public class PlayerService extends Service {

	public static MediaPlayer mediaPlayer;
	public static boolean isPause;
	private static boolean prepared;
	private String path;
	private int current;
	private int status = 3;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (prepared && mediaPlayer.isPlaying()) {
				Intent intent = new Intent(PlayMusicActivity.MUSIC_CURRENT);
				intent.putExtra("currentTime", mediaPlayer.getCurrentPosition());
				sendBroadcast(intent);
			}
			sendEmptyMessageDelayed(1, 1000);
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int control = intent.getIntExtra("control", -1);
			if (control >= 1 && control <= 3) {
				status = control;
				sendBroadcast(new Intent(PlayMusicActivity.REPEAT_ACTION).putExtra("repeatState", control));
			}
		}
	};

	public static int getDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public static int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(mp -> {
			prepared = true;
			mp.start();
			isPause = false;
			BaoPengApplication.isPlay = 1;
			if (BaoPengApplication.isinit == 0) {
				BaoPengApplication.isinit = 1;
			}
			sendBroadcast(new Intent(PlayMusicActivity.MUSIC_DURATION).putExtra("duration", mp.getDuration()));
		});
		mediaPlayer.setOnCompletionListener(mp -> onCompletion());
		mediaPlayer.setOnErrorListener((mp, what, extra) -> {
			prepared = false;
			return true;
		});
		registerReceiver(receiver, new IntentFilter(PlayMusicActivity.CTL_ACTION));
		handler.sendEmptyMessage(1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		current = intent.getIntExtra("listPosition", current);
		switch (intent.getIntExtra("MSG", -1)) {
			case BaoPengApplication.PLAY_MSG:
			case BaoPengApplication.PRIVIOUS_MSG:
			case BaoPengApplication.NEXT_MSG:
				play(intent.getStringExtra("url"));
				break;
			case BaoPengApplication.PAUSE_MSG:
				if (prepared && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					isPause = true;
					BaoPengApplication.isPlay = 2;
				}
				break;
			case BaoPengApplication.CONTINUE_MSG:
				if (prepared && isPause) {
					mediaPlayer.start();
					isPause = false;
					BaoPengApplication.isPlay = 1;
				}
				break;
		}
		return START_NOT_STICKY;
	}

	private void play(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		path = url;
		prepared = false;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
			isPause = true;
			BaoPengApplication.isPlay = 2;
		}
	}

	/** 放完一首: 单曲循环重放, 列表循环/顺序播放换到列表的下一首 */
	private void onCompletion() {
		if (status == 1) {
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			return;
		}
		List<WorkShowBean> list = MyUserBeanManager.getWorkMusicInfo(this);
		if (list == null || list.isEmpty()) {
			return;
		}
		int next = current + 1;
		if (next >= list.size()) {
			if (status != 2) {
				isPause = true;
				BaoPengApplication.isPlay = 2;
				return;
			}
			next = 0;
		}
		current = next;
		play(list.get(current).getFileurl());
		if (path != null) {
			sendBroadcast(new Intent(PlayMusicActivity.UPDATE_ACTION).putExtra("current", current));
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		prepared = false;
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}
}
