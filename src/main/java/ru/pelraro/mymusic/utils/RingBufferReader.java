package ru.pelraro.mymusic.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Обертка для чтения данных из кольцевого файла
 */
class RingBufferReader {

    /**
     * Файл кольцевого буфера
     */
    private final RandomAccessFile file;

    public RingBufferReader(RandomAccessFile file) {
        this.file = file;
    }

    /**
     * Функция для чтения содержимого файла кольцевого буфера, начиная с первого перевода строки
     *
     * @return содержимое файла кольцевого буфера или пустую строку
     */
    public String readRecord() throws IOException {
        String result;
        int length = (int)file.length();
        if (length == 0) {
            result = "";
        } else {
            // Reads in write order: pointer to end, then 0 to pointer. For example, length 10 and
            // pointer 4 give bytes 4..9, then 0..3.
            int pos = (int)file.getFilePointer();
            try {
                byte[] buffer = new byte[length];
                int length1 = length - pos;
                file.readFully(buffer, 0, length1);
                if (pos > 0) {
                    file.seek(0);
                    file.readFully(buffer, length1, pos);
                }
                // Text before the first newline is skipped, since the oldest entry may be cut.
                // With no newline the result is "".
                int beginOffset = 0;
                //noinspection StatementWithEmptyBody
                for (; beginOffset < buffer.length && buffer[beginOffset] != '\n'; beginOffset++
                );
                if (beginOffset < buffer.length) {
                    result = new String(buffer, beginOffset, buffer.length - beginOffset);
                } else {
                    result = "";
                }
            } finally {
                // The pointer is restored because it is the writer's current position.
                file.seek(pos);
            }
        }
        return result;
    }
}
