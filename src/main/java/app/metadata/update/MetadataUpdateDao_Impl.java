/*
 * Stores one serialised metadata update per vpid in download_metadata_updates_table through Room.
 * saveUpdate inserts through a prepared adapter inside a transaction. loadUpdates builds an IN
 * query with one bound argument per vpid and turns each cursor row into an entity. deleteUpdate
 * reuses one shared compiled statement to remove a single vpid's row. Each method first asserts
 * that it is not running inside a suspending (coroutine) transaction.
 */
package app.metadata.update;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the queries of MetadataUpdateDao against download_metadata_updates_table.
 */
public final class MetadataUpdateDao_Impl implements MetadataUpdateDao {
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused for every save; it compiles the INSERT and binds
     * each entity's fields.
     */
    private final EntityInsertionAdapter<DownloadMetadataUpdateEntity> saveAdapter;

    /**
     * Compiled once and shared between calls: each delete acquires it and must release it
     * afterwards.
     */
    private final SharedSQLiteStatement deleteStatement;

    public MetadataUpdateDao_Impl(@NonNull final RoomDatabase database) {
        this.database = database;
        // REPLACE overwrites an earlier row for the same vpid.
        this.saveAdapter = new EntityInsertionAdapter<DownloadMetadataUpdateEntity>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `download_metadata_updates_table` (`vpid`,`serialisedMetadataUpdate`) VALUES (?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DownloadMetadataUpdateEntity entity) {
                // Indices are 1-based and follow the column order in the INSERT: vpid first, then
                // the serialised update.
                statement.bindString(1, entity.getVpid());
                statement.bindString(2, entity.getSerialisedMetadataUpdate());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM download_metadata_updates_table WHERE vpid = ?";
            }
        };
    }

    /**
     * Both columns are bound and read as plain strings, so no type converters are needed.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void saveUpdate(@NonNull final DownloadMetadataUpdateEntity updateEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        try {
            saveAdapter.insert(updateEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    @NonNull
    public List<DownloadMetadataUpdateEntity> loadUpdates(@NonNull final List<String> vpids) {
        // One placeholder for each vpid.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM download_metadata_updates_table WHERE vpid IN (");
        final int _inputSize = vpids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // For vpids ["a", "b"] the SQL ends "IN (?,?)", and the loop binds "a" to argument 1 and
        // "b" to argument 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        int _argIndex = 1;
        for (String _item : vpids) {
            _statement.bindString(_argIndex, _item);
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        // false reads the cursor directly rather than copying it; null passes no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // A missing column throws here, before any row is read.
            final int _cursorIndexOfVpid = CursorUtil.getColumnIndexOrThrow(_cursor, "vpid");
            final int _cursorIndexOfSerialisedMetadataUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "serialisedMetadataUpdate");
            // Rows come back in the order SQLite returns them, not the order of vpids. A vpid with
            // no row is simply absent, and a vpid listed twice still matches its row only once.
            final List<DownloadMetadataUpdateEntity> _result = new ArrayList<DownloadMetadataUpdateEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new DownloadMetadataUpdateEntity(
                        _cursor.getString(_cursorIndexOfVpid),
                        _cursor.getString(_cursorIndexOfSerialisedMetadataUpdate)));
            }
            return _result;
        } finally {
            // Both run even when reading throws; after release the query object goes back to Room
            // and must not be used.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteUpdate(@NonNull final String vpid) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        _stmt.bindString(1, vpid);
        try {
            database.beginTransaction();
            try {
                // Deleting a vpid that has no row changes nothing and raises no error.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Sits in the outer finally so the shared statement is released even when the
            // transaction throws.
            deleteStatement.release(_stmt);
        }
    }
}
