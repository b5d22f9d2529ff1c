/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the one it
 * replaced. On a crash it builds a text report with the OS release, app version, device maker and
 * product, a short "Caused by" excerpt and the full stack trace, saves it through CrashLog, and
 * then passes the exception to the kept handler. init must run with a Context before any crash,
 * because the version lookup reads it.
 */
package app.editor;

import android.content.Context;
import android.os.Build;

import app.editor.utils.CrashLog;

import com.alvaza.base.lib.utils.CoreUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 捕获未处理的异常并记录崩溃信息
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    // 系统默认的UncaughtException处理类
    public Thread.UncaughtExceptionHandler defaultHandler;
    // CrashReporter实例
    public static CrashReporter instance;
    // 程序的 Context 对象
    public Context context;
    public String versionInfo;

    /**
     * 获取 CrashReporter 实例，单例模式
     */
    public synchronized static CrashReporter getInstance() {
        if (instance != null)
            return instance;
        else {
            instance = new CrashReporter();
            return instance;
        }
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        // 获取系统默认的 UncaughtException 处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置当前类为系统默认的 UncaughtException 处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当 UncaughtException 发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        try {
            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            printWriter.close();
            String stacktrace = result.toString();

            String Caused_msg = "";
            int pos_causedby = stacktrace.indexOf("Caused by:");
            if (pos_causedby >= 0) {
                // Splitting at "\n\t" makes lines[0] the cause message and lines[1] and lines[2]
                // its first two frames; with fewer pieces the indexing throws, the catch below
                // runs, and no report is saved.
                String[] lines = stacktrace.substring(pos_causedby).split("\n\t");
                StringBuilder lsb = new StringBuilder();
                lsb.append(lines[0]).append("\n\t");
                lsb.append(lines[1]).append("\n\t");
                lsb.append(lines[2]).append("\n\t");
                Caused_msg = lsb.toString();
            }
            versionInfo = android.os.Build.VERSION.RELEASE + "\nversion:" + CoreUtils.getVersionName(context);

            String msg = "Crached:"
                    + "\r\nos_version:" + versionInfo
                    + "\r\ndeviceid:" + Build.MANUFACTURER + Build.PRODUCT
                    + "\r\n" + Caused_msg + stacktrace;

            CrashLog.save(msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果系统提供了默认的异常处理器，则交给它继续处理
        if (defaultHandler != null) {
            // Passing the exception on keeps the platform's normal crash handling.
            defaultHandler.uncaughtException(t, ex);
        }
    }
}
