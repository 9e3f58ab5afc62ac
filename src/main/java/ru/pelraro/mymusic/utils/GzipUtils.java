/*
 * Converts strings to and from gzip bytes in UTF-8. compress returns null for null or empty input,
 * and decompress returns "" for null or empty input, so compress("") followed by decompress yields
 * "". decompress gunzips only data that starts with the gzip magic and decodes anything else as
 * plain text.
 */
package ru.pelraro.mymusic.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * Сжатие строки в gzip; для пустой строки возвращает null
     */
    public static byte[] compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // Closing finishes the stream and writes the gzip trailer; reading out before this would
        // give incomplete data.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * Развертывание; данные без gzip-заголовка возвращаются как строка
     */
    public static String decompress(byte[] compressed) throws IOException {
        String outStr = "";
        if (compressed == null || compressed.length == 0) {
            return "";
        }
        if (isGzipped(compressed)) {
            GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(compressed));
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(gzipStream, "UTF-8"));
            try {
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[4096];
                int n;
                while ((n = bufferedReader.read(buffer)) != -1) {
                    sb.append(buffer, 0, n);
                }
                outStr = sb.toString();
            } finally {
                bufferedReader.close();
            }
        } else {
            // Uses the platform default charset, not the UTF-8 used in the gzip branch.
            outStr = new String(compressed);
        }
        return outStr;
    }

    public static boolean isGzipped(byte[] data) {
        // Compares the first two bytes with GZIP_MAGIC, low byte first; data needs at least two
        // bytes or the indexing throws.
        return (data[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (data[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
    }
}
