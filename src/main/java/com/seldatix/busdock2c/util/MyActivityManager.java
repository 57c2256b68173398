/*
 * Lazily created singleton holding a stack of the activities that screens push. finishAllActivity
 * pops every entry and calls finish on those not already finishing, which leaves the stack empty.
 * That is the only call that removes entries.
 */
package com.seldatix.busdock2c.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的界面，退出登录时一并关闭。
 */
public class MyActivityManager {

	private static MyActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
