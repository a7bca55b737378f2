/*
 * Keeps saved playback positions in one SQLite table through Room. Each write (upsert and
 * trimToSize) first checks that no suspending transaction is open, then runs inside its own
 * transaction, so a failed statement is rolled back. Each read acquires a pooled query, binds its
 * argument, and turns rows into entries through readEntry. Cursor and query are released in
 * finally blocks, so this happens even when reading throws. trimToSize and getEntriesUpdatedSince
 * both work on time_updated, so that column decides which rows are kept and which are returned.
 */
package playback.position;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the playback_position table: one row per playable id with its position,
 * duration and the time it was last updated.
 */
public final class PlaybackPositionDao_Impl implements PlaybackPositionDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<PlaybackPositionDatabaseEntry> upsertAdapter;

    /**
     * One compiled statement reused across calls; each use must acquire it and release it
     * afterwards.
     */
    private final SharedSQLiteStatement trimStatement;

    public PlaybackPositionDao_Impl(@NonNull final RoomDatabase database) {
        this.database = database;
        // A row with the same id is replaced, so each playable keeps only its latest position.
        this.upsertAdapter = new EntityInsertionAdapter<PlaybackPositionDatabaseEntry>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `playback_position` (`id`,`position_seconds`,`time_updated`,`duration_seconds`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final PlaybackPositionDatabaseEntry entity) {
                // Bind indexes 1 to 4 follow the column order in the insert query, so the two must
                // change together.
                statement.bindString(1, entity.getPid());
                statement.bindLong(2, entity.getPositionSeconds());
                statement.bindLong(3, entity.getTimeUpdated());
                statement.bindLong(4, entity.getDurationSeconds());
            }
        };
        // Keeps the maxNumber most recently updated rows and deletes the rest.
        this.trimStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playback_position WHERE id NOT IN (SELECT id FROM playback_position ORDER BY time_updated DESC LIMIT ?)";
            }
        };
    }

    /**
     * Empty because every column binds directly as a string or a long.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void trimToSize(final int maxNumber) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = trimStatement.acquire();
        // With 80 rows and maxNumber 50, the subquery keeps the 50 newest ids and the 30 oldest
        // rows are deleted. With maxNumber 0 the subquery is empty, so every row is deleted.
        _stmt.bindLong(1, maxNumber);
        try {
            database.beginTransaction();
            try {
                // If the delete throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the delete back.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Runs even when the transaction throws, so the shared statement always goes back.
            trimStatement.release(_stmt);
        }
    }

    @Override
    @NonNull
    public List<PlaybackPositionDatabaseEntry> getEntriesUpdatedSince(final long timeMillis) {
        // Inclusive bound: a row updated exactly at timeMillis is returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playback_position WHERE time_updated >= ?", 1);
        _statement.bindLong(1, timeMillis);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The list is sized from the cursor's row count. No matching rows gives an empty list,
            // not null.
            final List<PlaybackPositionDatabaseEntry> _result = new ArrayList<PlaybackPositionDatabaseEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readEntry(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            // The query is released only after the cursor that reads it is closed.
            _statement.release();
        }
    }

    @Override
    public void upsert(@NonNull final PlaybackPositionDatabaseEntry playbackPositionDatabaseEntry) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Because of INSERT OR REPLACE, an existing row with the same id is overwritten, not
            // added again.
            upsertAdapter.insert(playbackPositionDatabaseEntry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    @Nullable
    public PlaybackPositionDatabaseEntry getEntry(@NonNull final String playableId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playback_position WHERE id = ? LIMIT 1", 1);
        _statement.bindString(1, playableId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Returns null when no row has this id.
            if (_cursor.moveToFirst()) {
                return readEntry(_cursor);
            }
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Columns are found by name, so the column order of SELECT * does not matter. A missing column
     * throws.
     */
    private static PlaybackPositionDatabaseEntry readEntry(@NonNull final Cursor cursor) {
        return new PlaybackPositionDatabaseEntry(
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "position_seconds")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "time_updated")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "duration_seconds")));
    }
}
