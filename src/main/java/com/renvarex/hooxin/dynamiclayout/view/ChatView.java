/*
 * Builds a chat screen in code as nested layouts: a first container (linear_hide), then a grey
 * main column whose rows run from top to bottom as a yellow top bar, a network notice, a
 * location-sharing notice, a pull-to-refresh message list, an input row with a send button, and a
 * strip of six icon buttons. The constructor runs initContentView, then addView, then
 * init_linear_main. For each row, init_linear_main creates the container, adds it to linear_main,
 * then calls a matching init_ method that reads the same field to fill it, so each container field
 * must be set before its init method runs. No click or data handling is attached here; the public
 * getters hand the built views to outside code for that.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.fragment.ActualLocationFragment;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

/**
 * 聊天界面
 */
public class ChatView extends LinearLayout {

    /**
     * Context from the constructor; every DynamicLayoutUtil call and every view built here reads
     * it, so it is assigned before initContentView starts.
     */
    private Context ct;

    private LinearLayout linear_hide;//(前面遮住title)
     private LinearLayout linear_main;//主要用户填充所有xml

      private RelativeLayout mTop_Rl;

        /**
         * Built as an ImageView, not a TextView, in init_mTop_Rl, and placed at the left of
         * mTop_Rl.
         */
        private ImageView mTv_Top_left;
        private TextView mTv_Top_center;
        private ImageView mIv_Top_right;

      private FrameLayout mFl_Middle;/*中间滑动部分*/

      private LinearLayout linear_tip;/*共享位置提示*/

      private LinearLayout linear_netInterception;/*网络拦截*/
      /**
       * Holds swipe, which wraps mListView.
       */
      private FrameLayout mFrameLayout;/*下拉列表*/

          /**
           * Input row holding mIv_Bottom_Et followed by mIv_Bottom_fasong.
           */
          private LinearLayout btn_more_edit;/*更多板块 编辑*/

            private EditText mIv_Bottom_Et;
            private LinearLayout mIv_Bottom_fasong;/*发送*/
            private ImageView mIv_Bottom_Add;/*添加*/

          /**
           * Wraps mDesContainer, the icon strip placed below the input row.
           */
          private FrameLayout mFrameLayout6;

            /**
             * Horizontal row split into six cells of equal width, one per icon field below.
             */
            private LinearLayout mDesContainer;/*下面*/
              private ImageView mTupian_iv;
              private ImageView mZhuanfa_iv;
              private ImageView mWeiZhi_iv;
              private ImageView mCamera;/*照相*/
              private ImageView mTuijian;/*分享*/
              private ImageView mShouCang;/*收藏*/
      /**
       * Message list, placed as the only child of swipe.
       */
      private ListView mListView;
        public ActualLocationFragment mActualLocationFragment;
      /**
       * Pull-to-refresh wrapper put inside mFrameLayout; exposed through getSwipeRefreshLayout.
       */
      private SwipeRefreshLayout swipe;

    public ImageView getmShouCang() {
        return mShouCang;
    }

    public FrameLayout getmFrameLayout6() {
        return mFrameLayout6;
    }

    public LinearLayout getmDesContainer() {
        return mDesContainer;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipe;
    }

    public RelativeLayout getmTop_Rl() {
        return mTop_Rl;
    }

    public ImageView getmTv_Top_left() {
        return mTv_Top_left;
    }

    public TextView getmTv_Top_center() {
        return mTv_Top_center;
    }

    public ImageView getmIv_Top_right() {
        return mIv_Top_right;
    }

    public FrameLayout getmFl_Middle() {
        return mFl_Middle;
    }

    public LinearLayout getLinear_tip() {
        return linear_tip;
    }

    public LinearLayout getLinear_main() {
        return linear_main;
    }

    public LinearLayout getLinear_hide() {
        return linear_hide;
    }

    public ImageView getmMore() {
        return mMore;
    }

    public ImageView getmWeiZhi_iv() {
        return mWeiZhi_iv;
    }

