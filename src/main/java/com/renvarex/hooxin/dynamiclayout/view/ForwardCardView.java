/*
 * Builds a vertical contact-picking screen in code: a 50dp header, a loading bar that starts
 * hidden, then a RelativeLayout holding a full-size ListView with a narrow sort sidebar pinned to
 * its right edge. The constructor stores the context, sets the orientation and tag, and then
 * builds the children in that order. The getters expose the title text, sidebar, search field,
 * list and loading bar so outside code can fill and control them.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.HeaderSdkView;
import com.renvarex.hxsdk.views.LoadingProgressBar;
import com.renvarex.hxsdk.views.SearchEditText;
import com.renvarex.hxsdk.views.SortSideBar;

public class  ForwardCardView extends LinearLayout{

    private TextView mTvTitleView;
    private Context ct;
    private HeaderSdkView headerSdkView;
    private SortSideBar mSortSideBar;
    private SearchEditText edit_search;
    private ListView mListView;
    private LoadingProgressBar mBar;

    public TextView getmTvTitleView() {
        return mTvTitleView;
    }

    public SortSideBar getmSortSideBar() {
        return mSortSideBar;
    }

    public SearchEditText getEdit_search() {
        return edit_search;
    }

    public ListView getmListView() {
        return mListView;
    }

    public LoadingProgressBar getBar() { return mBar;  }

    public ForwardCardView(Context context) {
        super(context);
        ct=context;

        initContentView();
    }


    private void initContentView() {

        setOrientation(LinearLayout.VERTICAL);

        // The screen's label "选择联系人" is stored as the view tag, readable through getTag().
        setTag("选择联系人");

        addView();

    }

    /**
     * A zero-argument overload, separate from the inherited addView(View, ...) calls it makes;
     * their order sets the top-to-bottom order of header, loading bar and list area.
     */
    private void addView() {

        /** 标题*/
        headerSdkView = new HeaderSdkView(ct);
        addView(headerSdkView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(ct, 50)));
        // The title TextView comes from the header rather than being created here, so
        // getmTvTitleView returns the header's own view.
        mTvTitleView = headerSdkView.getTv_title();
        // Turns off the header's right-side items and clears its right drawable by passing null.
        headerSdkView.setRightVisible(false);
        headerSdkView.setRightImageVisible(false);
        headerSdkView.setRightDrawable(null);


        mBar = new LoadingProgressBar(ct);
        // GONE, so the bar takes no space in the column until a caller shows it through getBar().
        mBar.setVisibility(View.GONE);

        addView(mBar,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        RelativeLayout mRelativeLayout=new RelativeLayout(ct);

        addView(mRelativeLayout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));


        /** 联系人*/
        mListView = new ListView(ct);
        // The selector draws the #e6e6e6 rectangle behind a pressed or focused row.
        mListView.setSelector(DynamicLayoutUtil.createShapeToRect("#e6e6e6", 0));

        RelativeLayout.LayoutParams mListParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mRelativeLayout.addView(mListView,mListParams);

        /** 排序侧边栏 */
        mSortSideBar = new SortSideBar(ct);

        // Sidebar 20dp wide, aligned to the right edge with a 5dp right margin. It is added after
        // the list, so RelativeLayout draws it above the list.
        RelativeLayout.LayoutParams  mSortParams = new RelativeLayout.LayoutParams(DynamicLayoutUtil.dip2px(ct, 20), LayoutParams.WRAP_CONTENT);
        mSortParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        mSortParams.setMargins( 0,DynamicLayoutUtil.dip2px(ct, 0),DynamicLayoutUtil.dip2px(ct, 5),DynamicLayoutUtil.dip2px(ct, 0));


        mRelativeLayout.addView(mSortSideBar,mSortParams);


    }
}
