package ru.pelraro.mymusic.service.player;

import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import ru.pelraro.mymusic.base.MusicDbHelper;

/** The saved tracks' table shared by the player's background tasks. */
@RunWith(RobolectricTestRunner.class)
public class SavedTracksTableTest {

    /**
     * TrackCleanupTask reads the table inside its transaction while TrackInfoRefreshTask's read
     * waits for the connection that the transaction holds: the cleanup goes on and ends.
     */
    @Test
    public void transactionReadsTheTableWhileAnotherReadWaitsForIt() throws Exception {
        CountDownLatch begun = new CountDownLatch(1);
        Thread refresh = new Thread(SavedTrack.SCHEMA::findWithPlaylist);
        Thread cleanup = new Thread(() -> {
            SQLiteDatabase database = MusicDbHelper.getDatabase();
            database.beginTransaction();
            begun.countDown();
            try {
                while (refresh.getState() != Thread.State.TIMED_WAITING && refresh.getState() != Thread.State.WAITING && refresh.isAlive()) {
                    Thread.yield();
                }
                SavedTrack.SCHEMA.findAll();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        });
        refresh.setDaemon(true);
        cleanup.setDaemon(true);
        // The refresh has its cursor and reads its rows once the cleanup holds the connection.
        synchronized (SavedTrack.SCHEMA) {
            refresh.start();
            while (refresh.getState() != Thread.State.BLOCKED && refresh.isAlive()) {
                Thread.yield();
            }
            cleanup.start();
            begun.await();
        }
        cleanup.join(5000);
        assertFalse("the cleanup waits for ever", cleanup.isAlive());
    }
}
