package com.lanberen.hlplib.http.downloadfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transforms a downloaded stream while it is stored.
 */
public interface DownloadFileConverter {
    void convert(InputStream in, OutputStream out, DownloadFileConverterListener listener) throws IOException;
}
