// Stand-in for AndBase's AbListViewHeader: the pull-to-refresh header row with its tips text.
package com.ab.view.pullview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

    private final TextView tipsTextview;

    public AbListViewHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        tipsTextview = new TextView(context);
        // Fixed refreshing text; AndBase's header also shows an arrow, a spinner and pull states.
        tipsTextview.setText("正在刷新...");
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tipsTextview.setPadding(0, padding, 0, padding);
        addView(tipsTextview);
    }

    public TextView getTipsTextview() {
        return tipsTextview;
    }
}
