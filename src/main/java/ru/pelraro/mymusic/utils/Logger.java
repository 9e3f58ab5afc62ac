/*
 * Runs a dedicated thread with its own Looper that owns a ring-buffered log file and a side file
 * holding the write position. Callers on any thread build a timestamped line and post it to that
 * thread's Handler, where MyHandlerCallback writes it; readLogs posts a request and blocks until
 * the answer comes back. Each public call first waits for run to create the Handler.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanberen.hlplib.threading.DataWait;
import com.lanberen.hlplib.utils.ObjectRecycle;
import com.lanberen.hlplib.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Logger extends Thread {
    /**
     * These codes must match the cases handled in MyHandlerCallback.
     */
    private static final int MSG_LOG = 1;
    private static final int MSG_READ = 2;

    private final File mFile;
    private final ObjectRecycle mBuilders;
    private final DateFormat mDateFormat;
    private final long mMaxSize;
    private final int mMaxLineLength;
    private Handler mHandler;

    @SuppressLint("SimpleDateFormat")
    public Logger(File file, long maxSize, int maxLineLength) {
        mFile = file;
        mMaxSize = maxSize;
        mMaxLineLength = maxLineLength;
        mBuilders = new ObjectRecycle();
        // The pattern yields stamps shaped like "MM-dd HH:mm:ss.SSS". SimpleDateFormat is not
        // thread-safe, so every use is synchronized on it.
        mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    }

    public static Logger start(File file, long maxSize, int maxLineLength) {
        Logger logger = new Logger(file, maxSize, maxLineLength);
        logger.start();
        return logger;
    }

    private static RandomAccessFile createFile(File file) {
        RandomAccessFile result;
        try {
            result = new RandomAccessFile(file, "rws");
        } catch (IOException e) {
            MwUtils.handleException(e);
            result = null;
        }
        return result;
    }

    @Override
    public void run() {
        super.run();
        MyHandlerCallback callback = new MyHandlerCallback();
        Looper.prepare();
        synchronized (this) {
            // The Handler exists before the files are opened, so lines posted meanwhile queue up
            // and are handled once Looper.loop starts, after init.
            mHandler = new Handler(Looper.myLooper(), callback);
            notifyAll();
        }
        RandomAccessFile logFile = createFile(mFile);
        try {
            RandomAccessFile positionFile = createFile(new File(mFile.getParent(), mFile.getName() + ".position"));
            try {
                if (logFile != null && positionFile != null) {
                    try {
                        positionFile.seek(0);
                        // An empty log starts at position 0; otherwise writing resumes at the
                        // position saved by the previous run.
                        if (logFile.length() == 0) {
                            positionFile.writeLong(0);
                        } else {
                            logFile.seek(positionFile.readLong());
                        }
                    } catch (IOException e) {
                        MwUtils.handleException(e);
                    }
                    // If either file failed to open, init is skipped and the callback drops lines
                    // and answers reads with an empty string.
                    callback.init(logFile, positionFile, mMaxSize, mMaxLineLength);
                }
                // Blocks here processing messages until interrupt quits the looper; the finally
                // blocks then close both files.
                Looper.loop();
            } finally {
                if (positionFile != null) {
                    Utils.closeCloseable(positionFile);
                }
            }
        } finally {
            if (logFile != null) {
                Utils.closeCloseable(logFile);
            }
        }
    }

    @Override
    public void interrupt() {
        ensureHandler();
        // Quitting the looper ends Looper.loop in run; messages still queued are not delivered.
        mHandler.getLooper().quit();
        super.interrupt();
    }

    public void v(String tag, String msg) {
        ensureHandler();
        postLog('V', tag, msg);
    }

    public void d(String tag, String msg) {
        ensureHandler();
        postLog('D', tag, msg);
    }

    public void i(String tag, String msg) {
        ensureHandler();
        postLog('I', tag, msg);
    }

    public void w(String tag, String msg) {
        ensureHandler();
        postLog('W', tag, msg);
    }

    public void e(String tag, String msg) {
        ensureHandler();
        postLog('E', tag, msg);
    }

    /**
     * Blocks the caller until the logger thread has read the file, so it must not be called on the
     * logger thread itself, which would never reach the request.
     */
    public String readLogs() {
        ensureHandler();
        DataWait dataWait = new DataWait();
        Message.obtain(mHandler, MSG_READ, dataWait).sendToTarget();
        return (String) dataWait.getNoInterrupt();
    }

    private void postLog(char level, String tag, String msg) {
        Message.obtain(mHandler, MSG_LOG, makeLine(level, tag, msg)).sendToTarget();
    }

    /**
     * Each entry begins with a newline, shaped like "\nMM-dd HH:mm:ss.SSS D/Tag: text";
     * CircularReader relies on that newline to drop the partly overwritten oldest entry.
     */
    private String makeLine(char level, String tag, String msg) {
        StringBuilder builder;
        // The builder pool is shared by all caller threads, so access is synchronized; a builder
        // goes back only after toString has copied its content.
        synchronized (mBuilders) {
            builder = (StringBuilder) mBuilders.get();
        }
        if (builder == null) {
            builder = new StringBuilder();
        } else {
            builder.setLength(0);
        }
        String timeStamp;
        synchronized (mDateFormat) {
            timeStamp = mDateFormat.format(System.currentTimeMillis());
        }
        builder.append('\n').append(timeStamp).append(' ').append(level).append('/').append(tag).append(": ").append(msg);
        String result = builder.toString();
        synchronized (mBuilders) {
            mBuilders.put(builder);
        }
        return result;
    }

    /**
     * Waits on this object until run publishes the Handler and calls notifyAll; an interrupt
     * during the wait does not abort it but is restored on the calling thread afterwards.
     */
    private void ensureHandler() {
        if (mHandler == null) {
            synchronized (this) {
                boolean interrupted = false;
                while (mHandler == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
