/*
 * An ImageView that clips its image to a circle, a rectangle or a rounded rectangle and strokes a
 * border of the same shape. Flags, radii, border color and width are read from the XImageView
 * styleable attributes in the constructor, and setters can change a shape and color later. onDraw
 * checks the flags in a fixed priority: round, then rect, then round corner. It clips the canvas,
 * lets ImageView draw inside the clip, then draws the outline. With no flag set, the image draws
 * unclipped and has no border.
 */
package com.braronia.huicar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braronia.huicar.R;

public class MyCircleImageView extends ImageView {

    /**
     * More than one flag may be true at once; onDraw's priority order decides which shape is used.
     */
    private boolean isRound;    //是否显示圆形
    private boolean isRect;    //是否显示矩形
    private boolean isRoundCorner;    //是否显示圆角

    private int mColor = 0xFF000000;       //边缘的颜色属性

    /**
     * These are the horizontal corner radii; onDraw derives each vertical radius from them.
     */
    private float radii, radiiTopLeft, radiiTopRight, radiiBottomLeft, radiiBottomRight;
    /**
     * The stroke width for every border shape, also used as both corner radii of the rounded
     * border.
     */
    private float borderWidth = 10; //边线的宽度

    public MyCircleImageView(Context context) {
        this(context, null);
    }

    public MyCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 属性下标按 XImageView 中的顺序读取
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XImageView);
        isRound = a.getBoolean(R.styleable.XImageView_round, false);
        isRoundCorner = a.getBoolean(R.styleable.XImageView_roundCorner, false);
        isRect = a.getBoolean(R.styleable.XImageView_rect, false);
        mColor = a.getColor(R.styleable.XImageView_borderColor, 0xFF000000);

        radii = a.getFloat(R.styleable.XImageView_radii, 0);
        radiiTopLeft = a.getFloat(R.styleable.XImageView_radiiTopLeft, 0);
        radiiTopRight = a.getFloat(R.styleable.XImageView_radiiTopRight, 0);
        radiiBottomLeft = a.getFloat(R.styleable.XImageView_radiiBottomLeft, 0);
        radiiBottomRight = a.getFloat(R.styleable.XImageView_radiiBottomRight, 0);
        borderWidth = a.getFloat(R.styleable.XImageView_borderWidth, 10);
        a.recycle();

        // A nonzero radii overrides all four corner values and turns on rounded corners even
        // without the roundCorner attribute.
        if (radii != 0) {
            radiiTopLeft = radiiTopRight = radiiBottomLeft = radiiBottomRight = radii;
            isRoundCorner = true;
        }
        if (getDrawable() != null)
            setImageDrawable(getDrawable());
        if (isRound || isRoundCorner || isRect) {
            invalidate();
        }
    }

    /**
     * The setters only store values and never call invalidate, so a change shows at the next
     * redraw. They also leave the other shape flags untouched.
     */
    public void setRect(boolean rect, int borderColor) {
        isRect = rect;
        mColor = borderColor;
    }

    public void setRound(boolean round, int borderColor) {
        isRound = round;
        mColor = borderColor;
    }

    public void setRoundCorner(boolean roundCorner, int borderColor) {
        isRoundCorner = roundCorner;
        mColor = borderColor;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();

        float c_w = w / 2f;
        float c_h = h / 2f;
        RectF roundRect = null;

        if (isRound) {
            Path clipPath = new Path();
            // The radius is the smaller half-dimension, so a non-square view gets a centered
            // circle that fits its shorter side.
            clipPath.addCircle(c_w, c_h, Math.min(c_w, c_h), Path.Direction.CW);
            canvas.clipPath(clipPath);
        } else if (isRect) {
            Path clipPath = new Path();
            clipPath.addRect(0, 0, w, h, Path.Direction.CCW);
            canvas.clipPath(clipPath);
        } else if (isRoundCorner) {

            Path clipPath = new Path();
            roundRect = new RectF(0, 0, (int) w, (int) h);
            // The vertical radius is scaled by h/w. For example, radiiTopLeft 20 on a 200x100 view
            // gives 20 / 200 * 100 = 10, an elliptical 20x10 corner.
            float topLeft = radiiTopLeft * 1f / w * h;
            float topRight = radiiTopRight * 1f / w * h;

            float bottomRight = radiiBottomRight * 1f / w * h;

            float bottomLeft = radiiBottomLeft * 1f / w * h;

            // addRoundRect takes x,y radius pairs in clockwise order starting at the top-left
            // corner.
            clipPath.addRoundRect(roundRect, new float[]{
                    radiiTopLeft, topLeft,
                    radiiTopRight, topRight,
                    radiiBottomRight, bottomRight,
                    radiiBottomLeft, bottomLeft}, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        // ImageView draws after the clip is set, so the image is masked to the chosen shape.
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        // The clip is still active, so the outer half of each stroke, which is centered on the
        // shape's edge, is cut off.
        if (isRound) {
            canvas.drawCircle(c_w, c_h, Math.min(c_w, c_h), paint);
        } else if (isRect) {
            canvas.drawRect(0, 0, w, h, paint);
        } else if (isRoundCorner) {
            // The outline corners use borderWidth for both the x and y radius.
            canvas.drawRoundRect(roundRect, borderWidth, borderWidth, paint);
        }
    }
}
