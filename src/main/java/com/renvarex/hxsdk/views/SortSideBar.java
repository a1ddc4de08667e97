/*
 * Draws a vertical letter index, by default A to Z then #, splitting the height into equal cells.
 * A touch position maps to a cell; while a finger is down the bar is shaded and the listener hears
 * each newly entered letter once, and lifting or cancelling clears the highlight. setLetters swaps
 * the list on the UI thread and asks for a new measure and draw.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条：按住或滑过某个字母时回调该字母
 */
public class SortSideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted cell; -1 means none.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SortSideBar(Context context) {
		super(context);
	}

	public SortSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setLetters(String[] letters) {
		final String[] newLetters = letters;
		// ForwardCardActivity 在工作线程里设置字母：替换字母和重新布局都交给界面线程
		post(new Runnable() {
			@Override
			public void run() {
				SortSideBar.this.letters = newLetters;
				// The highlight is cleared because the old index may not exist in the new list.
				choose = -1;
				requestLayout();
				invalidate();
			}
		});
	}

	/**
	 * 高度为 WRAP_CONTENT 时每个字母占 20dp
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 27 letters at 20dp each give 540dp; resolveSize uses this for WRAP_CONTENT
		// and caps it under an AT_MOST limit.
		int h = (int) (letters.length * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics()));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		float cell = getHeight() / (float) letters.length;
		// Text is at most 70 percent of a cell's height and never larger than 12sp.
		paint.setTextSize(Math.min(cell * 0.7f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics())));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#eb6401") : Color.parseColor("#666666"));
			float x = (getWidth() - paint.measureText(letters[i])) / 2;
			// Each letter is centred horizontally, and its baseline is shifted so the glyph's
			// middle sits at the middle of its cell.
			canvas.drawText(letters[i], x, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return false;
		}
		// Example: height 540 with 27 letters and y at 100 gives index 5, F; a touch below the
		// view gives an index at or past the length, which is ignored below.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				setBackgroundColor(Color.parseColor("#22000000"));
				// Only a change of cell is reported, so sliding within one letter fires once; an
				// empty string is highlighted but not reported.
				if (c != choose && c >= 0 && c < letters.length) {
					choose = c;
					if (listener != null && letters[c].length() > 0) {
						listener.onTouchingLetterChanged(letters[c]);
					}
				}
				break;
		}
		invalidate();
		// Returning true claims the gesture, so the move, up and cancel events keep coming to this
		// view.
		return true;
	}
}
