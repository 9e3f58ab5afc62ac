/*
 * Static logging front end. Each call falls back to the tag "Moosic" when none is given, formats
 * the message through StringFormatter with an optional thread id, and passes it to the
 * AsyncFileLogger held in a static field. Info, warn and error also go to Logcat, while verbose
 * and debug go to the file only. initialize must run before any logging or readLogFile, since
 * every path dereferences the file logger.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.util.Log;

import com.lanberen.hlplib.utils.StringFormatter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Самодельная библиотека для работы с логом! Выводит сообщения в {@link Log} и в {@link AsyncFileLogger}
 */
public final class AppLog {

    /**
     * Общий тег для логов приложений
     */
    private static final String TAG = "Moosic";
    /**
     * Логгер, работающий в отдельном потоке и запись в файл 256kB
     */
    private static AsyncFileLogger fileLogger;

    private AppLog() {}

    /**
     * Инициализация файлового логгера
     *
     * @param context контекст
     */
    public static void initialize(Context context) {
        // The ring file lives in the app cache directory; 0x40000 is 262144 bytes of file size,
        // and 4096 caps the characters kept per message.
        fileLogger = AsyncFileLogger.startLogger(new File(context.getCacheDir(), "logfile.txt"), 0x40000, 4096);
    }

    /**
     * Функция чтения и сжатия лога
     *
     * @return сжатый лог
     * @throws IOException
     */
    public static byte[] readLogFile() throws IOException {
        // Fetches the log text from the logger thread and returns it compressed with GzipUtils.
        return GzipUtils.compress(fileLogger.readLog());
    }

    private static String tagOrDefault(String tag) {
        return null == tag ? TAG : tag;
    }

    /**
     * These shorter overloads pass a null thread id to the full versions below.
     */
    public static void verbose(String tagOverride, String format, Object... args) {
        verbose(tagOverride, null, format, args);
    }

    public static void debug(String tagOverride, String format, Object... args) {
        debug(tagOverride, null, format, args);
    }

    public static void info(String tagOverride, String format, Object... args) {
        info(tagOverride, null, format, args);
    }

    public static void warn(String tagOverride, String format, Object... args) {
        warn(tagOverride, null, format, args);
    }

    public static void error(String tagOverride, String format, Object... args) {
        error(tagOverride, null, format, args);
    }

    /**
     * Verbose and debug messages reach only the file log, never Logcat.
     */
    public static void verbose(String tagOverride, String threadId, String format, Object... args) {
        String tag = tagOrDefault(tagOverride);
        String msg = StringFormatter.format(threadId, format, args);
        fileLogger.verbose(tag, msg);
    }

    public static void debug(String tagOverride, String threadId, String format, Object... args) {
        String tag = tagOrDefault(tagOverride);
        String msg = StringFormatter.format(threadId, format, args);
        fileLogger.debug(tag, msg);
    }

    public static void info(String tagOverride, String threadId, String format, Object... args) {
        String tag = tagOrDefault(tagOverride);
        String msg = StringFormatter.format(threadId, format, args);
        Log.i(tag, msg);
        fileLogger.info(tag, msg);
    }

    public static void warn(String tagOverride, String threadId, String format, Object... args) {
        String tag = tagOrDefault(tagOverride);
        String msg = StringFormatter.format(threadId, format, args);
        Log.w(tag, msg);
        fileLogger.warn(tag, msg);
    }

    public static void error(String tagOverride, String threadId, String format, Object... args) {
        String tag = tagOrDefault(tagOverride);
        String msg = StringFormatter.format(threadId, format, args);
        Log.e(tag, msg);
        fileLogger.error(tag, msg);
    }

    public static String stackTrace() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            new Throwable().printStackTrace(pw);
            String stackTrace = sw.toString();
            // The first newline ends the "java.lang.Throwable" header and the second ends the
            // frame for stackTrace itself, so the result begins at the caller's frame.
            int offset = stackTrace.indexOf('\n');
            offset = stackTrace.indexOf('\n', offset + 1);
            return stackTrace.substring(offset + 1).trim();
        } finally {
            pw.close();
        }
    }

    /**
     * stack[0] is describeCall itself, so down 0 describes its direct caller. For example, Foo.bar
     * calling describeCall(0, 1, "a") gets "Foo.bar(1, a)". Larger values walk further up the
     * stack, and going past its end throws ArrayIndexOutOfBoundsException.
     */
    public static String describeCall(int down, Object... args) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack[down+1];
        StringBuilder sb = new StringBuilder(caller.getClassName());
        sb.append('.').append(caller.getMethodName()).append('(');
        for (Object obj : args) {
            sb.append(obj).append(", ");
        }
        if (args.length > 0) {
            // Swaps the trailing ", " left by the loop for the closing parenthesis; with no args,
            // "()" is produced instead.
            sb.replace(sb.length() - 2, sb.length(), ")");
        } else {
            sb.append(")");
        }
        return sb.toString();
    }

}
