/*
 * Scans QR codes from the camera preview using two threads. onResume starts a decode HandlerThread
 * and opens the camera once a surface exists. Each frame is asked for with a one-shot callback and
 * passed to the decode thread. That thread posts the text, or a failure, to the main-thread
 * handler. A failure asks for the next frame, so one frame is in flight at a time until a decode
 * succeeds. handleDecode then acts on the text and finishes. onPause releases the camera, quits
 * the decode thread and drops any results already posted.
 */
package com.renvarex.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.config.AppConfig;

/**
 * 扫一扫：相机预览帧在后台线程中解码二维码，解出后自行处理结果：
 * 呼信名片（MECARD 的 TEL）和分享链接（AppConfig.getQrCodeLinkedUrl）打开该用户资料，网址用浏览器打开，其他内容提示出来。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null whenever the camera is not open, for example after onPause or when opening failed.
     */
    private Camera camera;
    /**
     * Remembers that the surface still exists across pause and resume, because surfaceCreated is
     * not called again for a surface that survived.
     */
    private boolean hasSurface;
    /**
     * A new thread is made on each resume, because onPause quits the old one and a quit
     * HandlerThread cannot be started again.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    /** 主线程：解码结果 */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A failed decode just asks for another frame, which keeps the scan loop running.
            if (msg.what == R.id.decode_succeeded) {
                handleDecode((String) msg.obj);
            } else if (msg.what == R.id.decode_failed) {
                requestPreviewFrame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    // arg1 and arg2 carry the preview width and height; a null text picks the
                    // failure message.
                    handler.obtainMessage(text != null ? R.id.decode_succeeded : R.id.decode_failed, text).sendToTarget();
                }
            }
        };
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // When the surface already exists the camera is opened at once; otherwise opening waits
        // for surfaceCreated.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before the preview stops and the camera is released, so that
            // no one-shot callback stays registered on the released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Quitting drops any decode requests still queued; the removals drop results already
        // posted, so handleDecode does not run while paused.
        decodeThread.quit();
        handler.removeMessages(R.id.decode_succeeded);
        handler.removeMessages(R.id.decode_failed);
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // A 90 degree rotation turns the shown preview to portrait. It does not rotate the
            // frame bytes passed to onPreviewFrame.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestPreviewFrame();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            // Any failure while opening or starting the preview ends the screen after a toast.
            finish();
        }
    }

    private void requestPreviewFrame() {
        // After onPause the camera is null, so a late failure message asks for nothing.
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The raw frame array is handed to the decode thread together with its size.
        decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
    }

    /**
     * 解码一帧预览（YUV，前 width*height 字节为亮度）
     *
     * @return 二维码内容，没有时返回 null
     */
    static String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height) without
        // mirroring, so only the first width*height bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // Any ReaderException, such as no code found or a bad checksum, turns into null, and
            // null means scan again.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** 处理扫描结果 */
    void handleDecode(String text) {
        String phone = null;
        // A "/" is appended to the share link prefix; with prefix P, the text "P/abc" gives phone
        // "abc".
        String link = AppConfig.getQrCodeLinkedUrl(null) + "/";
        if (text.startsWith("MECARD:")) {
            // 呼信名片 "MECARD:TEL:<phone>;N:<name>;"
            for (String field : text.substring("MECARD:".length()).split(";")) {
                if (field.startsWith("TEL:")) {
                    phone = field.substring("TEL:".length());
                }
            }
        } else if (text.startsWith(link)) {
            phone = text.substring(link.length());
        }

        // An empty phone, as from "MECARD:TEL:;", falls through to the URL check and then to the
        // toast.
        if (phone != null && phone.length() > 0) {
            Intent intent = new Intent(this, SdkHuxinActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("extra.className", UsersInfoActivity.class.getName());
            startActivity(intent);
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        // The screen finishes after any result, so each launch handles one scan.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the callback repeats while a surface is
        // already recorded.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume register the callback instead of opening on a surface that is
        // gone.
        hasSurface = false;
    }
}
