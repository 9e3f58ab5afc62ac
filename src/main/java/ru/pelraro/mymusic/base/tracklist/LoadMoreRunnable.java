/*
 * Posted by scheduleLoad; asks the host for data only if the load is still scheduled and the host
 * activity exists.
 */
package ru.pelraro.mymusic.base.tracklist;

class LoadMoreRunnable implements Runnable {
    final PrefetchFooterAdapter adapter;

    LoadMoreRunnable(PrefetchFooterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.loadScheduled && adapter.host.getActivity() != null) {
            adapter.host.notifyDataChanged();
        }
    }
}
