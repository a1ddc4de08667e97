/*
 * Installs one shared instance as the process-wide default handler for uncaught exceptions, and it
 * does nothing until init runs. The Context given to init is held by that static instance for the
 * life of the process. On a crash it logs to logcat, writes a report file and then passes the same
 * thread and throwable to the handler recorded at the first init, so the earlier crash handling
 * still runs.
 */
package com.renvarex.hooxin.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.hxsdk.config.FileConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常：把设备、版本和堆栈写入 HuXin/crash/ 下的日志文件，再交给原来的处理器。
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashExceptionHandler";
    private static final CrashExceptionHandler instance = new CrashExceptionHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean initialized;

    private CrashExceptionHandler() {
    }

    public static CrashExceptionHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // 原来的处理器只在第一次初始化时记下：之后别的库（如定位）可能已把本处理器接在自己后面，再记下它就成了环
        if (!initialized) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            initialized = true;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "程序异常退出", ex);
        try {
            File dir = new File(FileConfig.checkHuxinPath(), "crash");
            dir.mkdirs();
            // Each report file is named by System.currentTimeMillis(), so crashes in different
            // milliseconds get separate files.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")));
            writer.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", android=" + Build.VERSION.RELEASE);
            writer.println("version=" + AppUtil.getVersionName(context) + "(" + AppUtil.getVersionCode(context) + ")");
            writer.println("thread=" + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "保存异常日志失败", e);
        }
        // If no handler existed before the first init, nothing further is done after the report is
        // written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
