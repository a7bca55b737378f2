package app.searchhistory2;

import J1.i_2;
import J1.j_2;
import J1.k_2;
import J1.s_2;
import J1.v_2;
import J1.y_2;

import L1.a_2;
import L1.b_2;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class SearchTermDaoImpl implements SearchHistoryStore {
    private final s_2 database;

    private final InstantConverter converter = new InstantConverter();

    private final y_2 deleteOldTermsStatement;

    private final y_2 deleteAllStatement;

    private final k_2<SearchTermEntity> insertionAdapter;

    public SearchTermDaoImpl(@androidx.annotation.NonNull final s_2 database) {
        this.database = database;
        this.deleteOldTermsStatement = new y_2(database) {
            @Override
            @androidx.annotation.NonNull
            public String e() {
                // The subquery picks only the eleventh-newest term, so each call removes at most
                // one row and nothing when ten or fewer terms exist; ties in updatedOn have no
                // fixed order.
                final String _query = "DELETE FROM searchTermDataObject WHERE term IN (SELECT term FROM searchTermDataObject ORDER BY updatedOn DESC LIMIT 1 OFFSET 10)";
                return _query;
            }
        };
        this.deleteAllStatement = new y_2(database) {
            @Override
            @androidx.annotation.NonNull
            public String e() {
                final String _query = "DELETE FROM searchTermDataObject";
                return _query;
            }
        };
        // Inserts a term, or updates the existing row with the same term.
        this.insertionAdapter = new k_2<>(new j_2<SearchTermEntity>(database) {
            @Override
            @NonNull
            protected String e() {
                return "INSERT INTO `SearchTermDataObject` (`term`,`updatedOn`) VALUES (?,?)";
            }

            @Override
            protected void i(@NonNull final O1.k_2 statement, @NonNull final SearchTermEntity entity) {
                statement.P(1, entity.getTerm());
                // Writes go through toEpochMillis and reads through fromEpochMillis; both must
                // stay paired or stored times will not round-trip.
                statement.a0(2, converter.toEpochMillis(entity.getUpdatedOn()));
            }
        }, new i_2<SearchTermEntity>(database) {
            @Override
            @NonNull
            protected String e() {
                // Both term placeholders get the same value, so an update changes only updatedOn
                // and never the key.
                return "UPDATE `SearchTermDataObject` SET `term` = ?,`updatedOn` = ? WHERE `term` = ?";
            }

            @Override
            protected void i(@NonNull final O1.k_2 statement, @NonNull final SearchTermEntity entity) {
                statement.P(1, entity.getTerm());
                statement.a0(2, converter.toEpochMillis(entity.getUpdatedOn()));
                statement.P(3, entity.getTerm());
            }
        });
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clearAll() {
        database.d();
        final O1.k_2 _stmt = deleteAllStatement.b();
        try {
            database.e();
            try {
                _stmt.n();
                // Skipped when the delete throws; database.i() below runs either way.
                database.C();
            } finally {
                database.i();
            }
        } finally {
            deleteAllStatement.h(_stmt);
        }
    }

    @Override
    public List<SearchTermEntity> findByTerm(final String term) {
        // The argument count 1 must match the single placeholder.
        final v_2 _statement = v_2.r("SELECT * FROM searchTermDataObject WHERE term = ?", 1);
        int _argIndex = 1;
        _statement.P(_argIndex, term);
        database.d();
        final Cursor _cursor = b_2.b(database, _statement, false, null);
        try {
            // Column positions are looked up once by name, so the column order of SELECT * does
            // not matter.
            final int _cursorIndexOfTerm = a_2.e(_cursor, "term");
            final int _cursorIndexOfUpdatedOn = a_2.e(_cursor, "updatedOn");
            final List<SearchTermEntity> _result = new ArrayList<SearchTermEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(_cursorIndexOfTerm);
                final Instant _item_1;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfUpdatedOn);
                _item_1 = converter.fromEpochMillis(_tmp);
                _result.add(new SearchTermEntity(_item, _item_1));
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws; no match gives an empty list.
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes the term that ranks eleventh by most recent update.
    @Override
    public void flush() {
        database.d();
        final O1.k_2 _stmt = deleteOldTermsStatement.b();
        try {
            database.e();
            try {
                _stmt.n();
                database.C();
            } finally {
                database.i();
            }
        } finally {
            deleteOldTermsStatement.h(_stmt);
        }
    }

    @Override
    public void save(final SearchTermEntity searchTerm) {
        database.d();
        database.e();
        try {
            insertionAdapter.b(searchTerm);
            database.C();
        } finally {
            database.i();
        }
    }

    @Override
    public Flow<List<SearchTermEntity>> observeSearchTerms() {
        final String _sql = "SELECT * FROM searchTermDataObject ORDER BY updatedOn DESC";
        final v_2 _statement = v_2.r(_sql, 0);
        // The table name ties the flow to changes in searchTermDataObject, so the query runs again
        // after save, flush or clearAll.
        return CoroutinesRoom.createFlow(database, false, new String[] {"searchTermDataObject"}, new Callable<List<SearchTermEntity>>() {
            @Override
            @NonNull
            public List<SearchTermEntity> call() {
                // Results are newest first; the statement is reused on every rerun and so is not
                // released here.
                final Cursor _cursor = b_2.b(database, _statement, false, null);
                try {
                    final int _cursorIndexOfTerm = a_2.e(_cursor, "term");
                    final int _cursorIndexOfUpdatedOn = a_2.e(_cursor, "updatedOn");
                    final List<SearchTermEntity> _result = new ArrayList<SearchTermEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        _item = _cursor.getString(_cursorIndexOfTerm);
                        final Instant _item_1;
                        final long _tmp;
                        _tmp = _cursor.getLong(_cursorIndexOfUpdatedOn);
                        _item_1 = converter.fromEpochMillis(_tmp);
                        _result.add(new SearchTermEntity(_item, _item_1));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released only when the callable is collected, since it may run many
            // times before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