    public ImageView getmTupian_iv() {
        return mTupian_iv;
    }

    public ImageView getmZhuanfa_iv() {
        return mZhuanfa_iv;
    }

    public ImageView getmCamera() {
        return mCamera;
    }

    public ImageView getmTuijian() {
        return mTuijian;
    }

    public ImageView getmIv_Bottom_Add() {
        return mIv_Bottom_Add;
    }

    public EditText getmIv_Bottom_Et() {
        return mIv_Bottom_Et;
    }

    public LinearLayout getmIv_Bottom_fasong() {
        return mIv_Bottom_fasong;
    }

    private ImageView mMore;/*更多*/

    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    public ListView getmListView() {
        return mListView;
    }

    public LinearLayout getBtn_more_edit() {
        return btn_more_edit;
    }

    public LinearLayout getLinear_netInterception() {
        return linear_netInterception;
    }

    public ActualLocationFragment getmActualLocationFragment() {
        return mActualLocationFragment;
    }

    public Context getCt() {
        return ct;
    }

    /**
     * Stores the context before building, because every init method reads ct. The views the init
     * methods create exist once the constructor returns.
     */
    public ChatView(Context context) {
        super(context);

        ct = context;
        initContentView();
    }


    private void initContentView() {

        addView();

    }

    /**
     * A zero-argument overload, separate from the ViewGroup.addView(View) it calls. linear_hide is
     * added first and linear_main second, which sets their order inside this LinearLayout.
     */
    private void addView() {/*添加*/

        linear_hide = DynamicLayoutUtil.StandardLinearLayout(ct, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, 8);
        // A fixed id, so outside code can find this container with findViewById(1000); the title
        // text uses 10000, so the two ids do not collide.
        linear_hide.setId(1000);
        addView(linear_hide);


        linear_main = DynamicLayoutUtil.StandardLinearLayout(ct, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL, Gravity.NO_GRAVITY, 0, -1);
        // Light grey behind every row, so rows with no colour of their own show it.
        linear_main.setBackgroundColor(Color.parseColor("#f0f0f0"));
        addView(linear_main);

        init_linear_main();
    }

    private void init_linear_main() {


        // Top bar 50dp high in yellow #ffd705; the two RelativeLayout rules are passed to the
        // helper along with it.
        mTop_Rl = DynamicLayoutUtil.StandardRelativeLayout(ct,
                LayoutParams.MATCH_PARENT,
                DynamicLayoutUtil.dip2px(ct, 50),
                "#ffd705",
                RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.ALIGN_PARENT_TOP);

        linear_main.addView(mTop_Rl);

        // The order of the addView calls in this method fixes the top-to-bottom order of the rows;
        // each init_ call comes after its container is added and assigned.
        init_mTop_Rl();



        // Network notice row with a translucent dark colour and 16dp passed for both sides;
        // init_linear_netInterception adds its text.
        linear_netInterception = DynamicLayoutUtil.StandardLinearLayout(ct,
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,
                LinearLayout.HORIZONTAL,
                Gravity.CENTER,
                8,
                0,
                "#66262636",
                DynamicLayoutUtil.dip2px(ct, 16),0,DynamicLayoutUtil.dip2px(ct, 16),0);

        linear_main.addView(linear_netInterception);

        init_linear_netInterception();

        // Location-sharing notice row, 34dp high, in the same translucent colour as the network
        // notice.
        linear_tip = DynamicLayoutUtil.DetailSetLinearLayout(ct, LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(ct, 34),
                LinearLayout.HORIZONTAL, "#66262636",
                Gravity.CENTER, 8, true,
                DynamicLayoutUtil.dip2px(ct, 16), 0, DynamicLayoutUtil.dip2px(ct, 16), 0

        );

        linear_main.addView(linear_tip);

        init_linear_tip();


        // Message area. It gets a zero height followed by a 1, the usual vertical LinearLayout
        // pattern for taking the space the other rows leave.
        mFrameLayout = DynamicLayoutUtil.standardFrameLayout(ct, LayoutParams.MATCH_PARENT, 0, 0, 1, true);

        linear_main.addView(mFrameLayout);
        init_mFrameLayout();



        btn_more_edit = DynamicLayoutUtil.DetailSetLinearLayout(ct, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                LinearLayout.HORIZONTAL, "#f0f0f0",
                Gravity.CENTER_VERTICAL, Gravity.NO_GRAVITY, false,
                0, 0, DynamicLayoutUtil.dip2px(ct, 10), 0);
        linear_main.addView(btn_more_edit);
        // Sets centre-vertical gravity directly on the row so the 34dp edit text and the 34dp send
        // button line up.
        btn_more_edit.setGravity(Gravity.CENTER_VERTICAL);


        init_btn_more_edit();



        // The wrap-content height lets this container take the 50dp height of mDesContainer.
        mFrameLayout6 = DynamicLayoutUtil.standardFrameLayout(ct, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, false);

        linear_main.addView(mFrameLayout6);
        init_mFrameLayout6();






    }

