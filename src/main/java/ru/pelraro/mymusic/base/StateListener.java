/*
 * Callback that setState invokes with each new view state, even when the state is unchanged.
 */
package ru.pelraro.mymusic.base;

public interface StateListener {
    void onStateChanged(ViewState state);
}
