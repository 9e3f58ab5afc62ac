/*
 * The two non-data load outcomes that DataStateFragment saves and restores.
 */
package ru.pelraro.mymusic.base;

enum DataStatus {
    EMPTY,
    FAILED
}