    private void init_mFrameLayout6() {

        // 50dp-high icon row in the same grey as the page, with 7dp and 10dp values passed for its
        // sides.
        mDesContainer  = DynamicLayoutUtil.DetailSetLinearLayout(ct, LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(ct, 50),
                LinearLayout.HORIZONTAL, "#f0f0f0",
                Gravity.CENTER_VERTICAL, Gravity.NO_GRAVITY, false,
                DynamicLayoutUtil.dip2px(ct, 7), DynamicLayoutUtil.dip2px(ct, 10),
                DynamicLayoutUtil.dip2px(ct, 7), DynamicLayoutUtil.dip2px(ct, 10)
        );
        mFrameLayout6.addView(mDesContainer);

        init_mDesContainer();

    }
    /////////////////mDesContainer//////////////////////

    private void init_mDesContainer() {

        // Each cell gets width 0 and a 1, so the six cells share the row's width equally. For
        // example, 360px of inner width gives 60px per cell. The order of the addView calls sets
        // the icons from left to right: tupian_l, camera_l, mWeizhi_l, zhuanfa_l, ShouCang_l,
        // tuijian_l.
        LinearLayout tupian_l = DynamicLayoutUtil.StandardLinearLayout(ct, 0, LayoutParams.WRAP_CONTENT,
                LinearLayout.VERTICAL, Gravity.CENTER,
                0, 1
        );
        mDesContainer.addView(tupian_l);

        init_tupian_l(tupian_l);


        LinearLayout camera_l = DynamicLayoutUtil.StandardLinearLayout(ct, 0, LayoutParams.WRAP_CONTENT,
                LinearLayout.VERTICAL, Gravity.CENTER,
                0, 1
        );

        mDesContainer.addView(camera_l);
        init_camera_l(camera_l);


        LinearLayout mWeizhi_l = DynamicLayoutUtil.StandardLinearLayout(ct, 0, LayoutParams.WRAP_CONTENT,
                LinearLayout.VERTICAL, Gravity.CENTER,
                0, 1
        );

        mDesContainer.addView(mWeizhi_l);
        init_mWeizhi_l(mWeizhi_l);


        LinearLayout zhuanfa_l = DynamicLayoutUtil.StandardLinearLayout(ct, 0, LayoutParams.WRAP_CONTENT,
                LinearLayout.VERTICAL, Gravity.CENTER,
                0, 1
        );

        mDesContainer.addView(zhuanfa_l);
        init_zhuanfa_l(zhuanfa_l);


        LinearLayout ShouCang_l = DynamicLayoutUtil.StandardLinearLayout(ct, 0, LayoutParams.WRAP_CONTENT,
                LinearLayout.VERTICAL, Gravity.CENTER,
                0, 1
        );

        mDesContainer.addView(ShouCang_l);
        init_ShouCang_l(ShouCang_l);

        LinearLayout tuijian_l = DynamicLayoutUtil.StandardLinearLayout(ct, 0, LayoutParams.WRAP_CONTENT,
                LinearLayout.VERTICAL, Gravity.CENTER,
                0, 1
        );

        mDesContainer.addView(tuijian_l);
        init_tuijian_l(tuijian_l);

    }

