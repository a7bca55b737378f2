/*
 * Stores search terms and their last-update times in the searchTermDataObject table through Room,
 * converting each Instant to and from epoch milliseconds with the converter field. save upserts a
 * row inside a transaction. clearAll and flush each run a reusable delete statement that is
 * acquired, executed in a transaction and then released. findByTerm reads matching rows once.
 * observeSearchTerms returns a Flow that re-runs its newest-first query whenever Room's
 * invalidation tracker reports a change to the table. Each of the four blocking methods first
 * asserts that it is not running inside a suspending transaction.
 */
package app.searchhistory2;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class SearchTermDaoImpl implements SearchHistoryStore {
    private final RoomDatabase database;

    /**
     * Shared by the write binders and both read paths, so the updatedOn column always holds the
     * same epoch-millisecond encoding.
     */
    private final InstantConverter converter = new InstantConverter();

    /**
     * Compiled once and shared: acquire reuses the cached statement when it is free and builds a
     * fresh one otherwise, and every acquire must be matched by release.
     */
    private final SharedSQLiteStatement deleteOldTermsStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    private final EntityUpsertionAdapter<SearchTermDataObject> insertionAdapter;

    public SearchTermDaoImpl(@androidx.annotation.NonNull final RoomDatabase database) {
        this.database = database;
        this.deleteOldTermsStatement = new SharedSQLiteStatement(database) {
            @Override
            @androidx.annotation.NonNull
            public String createQuery() {
                // Worked case: with 12 stored terms, OFFSET 10 skips the ten newest and LIMIT 1
                // selects only the 11th, so the 12th row stays; with ten or fewer rows the
                // subquery is empty and nothing is deleted.
                final String _query = "DELETE FROM searchTermDataObject WHERE term IN (SELECT term FROM searchTermDataObject ORDER BY updatedOn DESC LIMIT 1 OFFSET 10)";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @androidx.annotation.NonNull
            public String createQuery() {
                final String _query = "DELETE FROM searchTermDataObject";
                return _query;
            }
        };
        // Inserts a term, or updates the existing row with the same term.
        this.insertionAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<SearchTermDataObject>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT INTO `SearchTermDataObject` (`term`,`updatedOn`) VALUES (?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SearchTermDataObject entity) {
                statement.bindString(1, entity.getTerm());
                // Placeholders are 1-based in the order of the column list, and the Instant is
                // stored as a long of epoch milliseconds.
                statement.bindLong(2, converter.toEpochMillis(entity.getUpdatedOn()));
            }
        }, new EntityDeletionOrUpdateAdapter<SearchTermDataObject>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // Runs only when the insert fails with a uniqueness conflict, which lets the
                // upsert refresh an existing row instead of failing.
                return "UPDATE `SearchTermDataObject` SET `term` = ?,`updatedOn` = ? WHERE `term` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SearchTermDataObject entity) {
                statement.bindString(1, entity.getTerm());
                statement.bindLong(2, converter.toEpochMillis(entity.getUpdatedOn()));
                // The WHERE placeholder gets the same term as the SET clause, so in effect only
                // updatedOn changes on the matched row.
                statement.bindString(3, entity.getTerm());
            }
        });
    }

    /**
     * No external type converters are needed because the Instant conversion is done inline through
     * the converter field.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clearAll() {
        // Fails fast if the call is made inside a coroutine transaction, where this blocking call
        // must not run.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                // Skipped when the delete throws; database.endTransaction() below runs either way.
                database.setTransactionSuccessful();
            } finally {
                // Commits only when setTransactionSuccessful has run and rolls back otherwise, so
                // a failed delete leaves the table unchanged.
                database.endTransaction();
            }
        } finally {
            // Hands the statement back even when the transaction throws; without this, later calls
            // would keep compiling new statements.
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<SearchTermDataObject> findByTerm(final String term) {
        // Borrows a pooled query with one argument slot; the finally block returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM searchTermDataObject WHERE term = ?", 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, term);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved once, before the loop, and the lookup throws if the
            // result set lacks either column.
            final int _cursorIndexOfTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "term");
            final int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedOn");
            // Sized to the row count; a term with no rows yields an empty list, never null.
            final List<SearchTermDataObject> _result = new ArrayList<SearchTermDataObject>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(_cursorIndexOfTerm);
                final Instant _item_1;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfUpdatedOn);
                _item_1 = converter.fromEpochMillis(_tmp);
                _result.add(new SearchTermDataObject(_item, _item_1));
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, so the pooled query is not
            // reused while its cursor is still open.
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes the term that ranks eleventh by most recent update.
    @Override
    public void flush() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteOldTermsStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteOldTermsStatement.release(_stmt);
        }
    }

    @Override
    public void save(final SearchTermDataObject searchTerm) {
        // The insert attempt and any fallback update run in one transaction, so the pair either
        // commits together or not at all.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.upsert(searchTerm);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Flow<List<SearchTermDataObject>> observeSearchTerms() {
        final String _sql = "SELECT * FROM searchTermDataObject ORDER BY updatedOn DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array drives invalidation: any write to searchTermDataObject makes the
        // Flow run call again and emit a fresh list, and false means the query runs outside a
        // transaction.
        return CoroutinesRoom.createFlow(database, false, new String[] {"searchTermDataObject"}, new Callable<List<SearchTermDataObject>>() {
            @Override
            @NonNull
            public List<SearchTermDataObject> call() {
                // Each emission runs the query again on the same pooled statement, so only the
                // cursor is closed per run.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "term");
                    final int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedOn");
                    final List<SearchTermDataObject> _result = new ArrayList<SearchTermDataObject>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        _item = _cursor.getString(_cursorIndexOfTerm);
                        final Instant _item_1;
                        final long _tmp;
                        _tmp = _cursor.getLong(_cursorIndexOfUpdatedOn);
                        _item_1 = converter.fromEpochMillis(_tmp);
                        _result.add(new SearchTermDataObject(_item, _item_1));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement stays in use for as long as the Flow can emit, so it goes back to
                // the pool only when this callable is garbage-collected.
                _statement.release();
            }
        });
    }
}
