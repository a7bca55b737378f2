/*
 * Builds and opens the SQLite database that holds the playback_position table, keyed by a text id
 * with four integer columns for position, completion flag, update time and duration.
 * createOpenHelper gives Room's open helper a delegate that creates, drops and validates that
 * table and forwards lifecycle events to registered callbacks. The identity hash written into
 * room_master_table is the same one passed to RoomOpenHelper, which compares the two on later
 * opens. The DAO is created lazily, once per database instance, and then shared.
 */
package com.quarator.sounds.playback.position;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import playback.position.PlaybackPositionDao;
import playback.position.PlaybackPositionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PlaybackPositionDatabase_Impl extends PlaybackPositionDatabase {
    /**
     * volatile so that the unlocked first read in getPlaybackPositionDao sees a fully published
     * instance once another thread has set it.
     */
    private volatile PlaybackPositionDao playbackPositionDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The argument 1 is the schema version this helper expects the stored database to have.
        RoomOpenHelper openHelperDelegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column is NOT NULL and id is the primary key, so each id holds at most one
                // row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `playback_position` (`id` TEXT NOT NULL, `position_seconds` INTEGER NOT NULL, `is_complete` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, `duration_seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row under this id, holding the same hash that
                // is passed as the first hash argument below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78346cc8f61bbda7e8e9927a300858a7')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the data table is dropped, and each registered callback is then told about
                // the destructive migration with the same db handle.
                db.execSQL("DROP TABLE IF EXISTS `playback_position`");
                if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
                    int size = PlaybackPositionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PlaybackPositionDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
                    int size = PlaybackPositionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PlaybackPositionDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // Sets mDatabase and starts invalidation tracking before the callbacks' onOpen
                // runs, so the callbacks see an open database that is already tracked.
                PlaybackPositionDatabase_Impl.this.mDatabase = _db;
                PlaybackPositionDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
                    int size = PlaybackPositionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PlaybackPositionDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops any full-text-search sync triggers before migrations change tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The expected schema: id is TEXT with primary-key position 1, the other four
                // columns are INTEGER with position 0, all are not null, and there are no foreign
                // keys or indices.
                HashMap<String, TableInfo.Column> _columnsPlaybackPosition = new HashMap<>(5);
                _columnsPlaybackPosition.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsPlaybackPosition.put("position_seconds", new TableInfo.Column("position_seconds", "INTEGER", true, 0, null, 1));
                _columnsPlaybackPosition.put("is_complete", new TableInfo.Column("is_complete", "INTEGER", true, 0, null, 1));
                _columnsPlaybackPosition.put("time_updated", new TableInfo.Column("time_updated", "INTEGER", true, 0, null, 1));
                _columnsPlaybackPosition.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysPlaybackPosition = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesPlaybackPosition = new HashSet<>(0);
                TableInfo _infoPlaybackPosition = new TableInfo("playback_position", _columnsPlaybackPosition, _foreignKeysPlaybackPosition, _indicesPlaybackPosition);
                TableInfo _existingPlaybackPosition = TableInfo.read(db, "playback_position");
                // TableInfo.equals compares the expected columns, keys and indices with what the
                // file actually holds. Any difference gives a failed result whose message shows
                // both the expected and the found schema.
                if (_infoPlaybackPosition.equals(_existingPlaybackPosition)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "playback_position(com.quarator.sounds.playback.position.PlaybackPositionDatabaseEntry).\n Expected:\n" + _infoPlaybackPosition + "\n Found:\n" + _existingPlaybackPosition);
            }
        }, "78346cc8f61bbda7e8e9927a300858a7", "b1f1f05d0abe108e7b54ff0700bee7a1");
        // The SQLite helper is built from the configuration's context, file name and factory, with
        // the Room delegate as its callback, so create, upgrade and open events go through the
        // delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelperDelegate);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // There are no view or shadow-table mappings, and only playback_position is tracked for
        // change notifications.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "playback_position");
    }

    @Override
    public void clearAllTables() {
        // false means no foreign-key handling, and rows are cleared only from playback_position.
        super.performClear(false, "playback_position");
    }

    @Override // com.quarator.sounds.playback.position.PlaybackPositionDatabase
    public PlaybackPositionDao getPlaybackPositionDao() {
        PlaybackPositionDao playbackPositionDao2;
        // Double-checked locking: the fast path takes no lock once the DAO exists. Inside the lock
        // the null check is repeated, so two threads racing here still end up sharing one
        // PlaybackPositionDao_Impl.
        if (this.playbackPositionDao != null) {
            return this.playbackPositionDao;
        }
        synchronized (this) {
            if (this.playbackPositionDao == null) {
                this.playbackPositionDao = new PlaybackPositionDao_Impl(this);
            }
            playbackPositionDao2 = this.playbackPositionDao;
        }
        return playbackPositionDao2;
    }
}