    private void init_tuijian_l(LinearLayout tuijian_l) {

        // Each icon is 25dp square and gets two asset bitmaps, the _01 file then the _02 file. The
        // returned ImageView is kept in a field so outside code can reach it through its getter.
        mTuijian = DynamicLayoutUtil.standardImageView(
                ct,
                tuijian_l,
                DynamicLayoutUtil.dip2px(ct, 25), DynamicLayoutUtil.dip2px(ct, 25),
                1,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_share_01.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_share_02.png")),
                0, 0, 0, 0);
    }

    private void init_camera_l(LinearLayout camera_l) {

        mCamera = DynamicLayoutUtil.standardImageView(
                ct,camera_l, DynamicLayoutUtil.dip2px(ct, 25), DynamicLayoutUtil.dip2px(ct, 25),
                1,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_camera_01.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_camera_02.png")),
                0,0,0,0);
    }

    /**
     * Despite its parameter name, this receives the ShouCang_l cell from init_mDesContainer, not
     * tuijian_l.
     */
    private void init_ShouCang_l(LinearLayout tuijian_l) {
        mShouCang = DynamicLayoutUtil.standardImageView(
                ct,
                tuijian_l,
                DynamicLayoutUtil.dip2px(ct, 25), DynamicLayoutUtil.dip2px(ct, 25),
                1,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_shoucang_01.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_shoucang_02.png")),
                0, 0, 0, 0);
    }

    private void init_zhuanfa_l(LinearLayout zhuanfa_l) {

         mZhuanfa_iv = DynamicLayoutUtil.standardImageView(
                ct,
                zhuanfa_l,
                DynamicLayoutUtil.dip2px(ct, 25), DynamicLayoutUtil.dip2px(ct, 25),
                1,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_transmit_01.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_transmit_02.png")),
                0, 0, 0, 0);
    }

    private void init_tupian_l(LinearLayout tupian_l) {

        mTupian_iv = DynamicLayoutUtil.standardImageView(
                ct,
                tupian_l,
                DynamicLayoutUtil.dip2px(ct, 25), DynamicLayoutUtil.dip2px(ct, 25),
                1,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_sphotoes_01.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_sphotoes_02.png")),
                0, 0, 0, 0);
    }

    private void init_mWeizhi_l(LinearLayout mWeizhi_l) {

          mWeiZhi_iv = DynamicLayoutUtil.standardImageView(
                ct,
                mWeizhi_l,
                DynamicLayoutUtil.dip2px(ct, 25), DynamicLayoutUtil.dip2px(ct, 25),
                1,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_slocation_01.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_slocation_02.png")),
                0, 0, 0, 0);
    }

    /////////////////mDesContainer//////////////////////

