/*
 * Keeps a process-wide registry of open activities in the order they were added and finds the most
 * recent one of an exact class. The registry is created on first use.
 */
package com.rentalix.baopeng.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的页面: BaseActivity 在 onCreate 登记, onDestroy 移除
 */
public class ActivityPageManager {

	private static ActivityPageManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityPageManager getInstance() {
		if (instance == null) {
			instance = new ActivityPageManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 最近打开的该类页面, 没有时为 null */
	public Activity getActivity(Class<?> cls) {
		// Scanning from the end returns the newest match. The classes must be equal, so a subclass
		// instance is not found.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass() == cls) {
				return activities.get(i);
			}
		}
		return null;
	}
}
