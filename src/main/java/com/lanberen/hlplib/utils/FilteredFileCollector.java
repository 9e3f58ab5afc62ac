package com.lanberen.hlplib.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * A file visitor collecting selected files.
 */
final class FilteredFileCollector implements FileVisitor {
    /**
     * The filter.
     */
    final FileFilter filter;
    /**
     * The output list.
     */
    final List results;


    /**
     * Instantiates a new instance.
     *
     * @param filter  the filter
     * @param results the collector
     */
    FilteredFileCollector(FileFilter filter, List results) {
        this.filter = filter;
        this.results = results;
    }


    @Override
    public void visit(File file) {
        // Adds accepted files to the caller's list in visit order; rejected files are skipped
        // without any other effect.
        if (filter.accept(file)) {
            results.add(file);
        }
    }

}
