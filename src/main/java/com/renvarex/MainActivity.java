/*
 * Builds the home screen as a left sliding menu: its content pane holds the index fragment and its
 * behind pane holds the menu fragment. Setup runs in three steps. initUIData creates the menu and
 * the pop window and starts the expiring-coupon check, setEventListener styles the menu and hooks
 * its callbacks, and processAppLogic attaches both fragments; each later step uses fields that an
 * earlier step assigns. The coupon check asks the server for coupons ending within three days and
 * posts a local notification for each one not yet notified, remembered per coupon code in shared
 * preferences. The public methods taking a View open other screens, show the top pop window or
 * clear caches on a worker thread.
 */
package com.renvarex;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.ab.view.slidingmenu.SlidingMenu;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.Zxing.CaptureActivity;
import com.renvarex.hooxin.activity.AboutActivity;
import com.renvarex.hooxin.activity.BlackNameListActivity;
import com.renvarex.hooxin.activity.MyBookActivity;
import com.renvarex.hooxin.activity.MyCardActivity;
import com.renvarex.hooxin.activity.MyCouponsActivity;
import com.renvarex.hooxin.activity.MyInfoActivity;
import com.renvarex.hooxin.activity.MyMessageActivity;
import com.renvarex.hooxin.activity.NotDisturbActivity;
import com.renvarex.hooxin.activity.PersionXiuListActivity;
import com.renvarex.hooxin.activity.QRCodeActivity;
import com.renvarex.hooxin.activity.SearchActivity;
import com.renvarex.hooxin.activity.SettingActivity;
import com.renvarex.hooxin.activity.helper.IndexTopHeaderPopWindow;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.entity.MyOutdatedCoupons;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.fragment.IndexFragment;
import com.renvarex.hooxin.fragment.MenuFragment;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.CollectActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.manager.SdkCacheManager;
import com.renvarex.hxsdk.manager.SdkMessageManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.NotificationUtil;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.SystemBarTintManager;
import com.renvarex.hxsdk.utils.U;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Progress dialog for cache clearing; toClearChache creates a new one on each call, and the
     * worker thread dismisses it through runOnUiThread.
     */
    HooXinProgressDialog dialog;

    /**
     * Assigned only in processAppLogic; the menu open and close listeners call it, so it must be
     * set before the menu first moves.
     */
    private IndexFragment indexFragment;

    /**
     * Created in initUIData and used by setEventListener, processAppLogic and the lifecycle
     * callbacks, so initUIData has to run before any of them.
     */
    private SlidingMenu slidingMenu;

    private IndexTopHeaderPopWindow indexTopHeaderPopWindow;

    protected List<SdkTalk> mSourceDataList;

    @Override
    public void initUIData() {

        indexTopHeaderPopWindow = new IndexTopHeaderPopWindow(this);

        slidingMenu = new SlidingMenu(this);

        // The sliding menu itself becomes the window content; processAppLogic later adds the
        // screens into it as content and menu panes.
        setContentView(slidingMenu);

        if (slidingMenu != null && Build.VERSION.SDK_INT >= 14) {
            //手动解决布局窗口问题
            slidingMenu.setFitsSystemWindows(true);
        }

        HxApplication.setMainActivity(this);

        // Only queues the request; the response arrives later in the Volley listener, independent
        // of the rest of setup.
        notiCouponsUpdated();

        // On KitKat and newer the status bar is made translucent and then tinted with the top-bar
        // colour, so the header colour runs under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.app_top_bg);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared, and the other window flags keep their
        // values; the change takes effect only once the attributes are written back.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Posts a notification for the coupon at index i, which must be a valid index into mList; the
     * custom layout shows the title with its start and end dates as yyyy.MM.dd, the launcher icon
     * and a fixed heading saying a coupon is about to expire.
     */
    public void sendCustom(List<MyOutdatedCoupons.PagelistBean> mList, int i) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mList.get(i).getTitle());

        RemoteViews views = new RemoteViews("com.renvarex.huxin", R.layout.noti_layout);
        views.setTextViewText(R.id.tv_usetime, mList.get(i).getTitle() + "："
                + AbDateUtil.getStringByFormat(mList.get(i).getStart_dt(), "yyyy.MM.dd") + " - "
                + AbDateUtil.getStringByFormat(mList.get(i).getEnd_dt(), "yyyy.MM.dd"));
        views.setImageViewBitmap(R.id.iv_imageView,
                BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.ic_launcher));
        views.setCharSequence(R.id.tv_title, "setText", "您有一张卡券即将到期");
        builder.setContent(views);

        Intent resultIntent = new Intent(this, MyCouponsActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every coupon notification share one
        // PendingIntent, so tapping any of them opens the coupon list screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        builder.setDefaults(Notification.DEFAULT_VIBRATE);

        builder.setAutoCancel(true);
        builder.setTicker(mList.get(i).getTitle());
        builder.setWhen(System.currentTimeMillis());

        Notification notification = builder.build();

        //自定义震动效果：延迟0ms，震动300ms，延迟500ms，震动700ms
        long[] ls = new long[]{0, 300, 500, 700};
        notification.vibrate = ls;

        NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Fixed id 1 means each call replaces the previously posted coupon notification, so when
        // several coupons qualify in one response only the last one stays visible.
        notificationManager1.notify(1, notification);
    }

    /**
     * Sends one POST and, on success, loops over the returned coupons, notifying for those that
     * end within the next three days and have not been notified before.
     */
    private void notiCouponsUpdated() {
        MyPostRequest postRequest = new MyPostRequest(this, "../service/rurl/sendpublic",
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtils.e("mm", "JSONObject = " + jsonObject.toString());

                        try {
                            filterJson(jsonObject);
                            // An "s" value of "1" marks success; any other value skips the whole
                            // list without a message.
                            if (jsonObject.getString("s").equals("1")) {
                                MyOutdatedCoupons myOutdatedCoupons = GsonUtils.getGson().fromJson(jsonObject.toString(), MyOutdatedCoupons.class);
                                List<MyOutdatedCoupons.PagelistBean> pagelist = myOutdatedCoupons.getPagelist();
                                LogUtils.e("selectCoupons", pagelist.toString());
                                for (int i = 0; i < pagelist.size(); i++) {
                                    long time = System.currentTimeMillis();
                                    // The end date is formatted to a string and parsed back with
                                    // the same pattern to get epoch milliseconds for the
                                    // comparison with now.
                                    String formatDate = AbDateUtil.getStringByFormat(pagelist.get(i).getEnd_dt(), "yyyy.MM.dd HH:mm:ss");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                                    Date dt = null;
                                    dt = sdf.parse(formatDate);
                                    long time2 = dt.getTime();
                                    // The flag is keyed by coupon code and defaults to true for
                                    // codes never stored; it is saved as false after notifying, so
                                    // each coupon notifies at most once across launches.
                                    boolean flag = SharePrefUtil.getBoolean(getApplicationContext(), pagelist.get(i).getCode() + "", true);
                                    LogUtils.e("selectCoupons", "flag = " + flag);
                                    // 259200000 ms is 3 × 24 × 3600000, i.e. three days. For
                                    // example, a coupon ending 50 hours from now gives 180000000,
                                    // which is positive and below the limit, so it notifies; an
                                    // already expired coupon gives a negative difference and is
                                    // skipped.
                                    if (time2 - time < 259200000 && time2 - time > 0 && flag) {
                                        sendCustom(pagelist, i);
                                        flag = false;
                                        SharePrefUtil.saveBoolean(getApplicationContext(), pagelist.get(i).getCode() + "", flag);
                                    }
                                    LogUtils.e("selectCoupons", "time = " + (time - time2));
                                }
                            }
                        } catch (Exception e) {
                            // A JSON or date-parse failure stops the loop at that coupon, so later
                            // coupons in the same response are not checked, and the error is shown
                            // as a toast.
                            showToastException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e("mm", "onErrorResponse");
            }
        });

        // The target API goes in the "url" parameter of the shared forwarding endpoint instead of
        // being the request path.
        postRequest.put("url", "cpapi/expireIn3days");
        LogUtils.e("mm", "postRequest.getUrl()="+postRequest.getUrl());
        requestQueue.add(postRequest);
    }

    @Override
    public void setEventListener() {

        slidingMenu.setBackgroundColor(Color.WHITE);
        //左侧滑动menu
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowDrawable(R.drawable.bg_app_transparent);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setBehindScrollScale(1);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.bg_app_transparent);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // The guide image appears on every opening until the user taps it, because only
                // that tap clears the preference.
                if (MySharedPreferenceGetData.getFirstUserSlideLeftMenu()) {
                    ImageView tv_showNewUserGuide = new ImageView(MainActivity.this);
                    tv_showNewUserGuide.setScaleType(ImageView.ScaleType.FIT_XY);
                    int imgId = R.drawable.cehuayindao_normal;//默认
                    UsersDao usersDao = new UsersDao(MainActivity.this);
                    usersDao.startReadableDatabase();
                    // Looks up the logged-in user by the stored phone number; if there is no row
                    // or the type is not "2", the default guide image is kept.
                    List<Users> list = usersDao.queryList(" phone=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(MainActivity.this)});
                    usersDao.closeDatabase();
                    if (list != null && list.size() > 0) {
                        if ("2".equals(list.get(0).getType())) {//公众号
                            imgId = R.drawable.cehuayindao_business;//公众号
                        }
                    }
                    tv_showNewUserGuide.setImageResource(imgId);
                    MainActivity.this.showFirstGuideStub(tv_showNewUserGuide);
                    tv_showNewUserGuide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the preference before hiding the stub keeps the guide from
                            // coming back on later openings.
                            MySharedPreferenceSetData.setFirstUserSlideLeftMenu(false);
                            MainActivity.this.hideFirstGuideStub();
                        }
                    });
                }
            }
        });

        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                // Dims the content pane as the menu starts opening; onClose reverses it, so the
                // two calls must stay paired.
                indexFragment.ShowHalfAplha();
            }
        });

        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                indexFragment.HideHalfAplha();
            }
        });
    }

    @Override
    public void processAppLogic() {

        indexFragment = new IndexFragment();
        FrameLayout tv = new FrameLayout(this);
        // Distinct ids 1 and 2 let each fragment transaction find its own container, since replace
        // looks the container up by id.
        tv.setId(1);

        slidingMenu.setContent(tv);
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(tv.getId(), indexFragment)
                .commit();

        FrameLayout tv1 = new FrameLayout(this);
        tv1.setId(2);
        slidingMenu.setMenu(tv1);
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(tv1.getId(), new MenuFragment())
                .commit();

        // Semi-transparent black behind the content pane, set after both panes are attached.
        slidingMenu.getContent().setBackgroundColor(Color.parseColor("#50000000"));

        NotificationUtil.cancelAll(this);
    }

    public void toMenu(View v) {
        if (!slidingMenu.isMenuShowing()) {  //判断当前状态是否打开
            slidingMenu.showMenu();
        }
    }

    public void toMyMessage(View v) {
        startActivity(new Intent(this, MyMessageActivity.class));
        // Message what 2 goes to the menu fragment's handler when the message screen opens; the
        // fragment must already exist, because getFragment is used without a null check.
        Message msg = MenuFragment.getFragment().handler.obtainMessage();
        msg.what = 2;
        MenuFragment.getFragment().handler.sendMessage(msg);
    }

    public void toMyBook(View v) {
        startActivity(new Intent(this, MyBookActivity.class));
    }

    public void toMyCoupons(View v) {
        startActivity(new Intent(this, MyCouponsActivity.class));
    }

    //免打扰
    public void toNotDisturb(View v) {
        startActivity(new Intent(this, NotDisturbActivity.class));
    }

    public void toSearch(View v) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void toMyInfo(View v) {
        Intent it = new Intent(this, MyInfoActivity.class);
        startActivity(it);
    }

    public void toSetting(View v) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    public void toScanner(View v) {
        startActivity(new Intent(this, CaptureActivity.class));
    }

    /**
     * Clears the user, Glide, image, APK and video caches on a background thread while the dialog
     * shows progress text.
     */
    public void toClearChache(View v) {
        dialog = new HooXinProgressDialog(this);
        dialog.show();
        // Created on the UI thread inside this click handler, so handleMessage runs on the main
        // thread and may touch the dialog.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.setTipMessage(msg.obj.toString());
            }
        };

        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                SdkCacheManager.clearUserCache(MainActivity.this);

                msg = new Message();
                msg.obj = "正在清理图片缓存";
                handler.sendMessage(msg);
                //清理图片缓存
                SdkCacheManager.clearGlideCache(MainActivity.this);

                // A tip is posted only when a clear reports success; failed steps pass silently.
                if (SdkCacheManager.clearImageChache()) {
                    msg = new Message();
                    msg.obj = "图片缓存清理成功！";
                    SystemClock.sleep(100);
                    handler.sendMessage(msg);
                }
                // Each short sleep keeps the previous tip readable before the next step's text
                // replaces it.
                SystemClock.sleep(300);

                if (SdkCacheManager.clearApkChache()) {
                    msg = new Message();
                    msg.obj = "下载的安装包清理成功！";
                    handler.sendMessage(msg);
                }
                SystemClock.sleep(300);

                if (SdkCacheManager.clearVideoCache()) {
                    msg = new Message();
                    msg.obj = "视频缓存清理成功！";
                    handler.sendMessage(msg);
                }

                SystemClock.sleep(300);

                // Dismissal must happen on the UI thread, and it runs only after every clearing
                // step has finished.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        }.start();
    }

    public void showSpinnerMenu(View v) {
        indexTopHeaderPopWindow.showSpinnerMenu(v);
    }

    public void toQRcode(View v) {
        startActivity(new Intent(this, QRCodeActivity.class));
    }

    public void toBlackNameList(View v) {
        startActivity(new Intent(this, BlackNameListActivity.class));
    }

    public void toPersonXiu(View v) {
        startActivity(new Intent(this, PersionXiuListActivity.class));
    }

    public void toAboutHooXin(View v) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void toBigPicturePreview(View v) {
        startActivity(new Intent(this, MyCardActivity.class));
    }

    public void toCollect(View v) {
        Intent intent = new Intent(this, SdkHuxinActivity.class);
        // The host SDK activity receives the target class name in this extra instead of being
        // given the collect screen directly.
        intent.putExtra("extra.className", CollectActivity.class.getName());
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        U.checkService(this);

        // Returning to the screen hides the pop window and closes the menu, so the user always
        // comes back to the plain content pane.
        indexTopHeaderPopWindow.hideSpinnerMenu();
        if (slidingMenu.isMenuShowing()) {  //判断当前状态是否打开
            slidingMenu.showContent();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes the menu when the screen leaves view, so it is not still open on return.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open menu and consumes the press; only with the menu shut does it
        // go on to leave the screen.
        if (slidingMenu.isMenuShowing()) {  //判断当前状态是否打开
            slidingMenu.showContent();
            return;
        }

        // Before leaving, messages from the user's phone that are still being sent are marked as
        // failed.
        SdkMessageManager.updateSendingToFialure(this, SdkSharedPreferenceGetData.getMyPhone(this));

        super.onBackPressed();
    }
}
