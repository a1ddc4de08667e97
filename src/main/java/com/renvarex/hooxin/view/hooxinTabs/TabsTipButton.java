/*
 * Draws an ImageView icon with two optional badges on top: a bitmap dot pinned to the top-right
 * corner and a text label centred over the whole view. Callers set the badge state through the
 * setters. An optional listener is called on every onDraw before the dot flag is read, so it can
 * switch the dot on or off for that same frame. The dot bitmap is decoded once at construction,
 * and its target rectangle is worked out on the first draw that shows it.
 */
package com.renvarex.hooxin.view.hooxinTabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ab.util.AbStrUtil;
import com.ab.util.AbViewUtil;
import com.renvarex.huxin.R;

/***
 * 底部切换显示的按钮，带角标，可改变颜色
 * 
 */
@SuppressLint("DrawAllocation")
public class TabsTipButton extends ImageView {

    private String tipText;// 文字角标
    private int tipTextColor;// 文字角标颜色
    private float tipTextSize;// 文字角标大小
    private boolean tipRemind;// 显示图片角标
    private onCheckTipRemindListener checkTipRemindListener;
    private Bitmap dot;
    /**
     * Target area for the dot; once computed it stays fixed, so a later size change keeps the old
     * position unless setDotRect(null) is called.
     */
    private Rect dotRect;

    public TabsTipButton(Context context) {
        super(context);
        init();
    }

    public TabsTipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TabsTipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // All three constructors end here, so these defaults apply however the view is created;
        // CENTER keeps the icon unscaled in the middle.
        setScaleType(ScaleType.CENTER);
        tipTextSize = AbViewUtil.dip2px(getContext(), 14); // 默认14dp
        tipTextColor = Color.GRAY; // 默认灰色
        dot = BitmapFactory.decodeResource(getResources(), R.drawable.radiobuttom_dot_checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new Paint on each draw picks up whatever colour and size were last set through the
        // setters.
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(tipTextColor);
        textPaint.setTextSize(tipTextSize);

        // Called before tipRemind is read so the listener may update the flag for this very frame.
        if(checkTipRemindListener != null){
            checkTipRemindListener.checkTipRemind(this);
        }
        // 显示右上角角标
        if (tipRemind) {
            if (dotRect == null) {
                // Aligned to the right edge: with a view width of 120 and a 20 px dot the rect is
                // 100,0,120,20.
                dotRect = new Rect(this.getWidth() - dot.getWidth(), 0, this.getWidth(), dot.getHeight());
            }
            canvas.drawBitmap(dot, null, dotRect, textPaint);
        }

        // 显示文本角标
        if (!AbStrUtil.isEmpty(tipText)) {
            Rect bounds = new Rect(0, 0, this.getWidth(), this.getHeight());
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Centres the text vertically: with height 100, fontMetrics.top -30 and bottom 8 the
            // baseline is (100+0-8+30)/2 = 61, so the glyphs span 31 to 69 around the middle at
            // 50.
            int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tipText, bounds.centerX(), baseline, textPaint);
        }
    }

    public boolean isTipRemind() {
        return tipRemind;
    }

    public void setTipRemind(boolean tipRemind) {
        this.tipRemind = tipRemind;
    }

    public void setCheckTipRemindListener(onCheckTipRemindListener checkTipRemindListener) {
        this.checkTipRemindListener = checkTipRemindListener;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setTipTextSize(float tipTextSize) {
        this.tipTextSize = tipTextSize;
    }

    public void setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
    }

    public Rect getDotRect() {
        return dotRect;
    }

    public void setDotRect(Rect dotRect) {
        this.dotRect = dotRect;
    }

    public Bitmap getDot() {
        return dot;
    }


    /**
     * Hook run at the start of each onDraw, receiving the button being drawn.
     */
    public interface onCheckTipRemindListener {
        void checkTipRemind(TabsTipButton tipButton);
    }
}
