/*
 * Shows a camera preview on a SurfaceView and records video from it to a timestamped mp4 file. The
 * camera opens when the surface is created and is released when it is destroyed or stop() runs.
 * record() unlocks the open camera for a MediaRecorder and starts a Timer. The timer posts a tick
 * to the UI thread each second, advancing the progress bar until the 15-second limit stops
 * recording and calls the listener. stop() also releases the camera, so a fresh preview needs
 * initCamera() again.
 */
package com.renvarex.hooxin.views;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.FileConfig;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制：相机预览，按住录制，进度条按秒前进，最长 15 秒，到时自动停止并回调。
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

    /** 最长录制时间（秒） */
    private static final int RECORD_MAX_TIME = 15;

    private final SurfaceHolder surfaceHolder;
    private final ProgressBar progressBar;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private Timer timer;
    /**
     * Holds a CAMERA_FACING constant, passed as the id to Camera.open and CamcorderProfile.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Seconds counted by the timer since the current recording started; also the progress bar's
     * value.
     */
    private int timeCount;
    private File vecordFile;

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(RECORD_MAX_TIME);
        surfaceHolder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface ends recording and releases the camera, since both draw to it.
        stop();
    }

    /** 打开相机并开始预览 */
    public void initCamera() throws IOException {
        // Releases any camera already open first, so switching cameras or reopening doesn't hold
        // two.
        freeCamera();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // 没有相机或没有权限：不预览，也不能录制
            e.printStackTrace();
            return;
        }
        // Rotates the preview by 90 degrees; this only changes the display, so the recording gets
        // its rotation from setOrientationHint.
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
    }

    /** 前后摄像头切换 */
    public void changePreCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 开始录制，到最长时间时停止并回调 listener */
    public void record(final OnRecordFinishListener listener) {
        // Without an open camera, record does nothing and the listener is never called.
        if (camera == null) {
            return;
        }
        vecordFile = new File(FileConfig.getVideoDownLoadPath(), "recording" + System.currentTimeMillis() + ".mp4");
        try {
            mediaRecorder = new MediaRecorder();
            // The camera must be unlocked before MediaRecorder can use it; MediaRecorder also
            // needs sources set before the profile, the output file before prepare, and prepare
            // before start.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId,
                    CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P) ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            // The front camera gets 270 degrees and the back camera 90, so players rotate the file
            // upright.
            mediaRecorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mediaRecorder.setOutputFile(vecordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // Any setup failure releases the recorder and camera, clears the file and count, and
            // reopens the preview so the view stays usable.
            e.printStackTrace();
            stop();
            vecordFile = null;
            timeCount = 0;
            try {
                initCamera();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return;
        }
        timeCount = 0;
        timer = new Timer();
        // The first tick comes one second after start, then one per second. Timer runs on its own
        // thread, so each tick is posted to the UI thread before it touches the progress bar.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick already posted when stop() ran finds timer null and is dropped,
                        // so nothing counts after stopping.
                        if (timer == null) {
                            return;
                        }
                        timeCount++;
                        progressBar.setProgress(timeCount);
                        // At 15 ticks recording stops before the listener runs, so the file is
                        // finished when the callback fires.
                        if (timeCount >= RECORD_MAX_TIME) {
                            stop();
                            if (listener != null) {
                                listener.onRecordFinish();
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /** 停止录制并释放相机 */
    public void stop() {
        // The timer is cancelled first so no tick runs mid-teardown, then the recorder is stopped
        // and released, and the camera last.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // 还没有录到数据时 stop 会抛出
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        freeCamera();
    }

    private void freeCamera() {
        if (camera != null) {
            // The preview is stopped before the camera is released.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** 已录制的秒数 */
    public int getTimeCount() {
        return timeCount;
    }

    public File getmVecordFile() {
        return vecordFile;
    }

    public ProgressBar getmProgressBar() {
        return progressBar;
    }
}
