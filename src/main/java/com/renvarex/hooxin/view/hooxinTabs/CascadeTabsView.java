/*
 * Builds a collapsible section in code: a clickable title row with a status dot and an arrow,
 * above a content panel that starts hidden. Each tap on the title flips openClose, swaps the title
 * colour, dot and arrow, and attaches a slide animation to the panel. The opening animation's
 * listener makes the panel visible when it starts, and the closing one sets it GONE when it ends.
 * OpenCascade and CloseCascade force a state by presetting the flag to its opposite and running
 * the same click handler. Callers fill the panel through the addContent methods.
 */
package com.renvarex.hooxin.view.hooxinTabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.huxin.R;

/**
 * 级联选项卡
 */
@SuppressLint("NewApi")
public class CascadeTabsView extends LinearLayout {

    /**
     * True while the panel is meant to be open. It is false after construction, so the first tap
     * opens it.
     */
    private boolean openClose;
    private LinearLayout linear_title;
    private LinearLayout linear_content;
    private TextView tv_title;
    private ImageView iv_img;

    public CascadeTabsView(Context context) {
        this(context, null);
    }

    public CascadeTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CascadeTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // One app_padding value pads both the title row and the content panel on every side.
        int padding = getResources().getDimensionPixelOffset(R.dimen.app_padding);
        linear_title = new LinearLayout(getContext());
        linear_title.setOrientation(LinearLayout.HORIZONTAL);
        linear_title.setGravity(Gravity.CENTER_VERTICAL);
        linear_title.setClickable(true);
        linear_title.setBackgroundResource(R.drawable.button_general_white_selector);
        linear_title.setPadding(padding, padding, padding, padding);
        linear_title.setOnClickListener(titleCLick);
        tv_title = new TextView(getContext());
        tv_title.setText("Title");
        tv_title.setTextSize(16);
        tv_title.setTextColor(getResources().getColor(R.color.font_text_black));
        tv_title.setCompoundDrawablePadding(10);
        tv_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radiobutton_dot_unchecked, 0, 0, 0);
        iv_img = new ImageView(getContext());
        iv_img.setImageResource(R.drawable.button_arrows_open_selector);
        // Weight 1 lets the title text take the row's spare width, which pushes the arrow to the
        // far end.
        linear_title.addView(tv_title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        linear_title.addView(iv_img, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        linear_content = new LinearLayout(getContext());
        linear_content.setOrientation(LinearLayout.VERTICAL);
        linear_content.setGravity(Gravity.CENTER_VERTICAL);
        linear_content.setPadding(padding, padding, padding, padding);
        linear_content.setBackgroundResource(R.drawable.border_cascade_content_shape);
        // The panel starts GONE to match openClose being false. Only the opening animation's start
        // callback makes it visible.
        linear_content.setVisibility(View.GONE);

        addView(linear_title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(10, 0, 10, 0);
        addView(linear_content, lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private OnClickListener titleCLick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag flips first, so the branch below applies the new state: true means checked
            // dot, selected colour and close arrow.
            openClose = !openClose;
            if (openClose) {
                iv_img.setImageResource(R.drawable.button_arrows_close_selector);
                tv_title.setTextColor(getResources().getColor(R.color.font_text_selected));
                tv_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radiobuttom_dot_checked, 0, 0, 0);
                linear_content.setAnimation(openContentAnimation());
            } else {
                iv_img.setImageResource(R.drawable.button_arrows_open_selector);
                tv_title.setTextColor(getResources().getColor(R.color.font_text_black));
                tv_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radiobutton_dot_unchecked, 0, 0, 0);
                // Visibility is left alone here, and the panel stays shown until the closing
                // animation's end callback hides it.
                linear_content.setAnimation(closeContentAnimation());
            }
        }
    };

    /**
     * Presetting false makes the toggle land on open. The handler never reads its View argument,
     * so null is passed. Calling this while already open applies the open state and animation
     * again.
     */
    public void OpenCascade() {
        openClose = false;
        titleCLick.onClick(null);
    }

    /**
     * Presetting true makes the toggle land on closed, running the closing animation even if the
     * panel is already closed.
     */
    public void CloseCascade() {
        openClose = true;
        titleCLick.onClick(null);
    }

    private Animation openContentAnimation() {
        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linear_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return ani;
    }

    private Animation closeContentAnimation() {
        // The panel is set GONE only in onAnimationEnd, so it stays drawn for the whole slide out.
        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bootom);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
               linear_content.setVisibility(View.GONE);
            }
        });
        return ani;
    }

    /**
     * 设置标题
     *
     * @param titleText
     */
    public void setTitleText(String titleText) {
        tv_title.setText(titleText);
    }


    /**
     * 添加字符串
     *
     * @param text 添加一个字符串
     */
    public void addContentString(String text) {
        // Each call appends a new 12sp text to the panel and keeps earlier content. Weight 1
        // shares the panel's spare height among these items.
        TextView tvContent = new TextView(getContext());
        tvContent.setText(text);
        tvContent.setTextSize(12);
        tvContent.setTextColor(getResources().getColor(R.color.font_text_black));
        linear_content.addView(tvContent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * 添加图片
     *
     * @param bitmap
     */
    public void addContentImage(Bitmap bitmap) {
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bitmap);
        // FIT_CENTER scales the bitmap to fit the view's bounds and keeps its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linear_content.addView(iv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * 添加一个View
     *
     * @param view
     */
    public void addContentView(View view) {
        // Unlike the text and image helpers, the added view fills the panel's width.
        linear_content.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
    }


    /**
     * Being static, it holds no reference to a CascadeTabsView. It appends a "Content" text styled
     * like addContentString to whatever LinearLayout it is given.
     */
    public static class contentListener {
        public void addContent(LinearLayout linear_content, Context context) {
            TextView tvContent = new TextView(context);
            tvContent.setText("Content");
            tvContent.setTextSize(12);
            tvContent.setTextColor(context.getResources().getColor(R.color.font_text_black));
            linear_content.addView(tvContent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
