// Stand-in for PhotoView: an ImageView with the tap listener and visible-area snapshot callers use (no zoom).
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A single tap on the photo calls the listener. */
    public void setOnClickLisenter(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** What the view shows now, as a bitmap; null before it has a size. */
    public Bitmap getVisibleRectangleBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
