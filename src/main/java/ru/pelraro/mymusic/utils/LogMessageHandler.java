package ru.pelraro.mymusic.utils;

import android.os.Handler;
import android.os.Message;

import com.lanberen.hlplib.concurrent.ResultHolder;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Обработчик сообщений типа {@link Message}, предназначен для записи в файл кольцевого буфера и чтения из него.
 * <p/>
 * Обрабатывает два сообщения:
 * <ul>
 * <li>с кодом 1: строка из {@link Message#obj} записывается в файл <code>кольцевого буфера</code></li>
 * <li>с кодом 2: содержимое файла <code>кольцевого буфера</code> передаётся в {@link ResultHolder}
 * из {@link Message#obj}</li>
 * </ul>
 *
 * @see ResultHolder
 */
class LogMessageHandler implements Handler.Callback {

    /**
     * Файл в который записываются данные.
     */
    private RandomAccessFile logFile;

    /**
     * Файл, хранящий текущую позицию записи.
     */
    private RandomAccessFile positionFile;

    /**
     * Инструмент для чтения содержимого файла журнала
     */
    private RingBufferReader reader;

    /**
     * Инструмент для записи в кольцевой файл журнал
     */
    private RingBufferWriter writer;

    /**
     * Обработчик для сообщений записи (код 1) и чтения (код 2).
     * <p/>
     * Чтение формирует ответ в {@link ResultHolder} из {@link Message#obj},
     * запись выполняет запись строки в файл.
     * <p/>
     * в случае если сообщение не распознано возвращает false.
     *
     * @param msg сообщение
     * @return true если сообщение распознано
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result;
        switch (msg.what) {
            // Code 1 must match MSG_LOG in AsyncFileLogger.
            case 1: {
                RandomAccessFile logFile = this.logFile;
                // Null when either file failed to open; the entry is then dropped.
                if (logFile != null) {
                    try {
                        // Write errors are ignored, so one failed entry does not stop logging.
                        writer.write((String)msg.obj);
                    } catch (IOException ignored) {}
                    try {
                        // The offset is saved after every entry, so the next run resumes at the
                        // same place in the ring.
                        positionFile.seek(0);
                        positionFile.writeLong(logFile.getFilePointer());
                    } catch (IOException ignored) {}
                }
                result = true;
            }
            break;
            // Code 2 must match MSG_READ. obj must be a ResultHolder, and it always receives a
            // value, "" on failure.
            case 2: {
                String value;
                if (logFile != null) {
                    try {
                        value = reader.readRecord();
                    } catch (IOException e) {
                        AppUtils.reportException(e);
                        value = "";
                    }
                } else {
                    value = "";
                }
                ((ResultHolder) AndroidUtils.identity(msg.obj)).set(value);
                result = true;
            }
            break;
            default:
                // Unknown codes return false, so the Handler gets to handle them itself.
                result = false;
                break;
        }
        return result;
    }

    /**
     * Функция создания инструментов для работы с файлом
     *
     * @param logFile  исходный файл
     * @param position файл с позицией записи
     */
    public void init(RandomAccessFile logFile, RandomAccessFile position, long capacity, int maxLength) {
        // Called on the logger thread before the looper starts, so the fields are set before any
        // message is handled.
        this.logFile = logFile;
        this.positionFile = position;
        reader = new RingBufferReader(this.logFile);
        writer = new RingBufferWriter(logFile, capacity, maxLength);
    }
}
