/*
 * Lays out a card-list screen in code: a no-data view and a CouponsListView stacked in one
 * vertical layout on a light grey background. Callers fill the list through getListView and show
 * or hide the no-data view with the boolean setVisibility.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvarex.hooxin.dynamiclayout.view.NoDataRecordView;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class CouponsDetailsView extends LinearLayout {

    private CouponsListView mListView;
    private NoDataRecordView nodataView;

    public CouponsDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public CouponsDetailsView(Context context) {
        this(context, null);
    }

    private void initData(final Context context) {
        setOrientation(LinearLayout.VERTICAL);

        nodataView = new NoDataRecordView(getContext());
        nodataView.setImg(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_nocoupons.png"));
        nodataView.setText("暂时没有卡券哦");
        nodataView.setBackgroundColor(Color.parseColor("#ffffff"));
        nodataView.setVisibility(View.GONE);
        // The no-data view is added first, so when it is shown it sits above the list in the
        // vertical stack.
        addView(nodataView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.parseColor("#f0f0f0"));
        params.leftMargin = params.rightMargin = DisplayUtil.dip2px(context, 13.33f);
        setLayoutParams(params);

        mListView = new CouponsListView(context);
        // The divider colour matches this view's background colour, so each divider reads as a gap
        // between items.
        mListView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        mListView.setDividerHeight(DisplayUtil.dip2px(context, 10.0f));
        addView(mListView, params);
    }

    public CouponsListView getListView() {
        return mListView;
    }

    /** Shows or hides the empty-state view. */
    public void setVisibility(boolean istrue) {
        // This boolean overload is separate from View.setVisibility(int). It changes only the
        // no-data view and never the list or this layout itself.
        if (istrue) {
            nodataView.setVisibility(View.VISIBLE);
        } else {
            nodataView.setVisibility(View.GONE);
        }
    }

}
