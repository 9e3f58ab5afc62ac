/*
 * Loads player tracks from the PlayerTracks table.
 */
package ru.pelraro.mymusic.service.player;

import java.util.List;

import ru.pelraro.mymusic.api.model.DatabaseTable;

class PlayerTracksTable extends DatabaseTable {
    PlayerTracksTable() {
        super("PlayerTracks", true);
    }

    public List<PlayerTrack> loadAll() {
        // A null selection and null arguments load every row, ordered by the column at index
        // BASE_COLUMN_COUNT of PlayerTrack.COLUMNS.
        return queryOrdered(null, null, PlayerTrack.COLUMNS[PlayerTrack.BASE_COLUMN_COUNT]);
    }

    @Override
    protected PlayerTrack newEntity() {
        return new PlayerTrack();
    }
}
