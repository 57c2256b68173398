/*
 * Button that, on each click, runs the caller's listener and then disables itself for 60 seconds.
 * While disabled it shows the seconds left on each tick, and it restores its earlier text when the
 * timer ends. setOnClickListener only stores the listener instead of replacing the internal one,
 * so the countdown follows every click.
 */
package com.seldatix.busdock2c.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击后倒计时，结束前不能再点
 */
public class TimeButton extends Button {

	private static final long LENGTH = 60 * 1000;
	private View.OnClickListener listener;
	private CharSequence text;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				startCountDown();
			}
		});
	}

	/** Clicks run this listener and then the count-down; clickability stays as it is. */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		listener = l;
	}

	private void startCountDown() {
		// The current label is saved before the tick texts overwrite it, so onFinish can put it
		// back.
		text = getText();
		setEnabled(false);
		new CountDownTimer(LENGTH, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				setText(text);
				setEnabled(true);
			}
		}.start();
	}
}
