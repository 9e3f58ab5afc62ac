package ru.pelraro.mymusic.base.tracklist;

/**
 * Calls notifyDataChanged() on the given EndlessAdapter's host each time it runs.
 */
class AdapterNotifier implements Runnable {
    final EndlessAdapter adapter;

    AdapterNotifier(EndlessAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.host.notifyDataChanged();
    }
}
