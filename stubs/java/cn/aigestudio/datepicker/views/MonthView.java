/*
 * Stand-in for the calendar library's MonthView (outside code): one month in a 7-column grid.
 * Days in the list given to getTicketDates (read as it is at each tap) can be picked and unpicked by a tap; Text() is the
 * picked days times the price, day() their count. Each drawn day calls the decorations its
 * DPCManager gives it; days with none of B1, B3, B4 are drawn with B2 (no ticket).
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthView extends View {

	private final DPCManager manager = new DPCManager();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> selectable = new ArrayList<String>();
	final List<String> selected = new ArrayList<String>();
	private DPDecor decor;
	private int year;
	private int month;
	private double price;
	private double total;

	public MonthView(Context context) {
		this(context, null);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(28);
	}

	public DPCManager getmCManager() {
		return manager;
	}

	void setDPDecor(DPDecor decor) {
		this.decor = decor;
		invalidate();
	}

	void setDate(int year, int month) {
		this.year = year;
		this.month = month;
		invalidate();
	}

	/** The days that can be picked: this list, as its owner fills it later. */
	public void getTicketDates(List<String> dates) {
		selectable = dates != null ? dates : new ArrayList<String>();
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void settext(double total) {
		this.total = total;
	}

	public double Text() {
		return total;
	}

	public int day() {
		return selected.size();
	}

	private int firstColumn() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private String dayString(int day) {
		return year + "-" + month + "-" + day;
	}

	private Rect cell(int day) {
		int index = firstColumn() + day - 1;
		int w = getWidth() / 7, h = getHeight() / 6;
		int left = (index % 7) * w, top = (index / 7) * h;
		return new Rect(left, top, left + w, top + h);
	}

	/** The day of this month at a point of the view, or 0. */
	public int dayAt(float x, float y) {
		for (int day = 1; day <= daysInMonth(); day++) {
			if (cell(day).contains((int) x, (int) y)) {
				return day;
			}
		}
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (year == 0) {
			return;
		}
		for (int day = 1; day <= daysInMonth(); day++) {
			Rect rect = cell(day);
			String d = dayString(day);
			paint.setColor(selected.contains(d) ? Color.RED : Color.BLACK);
			canvas.drawText(String.valueOf(day), rect.centerX(), rect.top + rect.height() / 3f, paint);
			if (decor == null) {
				continue;
			}
			if (manager.isDecorBG(d)) {
				decor.drawDecorBG(canvas, rect, paint);
			}
			if (manager.isDecorB1(d)) {
				decor.drawDecorB1(canvas, rect, paint);
			}
			if (manager.isDecorB3(d)) {
				decor.drawDecorB3(canvas, rect, paint);
			}
			if (manager.isDecorB4(d)) {
				decor.drawDecorB4(canvas, rect, paint);
			}
			if (!(manager.isDecorB1(d) || manager.isDecorB3(d)
					|| manager.isDecorB4(d) || manager.isDecorBG(d))) {
				decor.drawDecorB2(canvas, rect, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int day = dayAt(event.getX(), event.getY());
			String d = dayString(day);
			if (day > 0 && selectable.contains(d)) {
				if (selected.remove(d)) {
					total -= price;
				} else {
					selected.add(d);
					total += price;
				}
				total = Math.round(total * 100) / 100.0;
				invalidate();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
