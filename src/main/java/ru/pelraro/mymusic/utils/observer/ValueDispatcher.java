package ru.pelraro.mymusic.utils.observer;

/**
 * Makes dispatch public so code outside the dispatcher can send events.
 */
public abstract class ValueDispatcher extends ListenerDispatcher {
    /**
     * Sends event with source and parameter.
     */
    @Override
    public void dispatch(Object source, Object param) {
        super.dispatch(source, param);
    }
}
