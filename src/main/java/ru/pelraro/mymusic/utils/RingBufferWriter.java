package ru.pelraro.mymusic.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Обертка для записи данных в файл с организацией кольцевого буфера
 */
class RingBufferWriter {

    /**
     * Исходный файл
     * <p/>
     * ВНИМАНИЕ! Изменяет текущую позицию!
     */
    private final RandomAccessFile file;

    /**
     * Размер кольцевого буфера в байтах
     */
    private final long capacity;

    /**
     * Максимальная длина записываемого сообщения в символах
     */
    private final int maxLength;

    public RingBufferWriter(RandomAccessFile file, long capacity, int maxLength) {
        this.file = file;
        this.capacity = capacity;
        this.maxLength = maxLength;
    }

    /**
     * Функция для записи строки в файл кольцевого буфера
     *
     * @param data исходная строка
     */
    public void write(String data) throws IOException {
        // обрезаем конец слишком длинного сообщения
        byte[] bytes = (data.length() > maxLength ? data.substring(0, maxLength) : data).getBytes();
        // Truncation counts chars, but capacity counts bytes. A message bigger than the whole
        // buffer keeps only its last capacity bytes.
        int offset = 0;
        int maxLength = bytes.length;
        if (maxLength > capacity) {
            offset += maxLength - capacity;
            maxLength = (int)capacity;
        }
        // The first chunk fills up to the buffer end. For example, capacity 100, pointer 90 and 25
        // bytes: 10 go at 90..99, and 15 at 0..14.
        int firstSize = (int)Math.min(capacity - file.getFilePointer(), maxLength);
        if (firstSize > 0) {
            file.write(bytes, offset, firstSize);
            offset += firstSize;
            maxLength -= firstSize;
        }
        // при достижении конца буфера запись продолжается с начала файла
        if (file.getFilePointer() >= capacity) {
            // Wraps to the start, so the pointer never rests at capacity.
            file.seek(0);
        }
        if (maxLength > 0) {
            file.write(bytes, offset, maxLength);
        }
    }
}
