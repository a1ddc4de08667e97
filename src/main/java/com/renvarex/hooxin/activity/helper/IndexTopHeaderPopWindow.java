/*
 * Shows a dropdown menu near the top-right of an activity with three entries, each of which starts
 * another activity, and dims the activity window while the menu is open. The constructor builds
 * the popup once. showSpinnerMenu lowers the window alpha to 0.7 before showing the menu. Both
 * hideSpinnerMenu and the dismiss listener set the alpha back to 1, so the dimming is undone
 * however the popup closes. The activity window is the state these paths share.
 */
package com.renvarex.hooxin.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvarex.Zxing.CaptureActivity;
import com.renvarex.hooxin.activity.BusinessesAddActivity;
import com.renvarex.hooxin.activity.FriendsAddActivity;
import com.renvarex.hooxin.adapter.PopWindowMenuAdapter;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页首页右上角的  首页弹窗
 */
public class IndexTopHeaderPopWindow {
    /**
     * 上下文
     */
    private Context context;

    /**
     * Window of the activity passed to the constructor; its alpha attribute is what dims and
     * restores the screen behind the menu.
     */
    private Window window;

    /**
     * Created in the constructor and re-created by showSpinnerMenu only if it is null, so the same
     * popup is reused across show and hide calls.
     */
    private PopupWindow popupWindow;

    public IndexTopHeaderPopWindow(Activity act) {
        this.context = act;
        this.window = act.getWindow();
        // 窗口
        createPopupWindow();
    }
    /**
     * 获取有把柄的窗口
     *
     * @return
     */
    public Window getWindow() {
        return window;
    }
    /**
     * 显示菜单
     */
    public void showSpinnerMenu(View view) {
        if (popupWindow == null) {
            createPopupWindow();
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);
        // With TOP|RIGHT gravity the offsets count from the top-right corner, so the menu sits
        // 15dp in from the right edge and 70dp down from the top, each converted to pixels for the
        // device density.
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DynamicLayoutUtil.dip2px(context,15),
                DynamicLayoutUtil.dip2px(context,70));
    }
    /**
     * 隐藏菜单
     */
    public void hideSpinnerMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 1f;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * 创建弹出窗口
     *
     */
    private void createPopupWindow() {
        final View mPopUpView = LayoutInflater.from(context).inflate(R.layout.popwindow_main_menu, null);
        // The final true makes the popup focusable, so it receives key events such as back and can
        // be dismissed by touching outside it.
        popupWindow = new PopupWindow(mPopUpView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch pass on to the popup's normal handling instead of being
        // consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Runs on any dismissal, including a back press or outside touch that never goes through
        // hideSpinnerMenu, so the window is not left dimmed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;

                getWindow().setAttributes(attributes);
            }
        });
        // Older platform versions only dismiss a PopupWindow on outside touch when it has a
        // background; a transparent color keeps the layout's own look.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.color.transparent));

        ListView lv_pop = (ListView) mPopUpView.findViewById(R.id.lv_pop);

        List<PopWindowMenuAdapter.PopEntity> popEntities = new ArrayList<>();
        // Each entry pairs its label with the click action the adapter runs, and the order they
        // are added here is the order shown.
        PopWindowMenuAdapter.PopEntity scan = new PopWindowMenuAdapter.PopEntity("扫一扫") {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,CaptureActivity.class));
            }
        };
        popEntities.add(scan);
        PopWindowMenuAdapter.PopEntity addCon = new PopWindowMenuAdapter.PopEntity("添加联系人") {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, FriendsAddActivity.class));
            }
        };
        popEntities.add(addCon);
        PopWindowMenuAdapter.PopEntity addBus = new PopWindowMenuAdapter.PopEntity("添加商家") {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BusinessesAddActivity.class));
            }
        };
        popEntities.add(addBus);

        PopWindowMenuAdapter popAdapter = new PopWindowMenuAdapter(context, popEntities);
        lv_pop.setAdapter(popAdapter);

    }
}
