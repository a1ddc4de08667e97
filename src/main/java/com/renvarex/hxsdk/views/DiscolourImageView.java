/*
 * An ImageView with a circular state-list background that draws a translucent dark circle over its
 * content while it is focused, activated, hovered, selected or pressed.
 */
package com.renvarex.hxsdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class DiscolourImageView extends ImageView {
    private Paint mPaint;

    public DiscolourImageView(Context context) {
        this(context, null);
    }

    public DiscolourImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscolourImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        // Making the view clickable lets touches set the pressed state, which both the background
        // drawable and onDraw react to.
        setClickable(true);
        Drawable press, nomal;
        press = DynamicLayoutUtil.createCircleShape(1, "#50000000", "#50000000", 1, 100);
        nomal = DynamicLayoutUtil.createCircleShape(1, "#ffffff", "#ffffff", 1, 100);
        setBackgroundDrawable(
                DynamicLayoutUtil.getStateDrawable(press, press,
                        press, nomal));
    }

    /**
     * The lint API-level check is suppressed for the state queries used in onDraw.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw runs first, so the overlay is painted over the image.
        super.onDraw(canvas);

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // dark circular overlay while the view is in an interactive state
        if (isFocused() || isActivated() || isHovered() || isSelected() || isPressed()) {
            mPaint.setColor(Color.parseColor("#70000000"));
            // The centre and radius come from integer halves of the width and height. A 100×100
            // view gets a radius-50 circle that fills it. A 200×100 view gets the same circle
            // centred, with both sides left uncovered.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, mPaint);
        }

    }

}
