package com.lanberen.hlplib.utils;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implementations serialize their own state into the supplied stream.
 */
public interface StreamWriter {
    /**
     * Writes the object to the stream
     * @param out the output stream
     * @throws java.io.IOException if error occurs
     */
    void write(DataOutputStream out) throws IOException;
}
