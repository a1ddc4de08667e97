/*
 * Base device profile for the call popup and the screen-off audio loop. Each popup call reads the
 * stored fullOrHalf preference, falling back to getIsFit(), and hands the request to
 * CallWindowFullUtil when it is true or to CallWindowUtil when it is false. Screen_off fills a
 * cache file from an asset, plays it on one static MediaPlayer at volume zero and plays it again a
 * set number of seconds after each completion. Screen_on stops and releases that player.
 * Subclasses pick what they use by overriding onScreenOn, onScreenOff and getIsFit, and
 * MobileWrapper keeps one instance in mBaseMoblie so screen events reach the same object.
 */
package com.renvarex.hxsdk.mobile;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;

import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.TranslucentActivity;
import com.renvarex.hxsdk.activity.TranslucentActivityPlay;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.manager.SdkActivityManager;
import com.renvarex.hxsdk.utils.CallWindowFullUtil;
import com.renvarex.hxsdk.utils.CallWindowUtil;
import com.renvarex.hxsdk.utils.Constant;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;

import java.io.File;
import java.io.IOException;

public class BaseMobile {
    /**
     * Static, so every instance shares one player. mediaStop sets it to null, and both
     * mediaPlayerInit and the delayed replay check for that.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Holds the object that MobileWrapper.invoke_Screen_only created on its first successful call,
     * so later screen events reuse it along with its mp3 and mAudioManager fields.
     */
    public static Object mBaseMoblie = null;
    private File mp3;
    private AudioManager mAudioManager;
    private int mPlayCount;
    /**
     * Seconds between the end of one playback and the next; 300 gives a delay of 300000 ms in
     * mediaPlayerInit.
     */
    public final int MediaPlayCount = 300;

    /**
     * Default for the fullOrHalf preference in this class; subclasses override getIsFit instead of
     * setting this field.
     */
    protected boolean isFit = false;

    public boolean getIsFit(){
        return isFit;
    }

    public static Object getInstance() {
        return mBaseMoblie;
    }

    public static void setInstance(Object mPhoneModel) {
        BaseMobile.mBaseMoblie = mPhoneModel;
    }

    /**
     * Empty here, so a plain BaseMobile (the fallback MobileWrapper picks for unknown devices)
     * does nothing when the screen turns on or off.
     */
    public void onScreenOn(Context context) {

    }

    public void onScreenOff(Context context) {

    }

    /**
     * The window class is chosen on every call, so if the fullOrHalf preference changes between
     * showPop and hidePop, hidePop acts on the other window class.
     */
    public void showPop(Context context, String Phone, Integer uid, Integer utype) {

        if (fullOrHalf(context)) {
            CallWindowFullUtil.getInstance().showPopupWindow(context, Phone, uid, utype);
        } else {
            CallWindowUtil.getInstance().showPopupWindow(context, Phone, uid, utype);
        }

    }

    public void hidePop(Context context) {
        if (fullOrHalf(context)) {
            CallWindowFullUtil.getInstance().hidePopupWindow();
        } else {
            CallWindowUtil.getInstance().hidePopupWindow();
        }
    }

    public void receiverMessage(Context context, Integer messageType, String url, View.OnClickListener onClickListener) {
        if (fullOrHalf(context)) {
            CallWindowFullUtil.getInstance().receiveMsgToUI(messageType, url, onClickListener);
        } else {
            CallWindowUtil.getInstance().receiveMsgToUI(messageType, url, onClickListener);
        }

    }

    public boolean isShow(Context context) {
        if (fullOrHalf(context)) {
            return CallWindowFullUtil.getInstance().isShown();
        } else {
            return CallWindowUtil.getInstance().isShown();
        }
    }

    public void setResultText(String text) {

    }

    public void setCalling(Context context) {
        if (fullOrHalf(context)) {
            CallWindowFullUtil.getInstance().setCalling();
        } else {
            CallWindowUtil.getInstance().setCalling();
        }
    }

    /**
     * True selects the full window. A stored preference always wins; getIsFit() only applies when
     * nothing is stored under "fullOrHalf".
     */
    private boolean fullOrHalf(Context context) {
        boolean fullOrHalf = SharePrefUtil.getBoolean(context, "fullOrHalf", getIsFit());
        return fullOrHalf;
    }


    /**
     * 亮屏处理方法
     */
    protected void Screen_on() {
        LogUtils.e("---------Screen_on()-----------", "----------------------");
        // Releasing the player here also means that a replay already queued by the completion
        // listener finds null and does nothing.
        mediaStop();
    }

    /**
     * 灭屏处理方法
     */
    protected void Screen_off(Context context, int time) {
        LogUtils.e("---------Screen_off()-----------", "------------------------------");
        mediaPlay(context, time);
    }

