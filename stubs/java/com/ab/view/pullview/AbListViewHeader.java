/* Stand-in for the andbase library's pull-refresh header (outside code): a progress bar and a line of text. */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

	final ProgressBar progressBar;
	final TextView textView;

	public AbListViewHeader(Context context, String text) {
		super(context);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		textView = new TextView(context);
		textView.setText(text);
		addView(progressBar);
		addView(textView);
		setVisibility(GONE);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}
}
