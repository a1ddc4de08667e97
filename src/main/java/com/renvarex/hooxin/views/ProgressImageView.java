/*
 * Draws an upload progress overlay on top of the normal image. setProgress stores the value and
 * invalidates, and onDraw paints the image first, then the dark band and the percentage text.
 */
package com.renvarex.hooxin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 上传中的图片：未完成部分盖半透明遮罩，中间显示百分比。进度 0 表示没有上传，不画遮罩。
 */
public class ProgressImageView extends ImageView {

    /**
     * Shared by the band and the text; onDraw sets the color and size before each use, while the
     * center alignment is set once in the constructor.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress 0 到 100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.parseColor("#99000000"));
        // The band runs from the top down to (100 - progress)% of the height. With h 200 and
        // progress 30 it ends at y 140, so the finished part shows through at the bottom.
        canvas.drawRect(0, 0, w, h * (100 - progress) / 100f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h / 6f);
        // The text is centered horizontally at w/2, its baseline sits at h/2, and its size is h/6.
        canvas.drawText(progress + "%", w / 2f, h / 2f, paint);
    }
}
