package com.lanberen.hlplib.utils;

/**
 * Types of files used in the file cache.
 */
public enum FileKind {
    CACHE, TTL;
    /**
     * Enum values cache.
     */
    public static final FileKind[] VALUES = values();
    /**
     * File suffixes for the enum values.
     */
    private static final String[] SUFFIXES = {"tmp", "ttl"};


    /**
     * Returns the file suffix.
     *
     * @return the file suffix
     */
    public String getSuffix() {
        // Looked up by ordinal, so SUFFIXES must list suffixes in the same order as the constants.
        return SUFFIXES[ordinal()];
    }

}
