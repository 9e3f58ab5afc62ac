/*
 * Handles the logger thread's messages: code 1 appends a line to the ring file and saves the new
 * write position, code 2 reads the whole log and hands it back through a DataWait. Before init,
 * lines are dropped and reads answer an empty string.
 */
package ru.pelraro.mymusic.utils;

import android.os.Handler;
import android.os.Message;

import com.lanberen.hlplib.threading.DataWait;
import com.lanberen.hlplib.utils.Utils;

import java.io.IOException;
import java.io.RandomAccessFile;

class MyHandlerCallback implements Handler.Callback {
    private RandomAccessFile mLogFile;
    private RandomAccessFile mPositionFile;
    private CircularReader mReader;
    private CircularWriter mWriter;

    @Override
    public boolean handleMessage(Message msg) {
        boolean processed;
        switch (msg.what) {
            // Failures of either step are swallowed, so the line is lost silently.
            case 1: // log line
                if (mLogFile != null) {
                    try {
                        mWriter.write((String) msg.obj);
                    } catch (IOException ignored) {
                    }
                    try {
                        // Saving the pointer after every line lets the next run resume writing
                        // where this one stopped.
                        mPositionFile.seek(0);
                        mPositionFile.writeLong(mLogFile.getFilePointer());
                    } catch (IOException ignored) {
                    }
                }
                processed = true;
                break;
            case 2: // read logs
                String str;
                if (mLogFile != null) {
                    try {
                        str = mReader.read();
                    } catch (IOException e) {
                        MwUtils.handleException(e);
                        str = "";
                    }
                } else {
                    str = "";
                }
                ((DataWait) Utils.checkedCast(msg.obj)).set(str);
                processed = true;
                break;
            default:
                // Returning false lets the Handler's own handleMessage see unknown codes.
                processed = false;
                break;
        }
        return processed;
    }

    public void init(RandomAccessFile logFile, RandomAccessFile positionFile, long maxSize, int maxLineLength) {
        mLogFile = logFile;
        mPositionFile = positionFile;
        mReader = new CircularReader(mLogFile);
        mWriter = new CircularWriter(logFile, maxSize, maxLineLength);
    }
}
