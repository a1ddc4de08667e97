/*
 * Acts as a horizontal, transparent container whose background is drawn from three asset bitmaps
 * stretched to the view's width. The header sits at the top at its own height, the footer sits at
 * the bottom at its own height, and the body fills the gap between them. getFillWidth and
 * getFillHeight report the size the content asks for when unconstrained, computed once and then
 * cached.
 */
package com.renvarex.hxsdk.views.listbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class ListSubButtonLayoutView extends LinearLayout {

    private Bitmap bitmap_header;
    private Bitmap bitmao_footer;
    private Bitmap bitmap_body;

    public ListSubButtonLayoutView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);	//横向
        setBackgroundColor(0);	//透明背景

        bitmap_header = DynamicLayoutUtil.getBitmapFromAssets(getContext(), "bg_list2_01.png");
        bitmap_body = DynamicLayoutUtil.getBitmapFromAssets(getContext(), "bg_list2_02.png");
        bitmao_footer = DynamicLayoutUtil.getBitmapFromAssets(getContext(), "bg_list2_03.png");
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw paints the plain background first, and children are drawn after onDraw
        // returns, so the bitmaps sit above the background and under any child views.
        super.onDraw(canvas);
        // For a view 200 px tall with a 20 px header and a 30 px footer, the body is stretched
        // over rows 20 to 170. The header and footer keep their own height whatever the view's
        // height.
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16);

        //画头部
        canvas.drawBitmap(bitmap_header, null, new Rect(0, 0, getWidth(),
                bitmap_header.getHeight()), paint);

        //画身体
        canvas.drawBitmap(
                bitmap_body, null, new Rect(
                        0,
                        bitmap_header.getHeight(),
                        getWidth(),
                        getHeight() - bitmao_footer.getHeight()), paint);

        //画尾部
        canvas.drawBitmap(bitmao_footer, null, new Rect(0, getHeight()
                - bitmao_footer.getHeight(), getWidth(), getHeight()), paint);
    }

    /**
     * Stays null until the first getFillWidth call, after which the measured value is kept, so
     * children added later do not change it.
     */
    Integer myWidth = null;

    public int getFillWidth() {
        if (myWidth == null) {
            // UNSPECIFIED with size 0 lets the layout be as large as its children want, which
            // gives the natural content size. This call also replaces the view's measured size
            // until the next layout pass.
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(w, h);
            myWidth = getMeasuredWidth();
        }
        return myWidth;
    }

    Integer myHeight = null;

    public int getFillHeight() {
        // Cached separately from myWidth, so calling both getters measures twice.
        if (myHeight == null) {
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(w, h);
            myHeight = getMeasuredHeight();
        }
        return myHeight;
    }
}
