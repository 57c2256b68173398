/*
 * Pushes a message code to the application's shared subscriber, then starts the target activity
 * when the application's fg flag reads 0, returning 0 if it did and 1 otherwise.
 */
package com.seldatix.busdock2c.util;

import android.content.Context;
import android.content.Intent;

import com.seldatix.busdock2c.MyApplication;

import rx.Observable;
import rx.Subscriber;

public class util {
	static Context mContext;
	
	/**
	 * rxjava 使用
	 * 
	 * @param code
	 *            消息码
	 * @param ctx
	 *            当前activity
	 * @param to
	 *            跳过去的activity
	 * @return 0 为已跳转到目标activity, 1 为未跳转
	 */
	public static int rxjava(final int code, Context ctx, Class<?> to) {
		mContext = ctx;
		int fg = 1;

		Observable<String> myObservable = Observable
				.create(new Observable.OnSubscribe<String>() {

					@Override
					public void call(Subscriber<? super String> sub) {

						sub.onNext(code + "");
						sub.onCompleted();

					}
				});

		// With no scheduler, create runs call on this thread, so the subscriber has handled the
		// code before fg is read.
		myObservable.subscribe(MyApplication.getInstance().mySubscriber);

		if (MyApplication.getInstance().fg == 0) {
			fg = 0;
			Intent intent = new Intent();
			// Required because ctx may be a context that is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(ctx, to);
			ctx.startActivity(intent);
		}

		return fg;

	}
}
