/*
 * Builds and drives the full-screen call window: a black root with a media area on top (still
 * image, looping muted video or map), a title row with the avatar and unread badge, and a bottom
 * menu that shows either the ringing controls or the in-call controls. The constructor fixes the
 * talker, type and send mode, then initView lays out the views and calls setLayoutContent with
 * CallInfo.status to pick the menu. Outside callers then fill it through setPhoneTv, setStatusTv,
 * setHeadIv, setIMG, setVideo, setMap and setNotDisturbContent. Menu buttons answer, end or hide
 * the call through PhoneStatusUtils, CallInfo and CallWindowFullUtil, or open chat screens with
 * the current talker.
 */
package com.renvarex.hxsdk.views.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.CallMenuActivity;
import com.renvarex.hxsdk.activity.ChatActivity;
import com.renvarex.hxsdk.activity.SdkBaseActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.adapter.PopWindowMenuAdapter;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.dbhelper.SdkNotDisturbDao;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.manager.SdkTalkListManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CallInfo;
import com.renvarex.hxsdk.utils.CallWindowFullUtil;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.FloatUitl;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.M;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PhoneStatusUtils;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.U;
import com.renvarex.hxsdk.views.FloatMapView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 电话窗口的主view
 */
public class PhoneWindowView extends FrameLayout {

    private final String TAG = PhoneWindowView.class.getSimpleName();

    private String mTalkPhone;
    /**
     * Computed in the constructor and again by refreshSendMode, then passed in every chat intent
     * and in the not-disturb sendText call, so a stale value reaches all of them.
     */
    private int mSendMode;
    private int mTalkUid;
    private int mTalkUtype;
    private String mTalkName = "";

    private FrameLayout content_layout;
    private FrameLayout frame_img;
    private ImageView close_iv; // 关闭按钮
    private ImageView head_iv;

    /**
     * Created hidden and added to the root, not to frame, so it sits above every other layer of
     * the window.
     */
    private ImageView iv;//动画小窗口
    private Context context;
    private FrameLayout frame;

    private CallMenuView callMenuView;
    private RingMenuView ringMenuView;
    private TextView tv_Ttile;
    private TextView unread_message_count_tv; // 聊天界面未读消息总数
    private static String downloadFile = "";
    /**
     * Last unread count read from SdkTalkListManager. It is zeroed locally by setRead without
     * touching storage.
     */
    private int unread;

    private ImageView coupons_iv;//右侧优惠券按钮

    /**
     * Built lazily by the first showSpinnerMenu and reused after that, so the not-disturb list is
     * read from the database only once per view.
     */
    private PopupWindow popupWindow;
    /**
     * Screen position of the anchor, captured on the first show while both values are still zero
     * and reused for every later show.
     */
    int[] location = new int[2];
    /**
     * Cached measured height of the popup content. null means it has not been measured yet.
     */
    Integer myHeight = null;
    /**
     * Created once and reused: setVideo puts it back into frame_img, and setIMG and setMap drop it
     * by clearing frame_img.
     */
    private VideoView mMovieView;
    /**
     * Hidden banner that becomes visible only when setNotDisturbContent is called.
     */
    private FrameLayout frame_notDisturb;
    private TextView tv_notDisturb;


    /**
     * The talker phone and type set here stay fixed for the life of the view. Only the send mode
     * can be recomputed later.
     */
    public PhoneWindowView(Context context, String talker, int talkType, int uid) {
        super(context);
        this.context = context;
        mSendMode = M.getDefaultSendMode(context, 1, talker, talkType);
        mTalkUtype = talkType;
        mTalkUid = uid;
        mTalkPhone = talker;

        initView();
    }


    /**
     * Builds the view tree. Children added later draw above earlier ones, so the order here sets
     * the layering: background image and video, then mask, then title row, then menu, and finally
     * the float icon, coupon button and banner on the root.
     */
    private void initView() {
        frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.parseColor("#000000"));
        // -1 and -2 in these LayoutParams are MATCH_PARENT and WRAP_CONTENT.
        LayoutParams p = new LayoutParams(-1, -1);
        addView(frame, p);

