/*
 * Stream copier that, after the base chunk handling, checks its owning load task for cancellation
 * on each chunk read.
 */
package ru.pelraro.mymusic.service.player;

class ProgressStreamCopier
extends StreamCopier {
    final PlayerLoadTask owner;

    ProgressStreamCopier(PlayerLoadTask playerLoadTask) {
        this.owner = playerLoadTask;
    }

    @Override
    public void onChunk() {
        super.onChunk();
        this.owner.checkCancelled();
    }
}
