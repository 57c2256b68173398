/*
 * Loading dialog whose image shows a frame animation given by resource id, with an optional
 * message below it. The message view is hidden when msg is null or empty. Touches outside do not
 * dismiss the dialog, and show() starts the animation only after the dialog itself is shown.
 */
package com.seldatix.busdock2c.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldatix.busdock2c.R;

/**
 * 加载中对话框：播放帧动画，下方显示提示文字
 */
public class CustomProgressDialog extends Dialog {

	private final ImageView loadingIv;

	public CustomProgressDialog(Context context, String msg, int animId) {
		super(context);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
		loadingIv = (ImageView) findViewById(R.id.loadingIv);
		loadingIv.setBackgroundResource(animId);
		TextView loadingTv = (TextView) findViewById(R.id.loadingTv);
		loadingTv.setText(msg);
		loadingTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void show() {
		// The cast below requires animId to name an AnimationDrawable resource; any other drawable
		// type throws ClassCastException here.
		super.show();
		((AnimationDrawable) loadingIv.getBackground()).start();
	}
}
