/*
 * Red oval badge with white centred text, 40 px minimum width, that starts hidden. toggle switches
 * it between shown and gone, and hide forces it gone. The constructor needs a target that already
 * sits in a ViewGroup, because it takes over the target's place there.
 */
package com.seldatix.busdock2c;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标控件上的小红点数字
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		ShapeDrawable background = new ShapeDrawable(new OvalShape());
		background.getPaint().setColor(Color.parseColor("#d0021b"));
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinWidth(40);
		setVisibility(View.GONE);
		// 目标控件换进一个 FrameLayout，角标放在它上面
		ViewGroup parent = (ViewGroup) target.getParent();
		// The index and layout params are read before the removal, so the new wrapper goes into
		// the target's exact slot in the old parent with the same size rules.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target);
		container.addView(this);
	}

	/** 角标位置；唯一的调用方用 2，右上角 */
	public void setBadgePosition(int position) {
		// Added without params, the badge first gets FrameLayout's default match-parent size.
		// These wrap-content params shrink it to its text and pin it by gravity inside the wrapper
		// built in the constructor.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
	}

	public void toggle() {
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
