/*
 * ImageView that, for a bitmap drawable in a laid-out view, draws the bitmap scaled and centred to
 * fill a circle. When the border color is non-zero, it also draws a ring of the given thickness
 * around that circle. Other drawables or a zero width or height fall back to normal drawing. Both
 * border attributes are read once in the constructor and default to 0.
 */
package com.seldatix.busdock2c.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seldatix.busdock2c.R;

/**
 * 圆形头像：图片裁成圆形，外圈可画一道边框
 */
public class RoundImageView extends ImageView {

	private int borderThickness;
	private int borderOutsideColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(
				R.styleable.roundedimageview_border_thickness, 0);
		borderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int diameter = Math.min(getWidth(), getHeight());
		// The border is taken out of the radius only when it will be drawn. For example, a 100 px
		// view with a 4 px border gives a radius of 46.
		float radius = diameter / 2f - (borderOutsideColor != 0 ? borderThickness : 0);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Scaling the shorter bitmap side to the diameter makes the image cover the whole circle.
		// A 200×100 bitmap with radius 46 gives a scale of 0.92, and the translate centres the
		// scaled 184×92 image on the view.
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		shader.setLocalMatrix(matrix);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
		// The paint is reused, so its shader is cleared before the ring is drawn in a plain color.
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderThickness);
		if (borderOutsideColor != 0) {
			paint.setColor(borderOutsideColor);
			// A stroke straddles its path, so drawing at radius plus half the thickness fills from
			// the image edge outward. At 46+2 with a 4 px stroke, the ring covers 46 to 50.
			canvas.drawCircle(cx, cy, radius + borderThickness / 2f, paint);
		}
	}
}
