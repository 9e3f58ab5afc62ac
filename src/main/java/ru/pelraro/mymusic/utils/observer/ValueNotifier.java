package ru.pelraro.mymusic.utils.observer;

/**
 * Dispatcher which always dispatches same constant value to listeners.
 */
public abstract class ValueNotifier extends ListenerDispatcher {
    /**
     * Passed as the source of every dispatch, whatever source a caller might want.
     */
    private final Object value;

    public ValueNotifier(Object value) {
        this.value = value;
    }

    /**
     * Sends the stored value as source, with param passed through unchanged.
     */
    public void fire(Object param) {
        dispatch(value, param);
    }
}