    private void init_btn_more_edit() {



        // Message input, 34dp high, with InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE. Its background
        // shape is built from #e6e6e6 and white with a 5dp value, and it gets 10dp, 15dp and 5dp
        // spacing values from the helper.
        mIv_Bottom_Et= DynamicLayoutUtil.standardEditText(ct,
                LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(ct, 34), Gravity.CENTER_VERTICAL,
                1, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, 10, 14,true,
                DynamicLayoutUtil.createShape(1, "#e6e6e6", "#FFFFFF",
                        DynamicLayoutUtil.dip2px(ct, 5)),
                DynamicLayoutUtil.dip2px(ct, 10),
                DynamicLayoutUtil.dip2px(ct, 0),
                DynamicLayoutUtil.dip2px(ct, 0),
                DynamicLayoutUtil.dip2px(ct, 0),
                DynamicLayoutUtil.dip2px(ct, 15),

                DynamicLayoutUtil.dip2px(ct, 5),
                DynamicLayoutUtil.dip2px(ct, 5),
                DynamicLayoutUtil.dip2px(ct, 5));
        // The keyboard's action key reports IME_ACTION_SEND to any OnEditorActionListener attached
        // through getmIv_Bottom_Et.
        mIv_Bottom_Et.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mIv_Bottom_Et.setHint("请在此输入......");
        mIv_Bottom_Et.setHintTextColor(Color.parseColor("#b2b2b2"));

        btn_more_edit.addView(mIv_Bottom_Et);

        // Send button container, 34dp high to match the edit text, with its content centred by the
        // setGravity call.
        mIv_Bottom_fasong = DynamicLayoutUtil.StandardLinearLayout(ct, LayoutParams.WRAP_CONTENT,
                DynamicLayoutUtil.dip2px(ct, 34), LinearLayout.VERTICAL, Gravity.NO_GRAVITY);
        mIv_Bottom_fasong.setGravity(Gravity.CENTER);
        // Replaces the helper's layout params: it keeps the 34dp height and adds a 3dp right
        // margin so the button does not touch the row's edge.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,DynamicLayoutUtil.dip2px(ct, 34));
        layoutParams1.setMargins(0, 0, DynamicLayoutUtil.dip2px(ct, 3), 0);
        mIv_Bottom_fasong.setLayoutParams(layoutParams1);

        // StateListDrawable built from three rounded shapes, the first yellow #FFD705 and the
        // other two the darker #F0A400. Which view state each shape maps to is decided inside
        // addStateDrawableShape.
        StateListDrawable addStateDrawableShape = DynamicLayoutUtil.addStateDrawableShape(ct,
                DynamicLayoutUtil.createShape(0, "#FFD705", "#FFD705",
                        DynamicLayoutUtil.dip2px(ct, 5)),
                DynamicLayoutUtil.createShape(0, "#F0A400", "#F0A400",
                        DynamicLayoutUtil.dip2px(ct, 5)),
                DynamicLayoutUtil.createShape(0, "#F0A400", "#F0A400",
                        DynamicLayoutUtil.dip2px(ct, 5)));

        mIv_Bottom_fasong.setBackgroundDrawable(addStateDrawableShape);
        // Starts GONE and takes no space, so the edit text has the row to itself until a caller
        // makes the button visible through getmIv_Bottom_fasong.
        mIv_Bottom_fasong.setVisibility(View.GONE);

        btn_more_edit.addView(mIv_Bottom_fasong);

        TextView mTextView=new TextView(ct);

        mTextView.setText("发送");

        mTextView.setTextColor(Color.parseColor("#693900"));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The 15dp side and 5dp vertical padding around the text sets the visible size of the send
        // button.
        mTextView.setPadding(
                DynamicLayoutUtil.dip2px(ct, 15),
                DynamicLayoutUtil.dip2px(ct, 5),
                DynamicLayoutUtil.dip2px(ct, 15),
                DynamicLayoutUtil.dip2px(ct, 5)
                );//发送键

        mIv_Bottom_fasong.addView(mTextView,layoutParams);

    }
    private void init_mFrameLayout() {

        // SwipeRefreshLayout takes a single direct child, so the list is added straight into it
        // and the pull gesture follows the list's scroll position.
        swipe = new SwipeRefreshLayout(ct);
        // Colour of the refresh spinner.
        swipe.setColorSchemeColors(Color.parseColor("#eb6401"));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mListView = DynamicLayoutUtil.standardListView(ct, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, 0);
        // TRANSCRIPT_MODE_NORMAL scrolls the list to the newest item when data changes, but only
        // if the last item was already visible, so a user reading older messages keeps their
        // place.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        swipe.addView(mListView);
        mFrameLayout.addView( swipe);

    }




    /////////////////linear_tip//////////////////////

