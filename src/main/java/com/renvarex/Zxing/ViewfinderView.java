/*
 * Draws a static scan frame over the camera preview. The frame is a centered square whose side is
 * 5/8 of the view's shorter side. Four mask rectangles cover everything outside it, a 2 px border
 * outlines it, and a 3 px line crosses its middle. All colors come from resources.
 */
package com.renvarex.Zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvarex.huxin.R;

/**
 * 扫描框：框外半透明遮罩、框线和中间的扫描线
 */
public class ViewfinderView extends View {

    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example on a 1080x1920 view: size 675, left 202, top 622, right 877, bottom 1297.
        int size = Math.min(width, height) * 5 / 8;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        int right = left + size;
        int bottom = top + size;

        paint.setColor(getResources().getColor(R.color.viewfinder_mask));
        // Top and bottom bands span the full width, and the side bands span only the square's
        // height, so the mask rectangles never overlap.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);

        paint.setColor(getResources().getColor(R.color.viewfinder_frame));
        canvas.drawRect(left, top, right, top + 2, paint);
        canvas.drawRect(left, top, left + 2, bottom, paint);
        canvas.drawRect(right - 2, top, right, bottom, paint);
        canvas.drawRect(left, bottom - 2, right, bottom, paint);

        paint.setColor(getResources().getColor(R.color.viewfinder_laser));
        int middle = (top + bottom) / 2;
        // The line is inset 2 px from each side border and runs from middle-1 to middle+2, which
        // makes it 3 px tall.
        canvas.drawRect(left + 2, middle - 1, right - 2, middle + 2, paint);
    }
}
