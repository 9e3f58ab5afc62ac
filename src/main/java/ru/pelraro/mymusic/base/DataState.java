/*
 * Three states a data set can be in: data, empty or error.
 */
package ru.pelraro.mymusic.base;

public enum DataState {
    DATA,
    EMPTY,
    ERROR
}