    private void init_linear_tip() {

        // Location-sharing text in white at size 14, centred.
        linear_tip.addView(DynamicLayoutUtil.StandardTextView(ct, LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, "你正在共享位置", "#ffffff",
                14, Gravity.CENTER, 1, false,
                0, 0, 0, 0));

        // The returned arrow ImageView is not kept in a field; its two asset images are passed in
        // _02 then _01 order, the reverse of the icon strip.
        DynamicLayoutUtil.standardImageView(ct,linear_tip,
                DynamicLayoutUtil.dip2px(ct, 14),
                DynamicLayoutUtil.dip2px(ct, 14),
                Gravity.CENTER_VERTICAL,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_unfold_02.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_unfold_01.png")),
                0, 0, DynamicLayoutUtil.dip2px(ct, 2), 0);
    }

    /////////////////linear_netInterception//////////////////////


    private void init_linear_netInterception() {

        // Disconnection text in white at size 14, with 5dp passed for each side.
        linear_netInterception.addView(DynamicLayoutUtil.StandardTextView(ct,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        "网络连接已断开",
                        "#ffffff",
                        14,
                        Gravity.CENTER,
                        -1,
                        false,
                        DynamicLayoutUtil.dip2px(ct, 5),
                        DynamicLayoutUtil.dip2px(ct, 5),
                        DynamicLayoutUtil.dip2px(ct, 5),
                        DynamicLayoutUtil.dip2px(ct, 5)

                )
        );

    }



    /////////////////mTop_Rl//////////////////////

    private void init_mTop_Rl() {

        // Width is 23+15 = 38dp and height 23dp. After the 15dp right padding below, FIT_XY scales
        // the image into the left 23x23dp, while the tappable bounds stay 38dp wide.
        mTv_Top_left = DynamicLayoutUtil.standardImageView(ct, mTop_Rl,
                DynamicLayoutUtil.dip2px(ct, 23 + 15),
                DynamicLayoutUtil.dip2px(ct, 23),
                ImageView.ScaleType.FIT_XY,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "icon_return_hover.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "icon_return.png")),
                RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.CENTER_VERTICAL,
                DynamicLayoutUtil.dip2px(ct,15),0, 0, 0);

        mTv_Top_left.setPadding(0,0,DynamicLayoutUtil.dip2px(ct,15),0);

        // Title text with default "名称" and size 20, centred in the bar.
        mTv_Top_center = DynamicLayoutUtil.StandardTextView(ct, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, "名称",
                "#693900", 20, Gravity.CENTER, true,
                RelativeLayout.CENTER_IN_PARENT, DynamicLayoutUtil.dip2px(ct, 0), DynamicLayoutUtil.dip2px(ct, 0));


        // The id must be set before rParams is built, because LEFT_OF reads
        // mTv_Top_center.getId(). Without an id, getId returns View.NO_ID and the rule would not
        // anchor to the title.
        mTv_Top_center.setId(10000);
        mTop_Rl.addView(mTv_Top_center);

        // Icon placed to the left of the title and started as GONE. It lives only inside mTop_Rl;
        // no field or getter refers to it.
        ImageView call_icon = new ImageView(ct);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.LEFT_OF, mTv_Top_center.getId());
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        call_icon.setLayoutParams(rParams);
        call_icon.setImageBitmap(DynamicLayoutUtil.getImageFromAssetsDpi(ct, "call_icon.png"));
        call_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        call_icon.setVisibility(View.GONE);
        mTop_Rl.addView(call_icon);




        // Right-hand button, 27dp square, aligned to the parent's right and centred vertically,
        // with 17dp passed in its last spacing arguments.
        mIv_Top_right = DynamicLayoutUtil.standardImageView(ct, mTop_Rl,
                DynamicLayoutUtil.dip2px(ct, 27),
                DynamicLayoutUtil.dip2px(ct, 27),
                ImageView.ScaleType.FIT_XY,
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_pd_02.png")),
                new BitmapDrawable(DynamicLayoutUtil.getBitmapFromAssets(ct, "btn_pd_01.png")),
                RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.CENTER_VERTICAL,
                0,
                0,
                DynamicLayoutUtil.dip2px(ct, 17),0
                );

    }





}
