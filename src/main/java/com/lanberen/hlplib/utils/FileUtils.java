package com.lanberen.hlplib.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private FileUtils() {
    }


    /**
     * Determines if the files are the same.
     *
     * @param file1 the file 1
     * @param file2 the file 2
     * @return true if the files are the same.
     */
    public static boolean isSameFile(File file1, File file2) {
        // Two nulls count as the same; otherwise File.equals compares the abstract paths, not
        // resolved ones.
        return file1 == null ? file2 == null : file1.equals(file2);
    }


    /**
     * Copies file contents.
     *
     * @param from a source file
     * @param to   a target file
     * @throws java.io.IOException if I/O error occurs
     */
    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(from));
        try {
            // Opened inside the outer try so the input is closed even if opening the target fails.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(to));
            try {
                AndroidUtils.copyStream(in, out);
                // Flushed explicitly so write errors are thrown here rather than left to the quiet
                // close.
                out.flush();
            } finally {
                AndroidUtils.closeQuietly(out);
            }
        } finally {
            AndroidUtils.closeQuietly((Closeable) in);
        }
    }

}
