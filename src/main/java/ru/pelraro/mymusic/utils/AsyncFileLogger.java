package ru.pelraro.mymusic.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanberen.hlplib.concurrent.ResultHolder;
import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.ObjectRecycle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Класс {@link AsyncFileLogger} предоставляет функциональность для записи сообщений лога в файл в асинхронном режиме.
 * Пул буферов используется для исключения лишних аллокаций.
 */
public class AsyncFileLogger extends Thread {

    /**
     * Идентификатор сообщения {@link Handler}-у с просьбой записать в файл-журнал
     */
    private static final int MSG_LOG = 1;

    /**
     * Идентификатор сообщения {@link Handler}-у с просьбой вернуть содержимое файла-журнала
     */
    private static final int MSG_READ = 2;

    /**
     * Файл в который записываются данные.
     */
    private final File file;

    /**
     * Обработчик сообщений потока журнала.
     */
    private Handler handler;

    /**
     * Размер файла журнала в байтах.
     */
    private final long maxSize;

    /**
     * Максимальная длина записываемого сообщения.
     */
    private final int bufferSize;

    /**
     * Пул строк.
     */
    private final ObjectRecycle builderPool;

    /**
     * Форматировщик даты для записи в файл журнала
     */
    private final DateFormat dateFormat;

    @SuppressLint("SimpleDateFormat")
    public AsyncFileLogger(File logFile, long maxSize, int bufferSize) {
        this.file = logFile;
        this.maxSize = maxSize;
        this.bufferSize = bufferSize;
        this.builderPool = new ObjectRecycle();
        // HH is the 0–23 hour. The format object is shared across threads, so format() locks on
        // it.
        this.dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    }

    /**
     * Создание нового {@link AsyncFileLogger}, запуск его в работу и возврата ссылки на него.
     *
     * @param logFile   файл журнала
     * @param maxSize   максимально допустимый размер файла журнала.
     * @param bufferSize максимальная длина записываемого сообщения.
     * @return запущенный {@link AsyncFileLogger}
     */
    public static AsyncFileLogger startLogger(File logFile, long maxSize, int bufferSize) {
        AsyncFileLogger logger = new AsyncFileLogger(logFile, maxSize, bufferSize);
        // Returns right after start(), when the handler may still be null, so every public method
        // waits for it.
        logger.start();
        return logger;
    }

    /**
     * Безопасный вызов функции {@link RandomAccessFile#RandomAccessFile(File, String)} для создания файла
     * в случае ошибки функция вернет null.
     *
     * @param file файл для создания
     * @return открытый {@link RandomAccessFile} или null
     */
    private static RandomAccessFile openFile(File file) {
        RandomAccessFile result = null;
        try {
            // rws writes content and metadata synchronously on every write. A failure returns
            // null, and the logger then runs without that file.
            result = new RandomAccessFile(file, "rws");
        } catch (IOException e) {
            AppUtils.reportException(e);
        }
        return result;
    }

    /**
     * Инициализация {@link AsyncFileLogger} и ожидание поступающих {@link Message}.
     * В случае невозможности открыть файл запись в лог не выполняется,
     * чтение всегда возвращает пустую строку.
     */
    @Override
    public void run() {
        super.run();
        LogMessageHandler handlerCallback = new LogMessageHandler();

        // The looper must exist before the Handler is built. notifyAll wakes callers blocked in
        // awaitHandler.
        Looper.prepare();
        synchronized (this) {
            Looper looper = Looper.myLooper();
            handler = new Handler(looper, handlerCallback);
            notifyAll();
        }

        // Files open after the handler is published. Messages sent meanwhile stay queued until
        // loop() runs, which is after init.
        RandomAccessFile logFile = openFile(file);
        try {
            // The write offset is kept in a sibling file named after the log plus ".position".
            RandomAccessFile positionFile = openFile(new File(file.getParent(), file.getName() + ".position"));
            try {
                if (logFile != null && positionFile != null) {
                    try {
                        positionFile.seek(0);
                        // An empty log resets the stored offset to 0. Otherwise writing resumes at
                        // the saved offset, continuing the ring from the last run.
                        if (logFile.length() == 0) {
                            positionFile.writeLong(0);
                        } else {
                            logFile.seek(positionFile.readLong());
                        }
                    } catch (IOException e) {
                        AppUtils.reportException(e);
                    }
                    // Without both files the callback stays uninitialised: writes are dropped and
                    // reads return "".
                    handlerCallback.init(logFile, positionFile, maxSize, bufferSize);
                }
                // Blocks until interrupt() quits the looper. The finally blocks then close both
                // files.
                Looper.loop();
            } finally {
                if (positionFile != null) {
                    AndroidUtils.closeQuietly(positionFile);
                }
            }
        } finally {
            if (logFile != null) {
                AndroidUtils.closeQuietly(logFile);
            }
        }
    }

