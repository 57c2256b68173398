/*
 * Stand-in for the andbase library's AbWheelView (outside code): shows the current value with its
 * neighbours above and below; a vertical drag scrolls by whole rows (wrapping when cyclic).
 */
package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AbWheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private AbWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable centerSelectDrawable;
	private float lastY;

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(40);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(30);
		labelPaint.setColor(Color.GRAY);
	}

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			// Out-of-range indexes on a wheel that is not cyclic are clamped to the first or last
			// item in this stub, whereas the library's wheel leaves the current item unchanged for
			// such an index.
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		invalidate();
	}

	public void setValueTextSize(int size) {
		valuePaint.setTextSize(size);
	}

	public void setValueTextColor(int color) {
		valuePaint.setColor(color);
	}

	public void setLabelTextSize(int size) {
		labelPaint.setTextSize(size);
	}

	public void setLabelTextColor(int color) {
		labelPaint.setColor(color);
	}

	public void setCenterSelectDrawable(Drawable drawable) {
		centerSelectDrawable = drawable;
	}

	private int rowHeight() {
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int row = rowHeight();
		int centre = getHeight() / 2;
		if (centerSelectDrawable != null) {
			centerSelectDrawable.setBounds(0, centre - row / 2, getWidth(), centre + row / 2);
			centerSelectDrawable.draw(canvas);
		}
		int count = adapter.getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				canvas.drawText(text, getWidth() / 2f, centre + i * row + row / 3f,
						i == 0 ? valuePaint : labelPaint);
			}
		}
	}

	/**
	 * A drag moves the wheel only by whole rows, with no fling or smooth scrolling, in this stub,
	 * unlike the library's wheel, which scrolls smoothly and then animates to the nearest item.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int rows = (int) ((lastY - event.getY()) / rowHeight());
			if (rows != 0) {
				setCurrentItem(currentItem + rows);
				lastY -= rows * rowHeight();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
