package com.lanberen.hlplib.utils;

import java.io.File;

/**
 * Callback applied to each file, as used with FileCache.forEachFile.
 */
public interface FileVisitor {

    /**
     * Visits the file.
     *
     * @param file a file to process
     */
    public void visit(File file);

}
