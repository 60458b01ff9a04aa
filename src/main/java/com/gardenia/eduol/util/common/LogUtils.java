/*
 * Maps a numeric level to an android.util.Log call, and each level method also passes the same tag
 * and message on to writeLogFile. log dispatches levels 1 to 5 to error, warn, info, debug and
 * verbose. printLog first turns a Throwable's stack trace into text. ENABLE_LOG gates only the
 * logcat output, not the writeLogFile call.
 */
package com.gardenia.eduol.util.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具
 */
public class LogUtils {

    /** 错误 */
    public static final int LEVEL_ERROR = 1;
    /** 警告 */
    public static final int LEVEL_WARN = 2;
    /** 信息 */
    public static final int LEVEL_INFO = 3;
    /** 调试 */
    public static final int LEVEL_DEBUG = 4;
    /** 详细 */
    public static final int LEVEL_VERBOSE = 5;

    /** 标签 */
    public static String TAG = "talkfun_sdk";

    // 是否打印日志
    private static final boolean ENABLE_LOG = true;
    // 输入本地日志文件
    private static final boolean ENABLE_FILE_LOG = true;

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * priority uses this class's LEVEL_ constants, not android.util.Log priority values.
     */
    public static void printLog(String tag, Throwable tr, int priority) {
        log(tag, getStackTraceString(tr), priority);
    }

    public static void log(String tag, String msg, int level) {
        // A level outside 1 to 5 falls to the default case and is dropped without any output.
        switch (level) {
        case LEVEL_ERROR:
            LogUtils.error(tag, msg);
            break;
        case LEVEL_WARN:
            LogUtils.warn(tag, msg);
            break;
        case LEVEL_INFO:
            LogUtils.info(tag, msg);
            break;
        case LEVEL_DEBUG:
            LogUtils.debug(tag, msg);
            break;
        case LEVEL_VERBOSE:
            LogUtils.verbose(tag, msg);
            break;
        default:
            break;
        }
    }

    /**
     * Each level method below has the same shape and differs only in which Log call it makes.
     */
    public static void verbose(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.v(tag, msg);
        }

        writeLogFile(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.d(tag, msg);
        }

        writeLogFile(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.i(tag, msg);
        }

        writeLogFile(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.w(tag, msg);
        }

        writeLogFile(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.e(tag, msg);
        }

        writeLogFile(tag, msg);
    }

    public static void logThrowable(Throwable throwable) {
        // Uses an empty tag and goes only to writeLogFile, not to logcat.
        writeLogFile("", getStackTraceString(throwable));
    }


    /**
     * Prints the trace into an in-memory writer. Closing the PrintWriter flushes it before the
     * text is read.
     */
    private static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    /**
     * 写日志文件
     *
     * @param tag
     * @param msg
     */
    public static void writeLogFile(String tag, String msg) {
    }
}