    /**
     * 静音声音停止
     */
    private void mediaStop() {
        if (null != mMediaPlayer) {
            LogUtils.e("---------mediaStop-----------", "------------------------------");
            // stop then release frees the native player, and setting the field to null lets the
            // next Screen_off build a fresh one.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 静音启动
     */
    private void mediaPlay(Context context, int time) {
        // The order matters: volumeController only adjusts mMediaPlayer when it exists, and
        // mediaPlayerInit creates it first.
        mediaPlayerInit(context, time);
        volumeController(context);
    }

    /**
     * 短音放声音池的初始化
     */
    private void soundPoolInit(final Context context) {
        final SoundPool msounPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        try {
            getAudio(context);
            final int load = msounPool.load(mp3.getPath(), 1);
            msounPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    //加载完成，开始播放
                    msounPool.play(load, 1, 1, 0, -1, 1);
                    LogUtils.i("--------------------", "----------onLoadComplete----------");
                    if (mAudioManager == null) {
                        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    }
                    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    msounPool.setVolume(-1, maxVolume * 0 / 10f, maxVolume * 0 / 10f);//设置音量
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 长时间静音初始化
     */
    private void mediaPlayerInit(Context context, final int time) {
        this.mPlayCount = 0;
        // An existing player is not rebuilt; it only gets start() again at the end of this method.
        if (null == mMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
            try {
                getAudio(context);
                // 设置数据源
                mMediaPlayer.setDataSource(mp3.getPath());
                // prepare() is synchronous and blocks until the file is ready, which start()
                // requires.
                mMediaPlayer.prepare();
                // With looping off, onCompletion fires after each pass, and the pause between
                // passes comes from the posted delay.
                mMediaPlayer.setLooping(false);
                // 播放结束后延时 time 秒再次播放
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtils.i("----------------------", "+++++++++++m sleep++++++++");
                        Handler handler = new Handler();
                        // Handler() binds to the looper of the thread running onCompletion and
                        // replays after time * 1000 ms. With MediaPlayCount 300 that is 300000 ms,
                        // or five minutes.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                LogUtils.i("----------------------", "+++++++++++ sleep finish++++++++");
                                // The null check covers mediaStop running during the delay;
                                // without it a released player would be started.
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start();
                                }

                            }
                        }, time * 1000);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaPlayer.start();

    }

    private void getAudio(Context context) throws IOException {
        // The file is rebuilt when this instance has none yet or when the cached copy is under
        // 20000 bytes; otherwise the existing cache file is reused.
        if (mp3 == null || mp3.length() < 20000L) {
            mp3 = new File(context.getCacheDir(), "silence" + ".mp3");
            LogUtils.i("---------mp3.getPath()-----------", mp3.getPath());
            // The bytes come from the asset named item_chat_10s.png. An IOException from opening
            // it goes to the caller's catch block.
            U.inputstreamtofile(context.getAssets().open("item_chat_10s.png"), mp3);
        }
    }

    /**
     * 音量
     */
    private void volumeController(Context context) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mMediaPlayer != null) {
            // maxVolume * 0 / 10 is 0 for any maxVolume (for example 15 * 0 / 10 = 0), so both
            // channels are set to zero on setVolume's 0.0 to 1.0 scale.
            mMediaPlayer.setVolume(maxVolume * 0 / 10, maxVolume * 0 / 10);
        }
    }


    protected void startBackActivity(Context mContext) {
        LogUtils.e("mm", "++++++++++startBackActivity+++++++++++++++");
        Intent inte = new Intent(mContext, SdkHuxinActivity.class);
        // NEW_TASK lets a context that is not an activity start the activity; CLEAR_TASK empties
        // that task first.
        inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // SdkHuxinActivity gets the class to show through extra.className, plus the
        // extra.translucent flag. The back and front variants differ only in that class.
        inte.putExtra("extra.className", TranslucentActivityPlay.class.getName());
        inte.putExtra("extra.translucent", true);
        mContext.startActivity(inte);

    }


    protected void startFrontActivity(Context mContext) {
        LogUtils.e("mm", "++++++++++startFrontActivity+++++++++++++++");
        Intent inte = new Intent(mContext, SdkHuxinActivity.class);
        inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        inte.putExtra("extra.className", TranslucentActivity.class.getName());
        inte.putExtra("extra.translucent", true);
        mContext.startActivity(inte);

    }

    protected void StartBack(Context mContext) {
        // The foreground result is stored in the shared flag before branching, because
        // closeActivity reads it later.
        Constant.isFrontActivity = U.isRunningForeground(mContext);
        // When the app is in the foreground, nothing is launched.
        if (Constant.isFrontActivity) {
        } else { // 后台
            Constant.isFrontActivity = false;
            startBackActivity(mContext);
        }
    }

    protected void closeActivity(Context mContext) {
        LogUtils.i("-----------------", "topActivityClassName=" + U.getTopActivityName1(mContext));
        // This clears SdkActivityManager's activities only when Constant.isFrontActivity is false,
        // which is how StartBack leaves it after launching the translucent screen. Call StartBack
        // first in the same flow.
        if (!Constant.isFrontActivity) {
            SdkActivityManager.getInstance().clearActivity();
        }
    }
}
