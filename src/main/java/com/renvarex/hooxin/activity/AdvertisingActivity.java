/*
 * Shows an ad image read from a file path passed in the intent, then moves on to MainActivity. A
 * timer counts down from 5 on screen each second and opens MainActivity itself unless isSkip is
 * set. The skip bar, the back key and a tap on the ad all set isSkip, so the countdown stands
 * down. A tap on the ad, when a link was passed, sends a click report on a separate looper thread
 * and opens the link in a viewer. When the user comes back, onResume sends them on to
 * MainActivity.
 */
package com.renvarex.hooxin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renvarex.MainActivity;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.http.MyRequestQueue;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.utils.U;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AdvertisingActivity extends AbActivity {

    private ImageView iv_ad;
    private TextView tv_countdown;

    /**
     * Seconds left on the countdown. The timer lowers it on its own thread, and the UI thread
     * reads it to draw the label.
     */
    private int count = 5;
    /**
     * Set when the user leaves the ad by skipping, going back or opening the link. While true, the
     * countdown never opens MainActivity, and onResume opens it instead.
     */
    private boolean isSkip;

    private LinearLayout ll_skip;
    /**
     * Ad id from the intent, or -1 when the extra is absent. It goes out as the click report's id.
     */
    private int id;
    private String pictureurl;
    private String url_ad;

    private RequestQueue requestQueue;
    private final static int CLICK_AD = 0;
    private Timer timer;

    /**
     * Created on the UI thread, so CLICK_AD messages are handled on that thread. Each message
     * starts a new worker thread that runs the click report.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLICK_AD:
                    Thread clickAd = new Thread(adRunnable);
                    clickAd.start();

                    break;

            }
        }
    };

    Runnable adRunnable = new Runnable() {

        @Override
        public void run() {
            // Looper.prepare lets clickCount create its request on this worker thread. Looper.loop
            // then runs the request's dialog until the reply quits it, so the thread ends.
            handler.getLooper();
            Looper.prepare();
            clickCount();
            Looper.loop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = MyRequestQueue.getRequestQueue(0);
        initUIData();
        setEventListener();
        processAppLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start isSkip is false and nothing happens. After returning from the opened link
        // it is still true, so the main screen opens here rather than from the countdown.
        if (isSkip) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    public void initUIData() {

        setContentView(R.layout.activity_advertise);

        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);

        Intent intent = getIntent();
        id = intent.getIntExtra("id", -1);
        pictureurl = intent.getStringExtra("pictureurl");
        url_ad = intent.getStringExtra("url_ad");

        String hasFile = getIntent().getStringExtra("hasFile");
        // decodeFile returns null when the file can't be decoded, which leaves the image view
        // blank.
        Bitmap bitmap = BitmapFactory.decodeFile(hasFile);

        iv_ad.setImageBitmap(bitmap);

    }

    public void setEventListener() {

        iv_ad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap does nothing without a link. Otherwise one tap both queues the click
                // report and opens the link.
                if (!U.isEmptyString(url_ad)) {

                    Message msg = handler.obtainMessage();
                    msg.what = CLICK_AD;
                    handler.sendMessage(msg);

                    // isSkip is set before parseUrl so the countdown can't open MainActivity over
                    // the link. parseUrl clears it again if no app can open the link.
                    isSkip = true;
                    parseUrl();
                }
            }
        });

        ll_skip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isSkip = true;
                Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void parseUrl() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url_ad);
        intent.setData(content_url);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the link, so clearing isSkip lets the countdown still open
            // MainActivity.
            isSkip = false;
        }
    }

    public void processAppLogic() {

        timer = new Timer();
        // The first tick comes after 1 s, then one every second: count goes 4, 3, 2, 1, and at 1
        // (about 4 s in) MainActivity opens. count stops at 0, so later ticks never hit 1 again.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                if (count > 0) {
                    count--;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_countdown.setText(count + "");
                        if (count == 1 && !isSkip) {
                            Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }, 1000, 1000);

    }

    private void clickCount() {

        // Click report only. The reply and any error are ignored, but either quits this worker
        // thread's looper once the dialog's pending dismiss has run.
        final Handler worker = new Handler();
        final Runnable quit = new Runnable() {
            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        };
        MyPostRequest post = new MyPostRequest(this, "appadpicture/ad/click",
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        worker.post(quit);
                        try {
                            String s = arg0.getString("s");

                            if (s.equals("1")) {

                            }
                        } catch (Exception e) {

                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        worker.post(quit);
                    }
                });

        // The id is sent as text, for example "-1" when the intent had none.
        post.put("id", id + "");
        requestQueue.add(post);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Setting isSkip keeps a countdown tick already queued on the UI thread from opening
        // MainActivity after the back press.
        isSkip = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // This stops further ticks. Setting isSkip below covers a tick that was already posted
            // to the UI thread.
            timer.cancel();
        }
        finish();
        isSkip = true;
    }

}
