/*
 * Custom view that draws five stars in a row, each built as a ten-point path. setStar clamps its
 * value to 0..5 and triggers a redraw. onMeasure requests five 14dp stars with 2dp gaps plus
 * padding. onDraw paints each star in COLOR_OFF, then repaints it in COLOR_ON clipped to the
 * fraction of that star that is lit, so half values show half stars.
 */
package com.bradarix.basic.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 星级评分控件: 5颗星, setStar 设置点亮的星数 (可为小数, 如 3.5)
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private float star = 0;
    private int starSize;
    private int starPadding;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels; at density 2, starSize is 28 px and starPadding is 4 px.
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (14 * density);
        starPadding = (int) (2 * density);
    }

    public void setStar(float star) {
        // Out-of-range values are clamped, so 7 becomes 5 and -1 becomes 0.
        if (star < 0) {
            star = 0;
        } else if (star > STAR_COUNT) {
            star = STAR_COUNT;
        }
        this.star = star;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with no padding this gives 5*28 + 4*4 = 156 px wide and 28 px high;
        // resolveSize then applies the parent's constraints.
        int w = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding;
        int h = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stars shrink to fit a view shorter than starSize, and nothing is drawn when there is no
        // height left.
        int size = Math.min(starSize, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            // Spacing uses the possibly shrunken size but keeps the full starPadding.
            float left = getPaddingLeft() + i * (size + starPadding);
            buildStar(left, top, size);
            paint.setColor(COLOR_OFF);
            canvas.drawPath(path, paint);
            // 点亮部分: 整颗或按小数裁剪
            float fill = Math.min(1f, star - i);
            if (fill > 0) {
                canvas.save();
                // Clipping to the left size*fill pixels lights only that share of the star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(COLOR_ON);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        path.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        // An inner radius of 0.4 times the outer radius forms the star's notches.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten vertices, 36 degrees apart, starting straight up at -90 degrees and alternating
            // between the outer and inner radius.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
