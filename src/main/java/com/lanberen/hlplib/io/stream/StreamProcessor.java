package com.lanberen.hlplib.io.stream;

import com.lanberen.hlplib.io.transfer.TransferCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into another, transforming it on the way, and reports to the callback, which may
 * stop it.
 */
public interface StreamProcessor {
    void process(InputStream in, OutputStream out, TransferCallback listener) throws IOException;
}
