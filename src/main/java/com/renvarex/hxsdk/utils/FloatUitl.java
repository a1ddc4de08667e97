/*
 * Shows a draggable floating icon in a system overlay window while a call window is put aside.
 * showFloat creates the view and layout params, and the touch listener moves the window by
 * changing those params. hideFloat removes the view. The position is loaded from shared
 * preferences when the icon is shown and saved after each drag. A short tap hides the icon and, if
 * a call is active, reopens either the full or the half call popup depending on the flag given to
 * showFloat.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

public class FloatUitl {
    private static FloatUitl instance;

    private FloatUitl() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards, with
     * no locking.
     */
    public static FloatUitl getInstance() {
        if (instance == null)
            instance = new FloatUitl();
        return instance;
    }

    private ImageView iView;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    private Context context;

    /**
     * Set only by showFloat and hideFloat, so it reflects those calls rather than querying the
     * window manager.
     */
    public boolean isShow = false;

    /**
     * Chooses the popup a tap restores: true gives CallWindowFullUtil, false gives CallWindowUtil.
     */
    private boolean mFullOrHalf = false;

    /**
     * Pair each call with hideFloat: the view and manager fields are overwritten here, so
     * hideFloat can only remove the latest view.
     */
    public void showFloat(Context mContext,boolean fullOrHalf) {
        isShow = true;
        context = mContext;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();

        // On API levels above 18 the window uses the toast type; on 18 and below it uses the phone
        // type.
        if(Build.VERSION.SDK_INT> 18){
            mLayoutParams.type =WindowManager.LayoutParams.TYPE_TOAST;
        }else{
            mLayoutParams.type =WindowManager.LayoutParams.TYPE_PHONE;

        }
        // Not focusable and not touch-modal, so key input and touches outside the icon still reach
        // the windows underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.TOP;
        mLayoutParams.format = PixelFormat.RGBA_8888;

        iView = new ImageView(mContext);
        iView.setImageDrawable(
                DynamicLayoutUtil.getStateDrawable(mContext, "icon_laidian_xf02.png", "icon_laidian_xf02.png",
                        "icon_laidian_xf02.png", "icon_laidian_xf01.png"));

        iView.setOnTouchListener(ontouch);

        // The saved point becomes the window offset below; ACTION_UP writes the moved offset back
        // after a drag.
        Point point = SdkSharedPreferenceGetData.getHooXinFloatPosition(mContext);


        // A 66.67 dp square, converted to pixels for the screen density.
        mLayoutParams.width = DisplayUtil.dip2px(mContext, 66.67f);
        mLayoutParams.height = DisplayUtil.dip2px(mContext, 66.67f);
        mLayoutParams.x = point.x;
        mLayoutParams.y = point.y;
        mWindowManager.addView(iView, mLayoutParams);
        mFullOrHalf = fullOrHalf;
    }

    /**
     * Calling it again only clears isShow, because the manager is set to null once the view has
     * been removed.
     */
    public void hideFloat() {
        isShow = false;
        if (mWindowManager != null) {
            if (iView != null) {
                mWindowManager.removeView(iView);
                iView = null;
            }
            mWindowManager = null;
        }
    }
    private View.OnTouchListener ontouch = new View.OnTouchListener() {

        // Gesture state kept between events: the raw finger position at down, the latest move
        // position, the window offset at down and the down time.
        int lastX;
        int lastY;
        int paramX;
        int paramY;
        int firstX;
        int firstY;
        long lastTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    firstX = (int) event.getRawX();
                    firstY = (int) event.getRawY();
                    lastX = firstX;
                    lastY = firstY;
                    paramX = mLayoutParams.x;
                    paramY = mLayoutParams.y;
                    lastTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Ignores moves whose raw position, cut to whole pixels, has not changed,
                    // which avoids needless layout updates.
                    if (lastX == (int) event.getRawX() && lastY == (int) event.getRawY())
                        break;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    int dx = (int) event.getRawX() - firstX;
                    int dy = (int) event.getRawY() - firstY;
                    // After the finger has travelled sideways more than a third of the icon width,
                    // moves within 50 px of either screen edge are dropped. Example: on a 1080 px
                    // screen with the finger at x=1040, 1080-1040=40<50, so the window stays where
                    // it is.
                    if (Math.abs(dx) > (v.getWidth() / 3)) {
                        int width = DisplayUtil.getScreenWidth(context);
                        if (width - lastX < 50 || lastX < 50) {
                            break;
                        }
                    }
                    // The offset is computed from the offset at down plus the total finger travel,
                    // not added up step by step, so no error builds up across moves.
                    mLayoutParams.x = paramX + dx;
                    mLayoutParams.y = paramY + dy;
                    mWindowManager.updateViewLayout(v, mLayoutParams);
                    break;
                // A release counts as a tap when the finger ended within 20 px of the down point
                // on both axes in under 200 ms; any other release ends a drag.
                case MotionEvent.ACTION_UP:
                    // A short tap hides the float and brings the call window back
                    if (Math.abs(event.getRawX() - firstX) <= 20.0f && Math.abs(event.getRawY() - firstY) <= 20.0f
                            && (System.currentTimeMillis() - lastTime) < 200) {
                        int[] location = new int[2];
                        iView.getLocationOnScreen(location);
                        int y = location[1];
                        // hideFloat runs first and sets iView to null; the popup is reopened only
                        // while CallInfo reports a call.
                        hideFloat();
                        if (CallInfo.isCalling()) {
                            if(mFullOrHalf){
                                CallWindowFullUtil.getInstance().reShowPopupWindow();
                            }else{
                                CallWindowUtil.getInstance().reShowPopupWindow();
                            }
                        }
                        break;
                    }
                    // Reached only after a drag, so a tap never overwrites the saved position.
                    SdkSharedPreferenceSetData.setHooXinFloatPosition(context,
                            new Point(mLayoutParams.x, mLayoutParams.y));
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the whole gesture, from down to up, going to this
            // listener.
            return true;
        }

    };
}
