/* Stand-in for the calendar library's DPDecor (outside code): what a decorated day draws; nothing by default. */
package cn.aigestudio.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class DPDecor {

	public void drawDecorB1(Canvas canvas, Rect rect, Paint paint) {
	}

	public void drawDecorB2(Canvas canvas, Rect rect, Paint paint) {
	}

	public void drawDecorB3(Canvas canvas, Rect rect, Paint paint) {
	}

	public void drawDecorB4(Canvas canvas, Rect rect, Paint paint) {
	}

	public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
	}
}