    /**
     * Закрытие {@link Handler}, освобождение всех ресурсов {@link Looper}.
     */
    @Override
    public void interrupt() {
        // Waits for the handler so quitting never touches a null looper.
        awaitHandler();
        handler.getLooper().quit();
        super.interrupt();
    }

    /**
     * Запись в файл-журнал сообщения с уровнем 'V'.
     *
     * @param tag тег сообщения
     * @param text сообщение записываемое в лог
     */
    public void verbose(String tag, String text) {
        awaitHandler();
        enqueue('V', tag, text);
    }

    /**
     * Запись в файл-журнал сообщения с уровнем 'D'.
     *
     * @param tag тег сообщения
     * @param text сообщение записываемое в лог
     */
    public void debug(String tag, String text) {
        awaitHandler();
        enqueue('D', tag, text);
    }

    /**
     * Запись в файл-журнал сообщения с уровнем 'I'.
     *
     * @param tag тег сообщения
     * @param text сообщение записываемое в лог
     */
    public void info(String tag, String text) {
        awaitHandler();
        enqueue('I', tag, text);
    }

    /**
     * Запись в файл-журнал сообщения с уровнем 'W'.
     *
     * @param tag тег сообщения
     * @param text сообщение записываемое в лог
     */
    public void warn(String tag, String text) {
        awaitHandler();
        enqueue('W', tag, text);
    }

    /**
     * Запись в файл-журнал сообщения с уровнем 'E'.
     *
     * @param tag тег сообщения
     * @param text сообщение записываемое в лог
     */
    public void error(String tag, String text) {
        awaitHandler();
        enqueue('E', tag, text);
    }

    public String readLog() {
        awaitHandler();
        ResultHolder sink = new ResultHolder();
        // The read is queued behind every write already sent, so it sees them.
        Message.obtain(handler, MSG_READ, sink).sendToTarget();
        return (String) sink.get();
    }

    private void enqueue(char logLevel, String tag, String msg) {
        // Formatting runs on the calling thread, so the timestamp is the call time, not the write
        // time.
        Message.obtain(handler, MSG_LOG, format(logLevel, tag, msg)).sendToTarget();
    }

    /**
     * Each entry starts with a newline, as "\nMM-dd HH:mm:ss.SSS L/tag: msg". The reader relies on
     * this to drop a partly overwritten first entry.
     */
    private String format(char logLevel, String tag, String msg) {
        StringBuilder sb;
        synchronized (builderPool) {
            // The pool is shared by all calling threads, so acquire and release lock it.
            sb = (StringBuilder) builderPool.get();
        }
        if (null == sb) {
            // An empty pool yields null, so a fresh builder is made.
            sb = new StringBuilder();
        } else {
            sb.setLength(0);
        }
        String msgTime;
        synchronized (dateFormat) {
            msgTime = dateFormat.format(System.currentTimeMillis());
        }
        sb.append('\n').append(msgTime).append(' ').append(logLevel).append('/').append(tag).append(": ").append(msg);
        String result = sb.toString();
        synchronized (builderPool) {
            builderPool.put(sb);
        }
        return result;
    }

    /**
     * Blocks until run() has published the handler. An interrupt does not end the wait; the flag
     * is set again afterwards.
     */
    private void awaitHandler() {
        if (null == handler) {
            synchronized (this) {
                boolean interrupted = false;
                while (null == handler) {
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
