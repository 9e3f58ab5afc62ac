package ru.pelraro.mymusic.utils.events;

import ru.pelraro.mymusic.utils.observer.ValueNotifier;

/**
 * Typed event of a sender: listeners are added and removed, fire(args) calls notifyHandler for
 * each of them with the sender and the args.
 */
public abstract class ObservableEvent<L, S, E> extends ValueNotifier {

    public ObservableEvent(S sender) {
        super(sender);
    }

    public void add(L listener) {
        addListener(listener);
    }

    public void remove(L listener) {
        removeListener(listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void notifyListener(Object listener, Object source, Object param) {
        notifyHandler((L) listener, (S) source, (E) param);
    }

    protected abstract void notifyHandler(L listener, S sender, E args);
}
