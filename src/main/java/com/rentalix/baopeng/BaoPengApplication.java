/*
 * Sets up shared state when the app process starts. It starts the image loader singleton with
 * memory and disk caching on by default. It creates the user, home and other managers, which
 * activities reach through the getters. It also holds static playback flags and message codes that
 * every screen can read and change.
 */
package com.rentalix.baopeng;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.util.manage.HomeManager;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;
import com.rentalix.baopeng.util.manage.OtherManage;

public class BaoPengApplication extends Application {

	// 播放状态: isinit 0 未播放过, 1 刚开始播放; isPlay 1 播放中, 2 暂停
	public static int isinit;
	public static int isPlay;
	public static int musicStart;
	// 发给播放服务的 MSG
	public static final int PLAY_MSG = 0;
	public static final int PAUSE_MSG = 1;
	public static final int CONTINUE_MSG = 2;
	public static final int PRIVIOUS_MSG = 3;
	public static final int NEXT_MSG = 4;

	public static String WXappId = "WX_APP_ID_PLACEHOLDER";
	public static Bitmap bitmap;
	public static WorkShowBean workshowbean;
	/**
	 * Static, so every caller in the process shares one value through the accessors below, and the
	 * value is lost when the process ends.
	 */
	private static String isPayMusic;

	private MyUserBeanManager myUserBeanManager;
	private HomeManager homeManager;
	private OtherManage otherManage;

	@Override
	public void onCreate() {
		super.onCreate();
		// The loader must be initialized before any displayImage call elsewhere. The default
		// options make every display cache in memory and on disk unless a caller passes its own
		// options.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
				.build());
		myUserBeanManager = new MyUserBeanManager(this);
		myUserBeanManager.checkUserInfo();
		homeManager = new HomeManager(this);
		otherManage = new OtherManage();
	}

	public static String getIsPayMusic() {
		return isPayMusic;
	}

	public static void setIsPayMusic(String isPayMusic) {
		BaoPengApplication.isPayMusic = isPayMusic;
	}

	public MyUserBeanManager getMyUserBeanManager() {
		return myUserBeanManager;
	}

	public HomeManager getHomeManager() {
		return homeManager;
	}

	public OtherManage getOtherManage() {
		return otherManage;
	}
}
