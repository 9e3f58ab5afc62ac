package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.database.Entity;

import ru.pelraro.mymusic.api.model.DatabaseTable;

/**
 * The LicensedTracks table, created by MusicDbHelper; its rows are LicensedTrack.
 */
class TableDefinition extends DatabaseTable {
    TableDefinition(String tableName) {
        super(tableName, false);
    }

    @Override
    protected Entity newEntity() {
        return new LicensedTrack();
    }
}
