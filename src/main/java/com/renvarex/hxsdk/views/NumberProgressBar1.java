/*
 * Draws a thin horizontal bar split into a reached part, a percentage label that travels with the
 * progress, and an unreached part. Progress is clamped to 0..100 and every change triggers a
 * redraw. Bar height, gaps and text size are converted from dp and sp once, at construction.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 横向进度条，已完成部分后面显示百分比文字
 */
public class NumberProgressBar1 extends View {
	private final int max = 100;
	private int progress;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;

	public NumberProgressBar1(Context context) {
		super(context);
		barHeight = dp(2);
		textOffset = dp(3);
		reachedPaint.setColor(Color.parseColor("#ff6c00"));
		unreachedPaint.setColor(Color.parseColor("#cccccc"));
		textPaint.setColor(Color.parseColor("#ff6c00"));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		// Clamping stores -5 as 0 and 150 as 100.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height fits whichever is taller, the 2dp bar or one line of text, plus the vertical
		// padding.
		int h = (int) (Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress * 100 / max + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// Only the width left after the label and its two gaps is scaled, so at 100 the label ends
		// at the right edge. Example: width 300, label 30 and gaps of 6 give a reached length at
		// 50 of (300-30-12)*50/100 = 129.
		float reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / max;
		if (progress > 0) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		float textStart = reachedEnd + textOffset;
		// Subtracting half of ascent plus descent places the text's vertical centre on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// At full progress the unreached start reaches the right edge, so no grey part is drawn.
		if (unreachedStart < left + width) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, left + width, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
