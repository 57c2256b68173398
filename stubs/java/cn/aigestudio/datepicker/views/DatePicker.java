/*
 * Stand-in for the calendar library's DatePicker (outside code): a title line and a MonthView.
 * setOnCallBack hands the picked days ("y-M-d") to the date listener.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.bizs.decors.DPDecor;

import java.util.ArrayList;
import java.util.List;

public class DatePicker extends LinearLayout {

	public interface OnDateSelectedListener {
		void onDateSelected(List<String> date);
	}

	public MonthView monthView;
	private final TextView title;
	private OnDateSelectedListener listener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		monthView = new MonthView(context);
		addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, 600));
	}

	public MonthView getMonthView() {
		return monthView;
	}

	public void setDate(int year, int month) {
		title.setText(year + "年" + month + "月");
		monthView.setDate(year, month);
	}

	public void setDPDecor(DPDecor decor) {
		monthView.setDPDecor(decor);
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public void setOnCallBack() {
		if (listener != null) {
			listener.onDateSelected(new ArrayList<String>(monthView.selected));
		}
	}

	@Override
	public void invalidate() {
		super.invalidate();
		if (monthView != null) {
			monthView.invalidate();
		}
	}
}
