/*
 * Draws a horizontal bar with three parts from left to right: a reached segment, the percentage
 * text, then an unreached segment. Sizes and colors come from NumberProgressBar attributes, with
 * dp and sp defaults. The text is pushed left so it never runs past the right edge, which shortens
 * the reached segment near 100%. setMax and setProgress ignore out-of-range values and redraw on
 * change.
 */
package com.renvarex.hooxin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvarex.huxin.R;

/**
 * 带百分比文字的横向进度条：已完成段、百分比文字、未完成段。外观由 NumberProgressBar 属性设置。
 */
public class NumberProgressBar extends View {

    private int max;
    private int progress;
    /**
     * Bar heights and the text gap are in pixels, resolved once from attributes or density-scaled
     * defaults.
     */
    private final float reachedHeight;
    private final float unreachedHeight;
    private final float textOffset;
    private final boolean textVisible;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.numberProgressBarStyle);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 0);
        reachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_reached_color, Color.rgb(66, 145, 241)));
        unreachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(204, 204, 204)));
        reachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * density);
        unreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1.0f * density);
        textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * density);
        textPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, Color.rgb(66, 145, 241)));
        textPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * scaled));
        // 0 visible，1 invisible
        textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
        max = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
        progress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the taller of the text and the two bars, plus vertical padding;
        // resolveSize then fits that to the parent's constraint.
        int height = (int) Math.max(textPaint.descent() - textPaint.ascent(), Math.max(reachedHeight, unreachedHeight))
                + getPaddingTop() + getPaddingBottom();
        // The width always takes the spec's size, whatever the mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Example: width 300, no padding, progress 40 of 100 gives reachedEnd 120. With max 0 the
        // bar shows empty.
        float reachedEnd = left + (right - left) * (max > 0 ? progress / (float) max : 0);
        float unreachedStart = reachedEnd;
        if (textVisible) {
            // Integer percentage, rounded down: 1 of 3 shows 33%.
            String text = (max > 0 ? progress * 100 / max : 0) + "%";
            float textWidth = textPaint.measureText(text);
            // Keeps the text, with a gap on each side, inside the bar. Example: right 300, text
            // width 30, offset 3 and reachedEnd 290 gives 326 > 300, so reachedEnd moves to 264.
            if (reachedEnd + textOffset * 2 + textWidth > right) {
                reachedEnd = right - textWidth - textOffset * 2;
            }
            // Offsetting by half of descent plus ascent centers the text vertically on centerY.
            canvas.drawText(text, reachedEnd + textOffset, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            // The unreached segment starts after the text and its two gaps.
            unreachedStart = reachedEnd + textOffset * 2 + textWidth;
        }
        // Segments with zero or negative length are skipped.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, reachedPaint);
        }
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Zero or negative max is ignored.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Progress outside 0..max is ignored and the old value stays.
        if (progress <= max && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }
}
