/*
 * An ImageView that paints its normal content into an offscreen bitmap, then draws that bitmap
 * through a BitmapShader as a filled circle. When border_width is above 0, a stroked ring is drawn
 * on top.
 */
package com.braronia.huicar.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braronia.huicar.R;

/**
 * ImageView whose picture is clipped to a circle, with an optional ring of border_width in
 * border_color around it.
 */
public class CircleImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;
	// the picture as ImageView draws it, used as the circle's shader
	private Bitmap bitmap;
	private Canvas bitmapCanvas;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke width equals borderWidth, so onDraw places the ring's center line half a
		// width inside the edge.
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// Reallocated only when the view's size changes. The shader is bound to this bitmap, so it
		// is recreated along with it.
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmapCanvas = new Canvas(bitmap);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clears the last frame so transparent parts of the picture don't keep old pixels.
		bitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(bitmapCanvas);
		float r = Math.min(w, h) / 2f;
		// For w 100, h 80 and border 4, r is 40. The picture fills a radius of 36, and the ring
		// drawn at 38 with width 4 covers 36 to 40.
		canvas.drawCircle(w / 2f, h / 2f, r - borderWidth, paint);
		if (borderWidth > 0) {
			canvas.drawCircle(w / 2f, h / 2f, r - borderWidth / 2f, borderPaint);
		}
	}
}
