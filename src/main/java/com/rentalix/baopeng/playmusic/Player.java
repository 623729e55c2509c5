package com.rentalix.baopeng.playmusic;

import java.util.Locale;

public class Player {

	/** 毫秒 -> mm:ss */
	public static String formatTime(long time) {
		long seconds = time / 1000;
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
