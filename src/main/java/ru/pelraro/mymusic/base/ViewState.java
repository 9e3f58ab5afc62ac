/*
 * View states: DATA shows the content views, and the others show helper views.
 */
package ru.pelraro.mymusic.base;

public enum ViewState {
    DATA,
    LOADING,
    EMPTY,
    FAIL,
    NO_CONNECTION
}