        frame_img = new FrameLayout(getContext());
        frame_img.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "laidian_full.png"));
        // The same params object sizes both frame_img inside frame and the default PhotoView
        // inside frame_img, giving both a height of 480dp.
        LayoutParams frame_img_param = new LayoutParams(-1, DisplayUtil.dip2px(context, 480));
        frame.addView(frame_img, frame_img_param);

        PhotoView bg_iv = new PhotoView(context);
        bg_iv.setBackgroundColor(0xff000000);
        bg_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        bg_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "laidian_full.png"));
        frame_img.addView(bg_iv, frame_img_param);

        //videoView
        mMovieView = new VideoView(context);
        // Stays GONE until setVideo makes it visible and attaches it again.
        mMovieView.setVisibility(View.GONE);
        LayoutParams lp_video = new LayoutParams(-1, -1);
        lp_video.gravity = Gravity.CENTER;
        frame_img.addView(mMovieView, lp_video);

        // Added after frame_img, so the mask asset covers the image or video while the title and
        // menu are drawn above it.
        View view = new View(context);
        LayoutParams lp_bg = new LayoutParams(-1, -1);
        view.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "mask.png"));
        frame.addView(view, lp_bg);

        LinearLayout title_layout = new LinearLayout(context);
        title_layout.setOrientation(LinearLayout.HORIZONTAL);
        title_layout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams title_lp = new LayoutParams(-2, -2);
        title_lp.gravity = Gravity.TOP;
        int padding = DisplayUtil.dip2px(context, 20);
        title_lp.leftMargin = padding;
        title_lp.topMargin = padding;
        title_lp.rightMargin = padding;
        frame.addView(title_layout, title_lp);

        int w = DisplayUtil.dip2px(context, 53.33f);
        FrameLayout mFrameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams mFrameLp = new LinearLayout.LayoutParams(w, w);
        title_layout.addView(mFrameLayout, mFrameLp);

        head_iv = new ImageView(context);
        FrameLayout.LayoutParams head_iv_lp = new FrameLayout.LayoutParams(w, w);

        // The same 0.66dp value goes into the oval shape and into the avatar's padding, so the
        // picture sits inside the oval background.
        padding = DisplayUtil.dip2px(context, 0.66f);
        head_iv.setBackgroundDrawable(
                DynamicLayoutUtil.createShape(padding, "#ffffff",
                        "#00000000", 0, GradientDrawable.OVAL));
        head_iv.setPadding(padding, padding, padding, padding);
        mFrameLayout.addView(head_iv, mFrameLp);

        // 20dp red oval placed at the top-right corner of the 53.33dp avatar frame, as a count
        // badge over the avatar.
        int size = DisplayUtil.dip2px(context, 20);
        unread_message_count_tv = new TextView(context);
        LayoutParams mLayoutParams = new LayoutParams(size, size);
        unread_message_count_tv.setBackgroundDrawable(
                DynamicLayoutUtil.createShape(0, null,
                        "#ff0000", 0, GradientDrawable.OVAL));
        unread_message_count_tv.setTextSize(10);
        unread_message_count_tv.setTextColor(0xffffffff);
        unread_message_count_tv.setGravity(Gravity.CENTER);
        mLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mFrameLayout.addView(unread_message_count_tv, mLayoutParams);

        tv_Ttile = new TextView(context);
        tv_Ttile.setTextColor(Color.WHITE);
        tv_Ttile.setTextSize(13.33f);
        tv_Ttile.setMaxEms(32);
        tv_Ttile.setText("-");
        tv_Ttile.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(-2, -2);
        tv_params.leftMargin = DisplayUtil.dip2px(context, 16.67f);
        title_layout.addView(tv_Ttile, tv_params);

        content_layout = new FrameLayout(context);
        // Fixed 293.33dp menu area at the bottom, lifted by the status bar height. That height is
        // 0 when the reflection lookup fails.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, DisplayUtil.dip2px(context, 293.33f));
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = getStatusBarHeight();
        frame.addView(content_layout, params);
        // Has to run after content_layout exists, because setLayoutContent clears it and fills it
        // with the chosen menu.
        setLayoutContent(CallInfo.status);

        iv = new ImageView(context);
        iv.setImageDrawable(DynamicLayoutUtil.getStateDrawable(context,
                "icon_float_02.png", "icon_float_02.png", "icon_float_02.png", "icon_float_01.png"));

        iv.setVisibility(View.GONE);

        LayoutParams iv_params = new FrameLayout.LayoutParams(
                DisplayUtil.dip2px(context, 66.67f),
                DisplayUtil.dip2px(context, 66.67f));

        addView(iv, iv_params);


        // Tapping the avatar clears the badge first and then opens the host activity in a new,
        // cleared task, naming ChatActivity under extra.className and passing the talker as a
        // contact.
        head_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRead();
                Intent intent = new Intent(context, SdkHuxinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // The talker phone fills the first two constructor arguments, and the type is
                // boxed to match the constructor.
                SdkContacts sdkContacts = new SdkContacts(mTalkPhone,
                        mTalkPhone, Integer.valueOf(mTalkUtype));
                intent.putExtra("INTENT_CONTACT", sdkContacts);

                intent.putExtra("extra.className", ChatActivity.class.getName());
                context.startActivity(intent);
            }
        });
        // Initial badge state: a count of 0 hides it. The text is set in both cases, capped at
        // "99+" for any count over 99 (for example 120 shows "99+", 7 shows "7").
        unread = SdkTalkListManager.queryNoReadMessageNum(context, SdkSharedPreferenceGetData.getMyPhone(context), mTalkPhone);
        if (unread == 0) {
            unread_message_count_tv.setVisibility(View.GONE);
        } else {
            unread_message_count_tv.setVisibility(View.VISIBLE);
        }
        unread_message_count_tv.setText(unread > 99 ? "99+" : String.valueOf(unread));

        FrameLayout frame_quan = new FrameLayout(getContext());
        padding = DynamicLayoutUtil.dip2px(getContext(), 20);
        frame_quan.setPadding(padding, padding, padding, padding);
        coupons_iv = new ImageView(getContext());
        coupons_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_quan.png"));
        // Starts GONE, so it takes no space. setCouponsIvVisible switches between VISIBLE and
        // INVISIBLE only.
        coupons_iv.setVisibility(GONE);//目前暂未显示
        frame_quan.addView(coupons_iv, DisplayUtil.dip2px(context, 53.67f), DisplayUtil.dip2px(context, 53.67f));
        LayoutParams frame_quan_params = new FrameLayout.LayoutParams(-2, -2);
        frame_quan_params.rightMargin = DynamicLayoutUtil.dip2px(getContext(), 20);
        frame_quan_params.topMargin = DynamicLayoutUtil.dip2px(getContext(), 100);
        frame_quan_params.gravity = Gravity.RIGHT;
        addView(frame_quan, frame_quan_params);

        //勿扰模式
        frame_notDisturb = new FrameLayout(getContext());
        padding = DynamicLayoutUtil.dip2px(getContext(), 20);
        frame_notDisturb.setPadding(padding, padding, padding, padding);
        // Shown by setNotDisturbContent.
        frame_notDisturb.setVisibility(View.GONE);
        tv_notDisturb = new TextView(getContext());
        tv_notDisturb.setTextColor(Color.parseColor("#693900"));
        tv_notDisturb.setTextSize(13.3f);
        tv_notDisturb.setGravity(Gravity.CENTER);
        // The 35dp left padding plus the 10dp left margin give 45dp, which equals the icon width,
        // so the text starts just past the 45dp icon drawn at the top-left of the same frame.
        tv_notDisturb.setPadding(DynamicLayoutUtil.dip2px(getContext(), 35),
                DynamicLayoutUtil.dip2px(getContext(), 8),
                DynamicLayoutUtil.dip2px(getContext(), 7),
                DynamicLayoutUtil.dip2px(getContext(), 8));
        tv_notDisturb.setBackgroundDrawable(DynamicLayoutUtil.createShape(1, "#ffd705", "#ffd705", DynamicLayoutUtil.dip2px(getContext(), 5)));
        FrameLayout.LayoutParams lp_notDisturb = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 200), -2);
        lp_notDisturb.topMargin = DynamicLayoutUtil.dip2px(getContext(), 15);
        lp_notDisturb.leftMargin = DynamicLayoutUtil.dip2px(getContext(), 10);
        frame_notDisturb.addView(tv_notDisturb, lp_notDisturb);
        ImageView iv_notDisturb = new ImageView(getContext());
        iv_notDisturb.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_notDisturb.png"));
        frame_notDisturb.addView(iv_notDisturb, new FrameLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 45), DynamicLayoutUtil.dip2px(getContext(), 45), Gravity.LEFT | Gravity.TOP));
        params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Banner is centred horizontally, 163dp from the top of the window.
        params.topMargin = DynamicLayoutUtil.dip2px(getContext(), 163);
        addView(frame_notDisturb, params);
    }


    /**
     * 创建勿扰回复菜单
     */
    private void createPopupWindow() {


        // Builds the not-disturb reply popup: a list with one entry per stored reply for the
        // current user. Each entry sends its reply to the talker when tapped.
        LinearLayout l = new LinearLayout(getContext());
        int padding = DynamicLayoutUtil.dip2px(getContext(), 1);
        l.setPadding(padding, padding, padding, padding);
        l.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_nodisturb_full.9.png"));

        ListView lv = new ListView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 100), -1);
        lp.bottomMargin = DynamicLayoutUtil.dip2px(getContext(), 3);
        l.addView(lv, lp);
        // The fourth argument makes the popup focusable, so it takes key and touch focus while it
        // is shown.
        popupWindow = new PopupWindow(l, -2, -2, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });


        // A non-null background is what lets PopupWindow dismiss on outside touches and the back
        // key. Transparent keeps the nine-patch frame as the only visible background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));


        List<PopWindowMenuAdapter.PopEntity> list = new ArrayList<PopWindowMenuAdapter.PopEntity>();

        // Reads the replies stored under user_id equal to my phone and closes the database before
        // building entries. An empty result gives an empty menu.
        SdkNotDisturbDao dao = new SdkNotDisturbDao(getContext());
        dao.startReadableDatabase();
        List<NotDisturb> list_X = dao.queryList("user_id=?",
                new String[]{SdkSharedPreferenceGetData.getMyPhone(getContext())});
        dao.closeDatabase();
        // Each entry holds its own row object and its own lastTime. Because the popup is reused,
        // that throttle survives between shows.
        for (NotDisturb xiu : list_X) {
            PopWindowMenuAdapter.PopEntity p = new PopWindowMenuAdapter.PopEntity(xiu.getContent()) {
                // Starts at 0, so the first tap on an entry always sends.
                long lastTime;

                @Override
                public void onClick(View v) {
                    PhoneWindowView.this.popupWindow.dismiss();
                    // Stamps my phone into the row before it is serialized. The whole row is sent
                    // as JSON text.
                    xiu.setPhone(SdkSharedPreferenceGetData.getMyPhone(PhoneWindowView.this.context));
                    // 5秒内不重复发送
                    if (System.currentTimeMillis() - lastTime >= 5000) {

                        // Sends the row as JSON with the talker, type and current send mode. A
                        // second tap on the same entry within 5000ms only dismisses the popup.
                        JWrapper.getInstance(PhoneWindowView.this.getContext()).sendText(4,
                                mTalkPhone, mTalkUtype, GsonUtils.getGson().toJson(xiu), 0, mSendMode);

                        lastTime = System.currentTimeMillis();
                    }
                }
            };
            list.add(p);

        }


        // Entries carry their own click handlers, and the adapter only displays them.
        PopWindowMenuAdapter adapter = new PopWindowMenuAdapter(getContext(), list);
        lv.setAdapter(adapter);

    }


    /**
     * Toggles the not-disturb popup above the anchor view, creating it on the first call.
     */
    public void showSpinnerMenu(View view) {

        if (popupWindow == null) {
            createPopupWindow();

        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            // Only the first call reads the anchor position. If the anchor moves later, the popup
            // still opens at the old spot.
            if (location[0] == 0 && location[1] == 0) {
                view.getLocationOnScreen(location);
            }
            // y is the anchor top minus three popup heights minus 25dp. For example, anchor
            // y=1500px, popup height 200px and 25dp=75px at density 3 give 1500-600-75=825px.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
                    location[1] - getFillHeight() * 3 - DynamicLayoutUtil.dip2px(getContext(), 25));
        }


    }


    /**
     * Measures the popup content once with UNSPECIFIED specs, so it gets its natural size, and
     * caches the result. It needs popupWindow to exist, which showSpinnerMenu ensures before
     * calling it.
     */
    public int getFillHeight() {
        if (myHeight == null) {

            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            popupWindow.getContentView().measure(w, h);


            myHeight = popupWindow.getContentView().getMeasuredHeight();
        }

        return myHeight;
    }


    /**
     * 获取系统状态栏高度
     */
    public int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection, then
            // turns it into pixels through the resources.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            // Any failure in the lookup leaves the result at 0, so the menu then gets no bottom
            // margin.
            e1.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * 展现图片
     */
    public void setIMG(final String url, final OnClickListener onClickListener) {
        // Posted to frame_img so the swap runs on the UI thread after pending layout. It replaces
        // whatever frame_img holds, video or map included.
        frame_img.post(new Runnable() {

            @Override
            public void run() {

                // Clearing the frame detaches mMovieView too, so a later setVideo with the same
                // path loads it again.
                frame_img.removeAllViews();

                PhotoView bg_iv = new PhotoView(context);
                bg_iv.setBackgroundColor(0xff000000);
                bg_iv.setScaleType(ImageView.ScaleType.FIT_XY);
                bg_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "laidian_full.png"));
                frame_img.addView(bg_iv, -1, -1);

                // The click goes to the PhotoView itself, and the library's listener setter is
                // spelled this way.
                if (onClickListener != null) {
                    bg_iv.setOnClickLisenter(onClickListener);
                }

                int size = DisplayUtil.getScreenWidth(context);
                // The bundled asset shows until Picasso finishes. fit() scales the download to the
                // PhotoView's measured size.
                PicassoUtils.loadImage(url, context, "laidian_full.png")
                        .fit()
                        .into(bg_iv);
            }
        });

    }

    private static boolean isFirstPlayer = false;
    private static int currentPosition = 0;

    private String _LastIMGUrl = "";

    /**
     * 展现视频
     */
    public void setVideo(final String filePath, final Uri fileUri, final OnClickListener onClickListener) {
        // Shows a looping muted video in the media area. The path is used to detect repeat calls,
        // and the Uri, when given, is the actual source.
        frame_img.post(new Runnable() {

            @Override
            public void run() {
                // The path part of the Uri is used only when filePath is null.
                String url = filePath == null ? fileUri.getPath() : filePath;

                // Skips the reload only when the video view is already attached and the path is
                // unchanged. For example, calling with "a.mp4" twice keeps playing, while setIMG
                // in between forces a reload.
                if (!(mMovieView.getParent() == frame_img && _LastIMGUrl.equals(url))) {

                    _LastIMGUrl = url;

                    frame_img.removeAllViews();

                    // The default image becomes the frame background, so it shows behind the video
                    // until playback starts.
                    Drawable drawable = DynamicLayoutUtil.getDrawableFromAssets(context, "laidian_full.png");                //默认一张背景图片

                    frame_img.setBackgroundDrawable(drawable);
                    mMovieView.setVisibility(View.VISIBLE);
                    mMovieView.requestFocus();

                    frame_img.addView(mMovieView, -1, -1);
                    // A Uri wins over filePath as the source, while filePath still decides which
                    // file onError deletes.
                    if (fileUri != null) {
                        mMovieView.setVideoURI(fileUri);
                    } else {
                        mMovieView.setVideoPath(filePath);
                    }
                    //开始监听
                    setListener(filePath);

                    //无网络时重置首次播放标记
                    if (!CommonUtils.isNetworkAvailable(context)) {
                        // The flag is static, so clearing it affects every instance of this view.
                        isFirstPlayer = false;
                    }

                    if (onClickListener != null) {
                        frame_img.setOnClickListener(onClickListener);
                    }

                }
            }
        });


    }

    //监听
    private void setListener(final String filePath) {
        // Registers playback handlers each time a new video is loaded, replacing the previous
        // ones.
        mMovieView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    mp.start();
                    mp.setVolume(0, 0);//设置音量0
                    mp.setLooping(true);
                } catch (IllegalStateException e) {
                    LogUtils.e("mm", "Exception...");
                }
            }
        });

        // On a playback error the local file at filePath is deleted when a path was given.
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        mMovieView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (filePath != null) {
                    File file = new File(filePath);
                    file.delete();
                }
                return true;
            }
        });
    }

    /**
     * 位置
     */
    public void setMap(final String location, final OnClickListener onClickListener) {
        // Replaces the media area with a map view centred on the given location string. Like
        // setIMG, it detaches the video view.
        frame_img.post(new Runnable() {
            @Override
            public void run() {
                frame_img.removeAllViews();
                FloatMapView mapView = new FloatMapView(getContext());
                // The map view gets onCreate with no saved state before setLocation.
                mapView.onCreate(null);
                mapView.setLocation(location, onClickListener);
                frame_img.addView(mapView, -1, -1);
            }
        });
    }


    /**
     * Rebuilds the bottom menu: status 1 gives the ringing menu, and 2 or any other value gives
     * the in-call menu. Each call creates a fresh menu view and a fresh close button, and only the
     * field of the menu just built is replaced.
     */
    public void setLayoutContent(int status) {
        View view;

        switch (status) {
            case 1:
                view = getRingMenuView();
                break;
            case 2:
                view = getCallMenuView();
                break;
            default:
                view = getCallMenuView();
                break;
        }

        // Drops the old menu and the old close button, so repeated calls never stack them.
        content_layout.removeAllViews();
        LayoutParams params = new LayoutParams(-1, -1);
        content_layout.addView(view, params);

        // The close button hides the full window without ending the call. It brings up the
        // floating window only while CallInfo reports a call in progress.
        close_iv = new ImageView(context);
        LayoutParams close_iv_params = new LayoutParams(DisplayUtil.dip2px(context, 40), DisplayUtil.dip2px(context, 40));
        close_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "shangla_all.png"));
        close_iv_params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        content_layout.addView(close_iv, close_iv_params);//缩放按钮

        close_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CallWindowFullUtil.getInstance().hidePopupWindow();//不做挂机动作，直接隐藏窗口，显示悬浮窗

                if (CallInfo.isCalling()) {
                    FloatUitl.getInstance().showFloat(context, true);

                }
            }
        });

    }

    /**
     * Builds the ringing menu and stores it in ringMenuView. The field keeps it even after the
     * in-call menu replaces it on screen, so setPhoneTv and setStatusTv still write to it.
     */
    private RingMenuView getRingMenuView() {
        ringMenuView = new RingMenuView(context);
        ringMenuView.setCallListener(new OnClickListener() {//接听
            @Override
            public void onClick(View v) {
                // Answers, records status 2 and switches to the in-call menu. The switch has to
                // happen first, so callMenuView refers to the new menu before the name is copied.
                PhoneStatusUtils.answer(context);
                CallInfo.status = 2;
                setLayoutContent(CallInfo.status);//切换成接通界面

                // The new in-call menu starts with no name, so when the call belongs to this
                // window the name shown on the ringing menu (maybe a contact name from setPhoneTv)
                // is copied over.
                if (CallInfo.getTalker().equals(mTalkPhone)) {
                    String phoneNumber = null;
                    if (ringMenuView != null) {
                        phoneNumber = ringMenuView.getPhoneTv().getText().toString();
                    }
                    if (!U.isEmptyString(phoneNumber)) {
                        if (callMenuView != null) {
                            callMenuView.getPhoneTv().setText(phoneNumber);//更换昵称
                        }
                    }
                }
            }
        });

        ringMenuView.setRefuseListener(new OnClickListener() {//拒接
            @Override
            public void onClick(View v) {
                // Ends the call and hides the window either way. When CallInfo still reports a
                // call, it first records state 4 with the same direction and talker and zeroed
                // trailing values.
                PhoneStatusUtils.endCall(context);

                if (!CallInfo.isCalling()) {
                    CallWindowFullUtil.getInstance().hidePopupWindow();
                } else {
                    CallInfo.set(CallInfo.getDirection(), 4, CallInfo.getTalker(), 0, 0);
                    CallWindowFullUtil.getInstance().hidePopupWindow();
                }

            }
        });
        // Opens or closes the not-disturb reply popup, anchored at the tapped button.
        ringMenuView.setMianDaRaoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerMenu(v);
            }
        });
        ringMenuView.setLocationListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This and the next three buttons open CallMenuActivity through the host activity
                // with the talker, type, send mode and an action code. They differ only in the
                // code (110, 112, 111, 113) and in which context starts the activity.
                Intent intent = new Intent(v.getContext(), SdkHuxinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("hisPhone", mTalkPhone);
                intent.putExtra("mtype", mTalkUtype);
                intent.putExtra("sendMode", mSendMode);
                intent.putExtra("action", 110);
                intent.putExtra("extra.className", CallMenuActivity.class.getName());
                v.getContext().startActivity(intent);
            }
        });
        //图片
        ringMenuView.setPicListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SdkHuxinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("hisPhone", mTalkPhone);
                intent.putExtra("mtype", mTalkUtype);
                intent.putExtra("sendMode", mSendMode);
                intent.putExtra("action", 112);
                intent.putExtra("extra.className", CallMenuActivity.class.getName());
                context.startActivity(intent);
            }
        });
        //语音
        ringMenuView.setPepListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SdkHuxinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("hisPhone", mTalkPhone);
                intent.putExtra("mtype", mTalkUtype);
                intent.putExtra("sendMode", mSendMode);
                intent.putExtra("action", 111);
                intent.putExtra("extra.className", CallMenuActivity.class.getName());
                context.startActivity(intent);
            }
        });
        //视频
        ringMenuView.setTuijianListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SdkHuxinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("hisPhone", mTalkPhone);
                intent.putExtra("mtype", mTalkUtype);
                intent.putExtra("sendMode", mSendMode);
                intent.putExtra("action", 113);
                intent.putExtra("extra.className", CallMenuActivity.class.getName());
                context.startActivity(intent);
            }
        });


        return ringMenuView;
    }


    /**
     * Builds the in-call menu and stores it in callMenuView. The picture, location and forward
     * buttons run only after checkIsLogin passes.
     */
    private CallMenuView getCallMenuView() {
        callMenuView = new CallMenuView(context);

        //图片
        callMenuView.setPictureListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, checkIsLogin has already started the unlogin
                // flow, and nothing opens.
                if (checkIsLogin()) {
                    Intent intent = new Intent(context, SdkHuxinActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("hisPhone", mTalkPhone);
                    intent.putExtra("mtype", mTalkUtype);
                    intent.putExtra("sendMode", mSendMode);
                    intent.putExtra("action", 112);
                    intent.putExtra("extra.className", CallMenuActivity.class.getName());
                    context.startActivity(intent);
                }
            }
        });
        //位置
        callMenuView.setLocationListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    Intent intent = new Intent(v.getContext(), SdkHuxinActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("hisPhone", mTalkPhone);
                    intent.putExtra("mtype", mTalkUtype);
                    intent.putExtra("sendMode", mSendMode);
                    intent.putExtra("action", 110);
                    intent.putExtra("extra.className", CallMenuActivity.class.getName());
                    v.getContext().startActivity(intent);
                }
            }
        });
        //语音转文字
        callMenuView.setForwardListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    Intent intent = new Intent(context, SdkHuxinActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("hisPhone", mTalkPhone);
                    intent.putExtra("mtype", mTalkUtype);
                    intent.putExtra("sendMode", mSendMode);
                    intent.putExtra("action", 111);
                    intent.putExtra("extra.className", CallMenuActivity.class.getName());
                    context.startActivity(intent);
                }
            }
        });
        //视频
        callMenuView.setTuijianListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the three buttons above, this one opens without checking login.
                Intent intent = new Intent(context, SdkHuxinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("hisPhone", mTalkPhone);
                intent.putExtra("mtype", mTalkUtype);
                intent.putExtra("sendMode", mSendMode);
                intent.putExtra("action", 113);
                intent.putExtra("extra.className", CallMenuActivity.class.getName());
                context.startActivity(intent);
            }
        });
        //挂断
        callMenuView.setEndListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ending sequence as the ringing menu's refuse button.
                PhoneStatusUtils.endCall(context);

                if (!CallInfo.isCalling()) {
                    CallWindowFullUtil.getInstance().hidePopupWindow();
                } else {
                    CallInfo.set(CallInfo.getDirection(), 4, CallInfo.getTalker(), 0, 0);
                    CallWindowFullUtil.getInstance().hidePopupWindow();
                }

            }
        });
        //免提
        callMenuView.setSpeakListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The state is read before toggling, so both the toggle and the icon come from the
                // old value: off turns the speaker on and shows the clicked icon, and on turns it
                // off and shows the plain icon.
                boolean flag = localAudioManager.isSpeakerphoneOn();

                if (!flag){
                    PhoneStatusUtils.OpenSpeaker(context);
                }else {
                    PhoneStatusUtils.CloseSpeaker(context);
                }
                if (!flag) {
                    callMenuView.getItem().setIvImg(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_noget_click.png"));
                } else {
                    callMenuView.getItem().setIvImg(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_noget.png"));
                }
            }
        });
        //数字键盘
        callMenuView.setNumberListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Behaves the same as the close button: hides the window and brings up the
                // floating window while a call is in progress.
                CallWindowFullUtil.getInstance().hidePopupWindow();//不做挂机动作，直接隐藏窗口，显示悬浮窗
                if (CallInfo.isCalling()) {
                    FloatUitl.getInstance().showFloat(context, true);
                }
            }
        });

        return callMenuView;
    }


    /**
     * 设置标题文字
     */
    public void setText(String content) {
        tv_Ttile.setText(content);

    }

    /**
     * 设置勿扰内容
     */
    public void setNotDisturbContent(String content) {
        // Makes the banner visible. Nothing in this view hides it again.
        frame_notDisturb.setVisibility(View.VISIBLE);
        tv_notDisturb.setText(content);
    }

    /**
     * 当前电话头像的 网络地址
     */
    public void setHeadIv(final String url) {
        // A null url leaves the avatar unchanged. Otherwise the image is cropped to the 53.33dp
        // square and masked, with a bundled placeholder shown while it loads.
        if (url != null) {
            int w = DisplayUtil.dip2px(context, 53.33f);
            PicassoUtils.loadImage(url, context, "img_header_pre.png").resize(w, w).centerCrop().transform(new MaskTransform(context,url,w)).into(head_iv);
        }
    }

    public ImageView getHeadIv() {
        return head_iv;
    }


    /**
     * Returns true when logged in. Otherwise it starts the unlogin flow with false and returns
     * false.
     */
    private boolean checkIsLogin() {
        if (!SdkManager.getInstance().isLogined(context)) {
            SdkBaseActivity.unLogin(context, false);
            return false;
        }
        return true;
    }

    /**
     * 设置电话昵称
     */
    public void setPhoneTv(String phone_number) {
        // Shows the contact's real name when a stored contact matches this number for my phone,
        // and shows the raw number otherwise.
        SdkContactsDao contactsDao = new SdkContactsDao(context);
        SdkContacts contacts = contactsDao.findContacts(phone_number, SdkSharedPreferenceGetData.getMyPhone(context));
        if (contacts != null) {//查询本地是否有这个用户，如果有，显示名字，否则显示号码
            phone_number = contacts.getRealName();
        }

        // Writes to every menu built so far, so a name set while ringing also lands on a menu that
        // was built earlier.
        if (ringMenuView != null) {
            ringMenuView.getPhoneTv().setText(phone_number);
        }
        if (callMenuView != null) {
            callMenuView.getPhoneTv().setText(phone_number);
        }
    }


    /**
     * Same pattern as setPhoneTv: updates every menu that has been built.
     */
    public void setStatusTv(String content) {
        if (ringMenuView != null) {
            ringMenuView.getStatusTv().setText(content);
        }
        if (callMenuView != null) {
            callMenuView.getStatusTv().setText(content);
        }
    }

    public void setCalling() {
        // Needs the in-call menu to have been built, which happens when the status is not 1 or
        // after answering.
        callMenuView.setShowQuiet();
    }


    /**
     * 刷新未读消息数
     */
    public void setUnReadCount() {
        // Reloads the count from storage. 0 hides the badge, and otherwise it shows the number
        // capped at "99+" (for example 100 shows "99+").
        unread = SdkTalkListManager.queryNoReadMessageNum(context, SdkSharedPreferenceGetData.getMyPhone(context), mTalkPhone);
        if (unread == 0) {
            unread_message_count_tv.setVisibility(View.GONE);
        } else {
            unread_message_count_tv.setVisibility(View.VISIBLE);
            if (unread > 99) {
                unread_message_count_tv.setText("99+");
            } else {
                unread_message_count_tv.setText(String.valueOf(unread));
            }
        }
    }

    /**
     * 置空未读消息书
     */
    public void setRead() {
        // Clears only the in-memory count and the badge. The next setUnReadCount reads the stored
        // count again.
        unread = 0;
        unread_message_count_tv.setVisibility(View.GONE);
    }

    public ImageView getCoupons_iv() {
        return coupons_iv;
    }

    /**
     * 优惠券按钮是否可见
     */
    public void setCouponsIvVisible(boolean visible) {
        // false gives INVISIBLE, which keeps the button's space, unlike the initial GONE.
        coupons_iv.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置是否启动网络电话
     */
    public void refreshSendMode(Context context, String phone_number, int utype) {
        // Recomputes the send mode the same way the constructor does, using the context passed in,
        // and later intents and sends pick up the new value.
        mSendMode = M.getDefaultSendMode(context, 1, phone_number, utype);
    }


    /**
     * 通话已接通但仍显示来电界面时，切换成接通界面
     */
    public void checkViewState() {
        // A null callMenuView means the in-call menu was never built. When CallInfo reports state
        // 2 it switches menus and copies the displayed name, the same way the answer button does.
        if (callMenuView == null && CallInfo.getState() == 2) {
            CallInfo.status = 2;
            setLayoutContent(CallInfo.status);//切换成接通界面

            if (CallInfo.getTalker().equals(mTalkPhone)) {
                String phoneNumber = null;
                if (ringMenuView != null) {
                    phoneNumber = ringMenuView.getPhoneTv().getText().toString();
                }
                if (!U.isEmptyString(phoneNumber)) {
                    if (callMenuView != null) {
                        callMenuView.getPhoneTv().setText(phoneNumber);//更换昵称
                    }
                }
            }
        }
    }

    public VideoView getmMovieView() {
        return mMovieView;
    }
}
