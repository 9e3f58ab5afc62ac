package ru.pelraro.mymusic.service.player;

import java.util.List;

import ru.pelraro.mymusic.api.model.DatabaseTable;

class PlayerTracksTable extends DatabaseTable<PlayerTrack> {
    PlayerTracksTable() {
        super("PlayerTracks", true);
    }

    /**
     * Returns every row, because there is no selection or arguments, sorted by the order column.
     */
    public List<PlayerTrack> loadAll() {
        return queryOrdered(null, null, PlayerTrack.COLUMNS[PlayerTrack.ORDER_COLUMN_INDEX]);
    }

    @Override
    protected PlayerTrack newEntity() {
        return new PlayerTrack();
    }
}
