/*
 * Records a video while the shoot button is held, then hands xiu, the duration and the file path
 * to PersonXiuCardActivity. Pressing the button starts MovieRecorderView.record. Releasing after
 * more than one second, or the recorder's finish callback, sets success and posts a message to
 * handler, and handler calls finishActivity only if success is still true. A release of one second
 * or less deletes the file and resets the recorder. isFinish is cleared when instance state is
 * saved and set again in onResume, and finishActivity moves on only while it is true.
 */
package com.renvarex.hooxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvarex.hooxin.entity.Xiu;
import com.renvarex.hooxin.views.MovieRecorderView;
import com.renvarex.huxin.R;

import java.io.IOException;

/**
 * <p> 视频录制界面
 */
public class MovieRecorderActivity extends Activity {
    private MovieRecorderView mRecorderView;
    private Button mShootBtn;
    private boolean isFinish = true;
    private TextView tv_cancel;
    private ImageButton iv_rightButton;
    private Xiu xiu;
    /**
     * Not used here; it is passed through unchanged to the next screen.
     */
    private int count;
    private Bitmap moviePic;
    private boolean success = false;//录制结束或松开手时为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_recorder);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        tv_cancel = (TextView)findViewById(R.id.tv_leftButton);
        iv_rightButton = (ImageButton)findViewById(R.id.iv_rightButton);
        xiu = (Xiu)getIntent().getSerializableExtra("xiu");
        count = getIntent().getIntExtra("count", 0);
        setEventListener();
    }
    private void setEventListener() {

        tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MovieRecorderActivity.this.finish();
			}
		});
        
        iv_rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRecorderView.changePreCamera();
			}
		});

        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下
                	mShootBtn.setBackgroundResource(R.drawable.icon_pai_click);
					mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {//视频录制时长达到15秒
                        	// success lets only one of the finish callback and the release act.
                        	// The callback also acts only while the recorded time is at most 15.
                        	if (!success&&mRecorderView.getTimeCount()<=15) {
                                success = true;
                                handler.sendEmptyMessage(1);
                        		mRecordTime =mRecorderView.getTimeCount();
                        	}
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {//松开手势
                	mShootBtn.setBackgroundResource(R.drawable.icon_pai);
                    // The time must be above 1. A release at a count of 1 falls into the too-short
                    // branch.
                    if (mRecorderView.getTimeCount() > 1){

                    	if (!success) {
                            success = true;
                            handler.sendEmptyMessage(1);
                    		mRecordTime =mRecorderView.getTimeCount();
                    	}
                    }
                    else {
                        // The short clip is thrown away: the file is deleted, recording stops,
                        // progress resets and the camera is set up again for a new attempt.
                        success = false;
                        if (mRecorderView.getmVecordFile() != null) {
                            mRecorderView.getmVecordFile().delete();
                        }
                        mRecorderView.stop();
                        mRecorderView.getmProgressBar().setProgress(0);
                        try {
                            mRecorderView.initCamera();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(MovieRecorderActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                    }
                }
                // The listener consumes every touch event, so the button's own click handling
                // never runs.
                return true;
            }
        });

    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // success is checked again when the message arrives, because onSaveInstanceState may
            // have cleared it after the message was posted.
            if (success) {
                finishActivity();
            }
        }
    };

    @Override
	public void onResume() {
		super.onResume();
		isFinish = true;
		// Any file left from an earlier attempt is deleted when the screen returns.
		if (mRecorderView.getmVecordFile() != null) {
			mRecorderView.getmVecordFile().delete();
		}
	}
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// When state is saved, recording stops and a navigation message still pending is cancelled
		// through success and isFinish.
		isFinish = false ;
		success = false;
		mRecorderView.stop();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
	/**
	 * Seconds recorded, copied from getTimeCount at the moment success is set.
	 */
	private int mRecordTime = 0;
	/**
	 * 自定义结束录制监听
	 */
	public interface OnShootCompletionListener {
		//成功
		public void OnShootSuccess(String path, int second);
		//失败
		public void OnShootFailure();
	}
	
    private void finishActivity(){
        if (isFinish) {
            mRecorderView.stop();
            xiu.setFile_type("1");
            
            // vtime is formatted as "00:ss": 12 seconds gives "00:12", and 7 gives "00:07" through
            // the padding branch.
            if (mRecordTime>=10) {
                xiu.setVtime("00:"+mRecordTime);
			}else {
				xiu.setVtime("00:0"+mRecordTime);
			}
            Intent intent = new Intent(MovieRecorderActivity.this, PersonXiuCardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("xiu", xiu);
            intent.putExtra("count", count);
            intent.putExtra("VideoPaths", mRecorderView.getmVecordFile().toString());
            intent.putExtra("moviePic", moviePic);
            intent.putExtra("MovieNextStep", true);
            startActivity(intent);
            finish();
        }
        // Reset whether or not navigation happened, so a later recording can trigger it again.
        success = false;
    }

}
