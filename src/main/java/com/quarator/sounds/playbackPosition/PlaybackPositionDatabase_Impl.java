/*
 * Room database implementation for a single playback_position table keyed by a text id.
 * playbackPositionDao lazily builds one shared DAO bound to this database. createOpenHelper
 * supplies the callbacks that Room runs when the file is created, opened, migrated or validated.
 * createInvalidationTracker names the same table for change tracking. The open callback stores the
 * live database handle in the inherited mDatabase before the tracker and the callbacks use it.
 */
package com.quarator.sounds.playbackPosition;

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
import java.util.List;
import java.util.Map;

public final class PlaybackPositionDatabase_Impl extends PlaybackPositionDatabase {
    /**
     * Marked volatile so that a DAO published inside the lock by one thread is seen fully built by
     * threads taking the unlocked fast path.
     */
    private volatile PlaybackPositionDao dao;

    @Override
    public PlaybackPositionDao playbackPositionDao() {
        PlaybackPositionDao _playbackPositionDao;
        // Fast path without locking once the DAO exists.
        if (this.dao != null) {
            return this.dao;
        }
        // The null check is repeated under the lock, so two threads that both passed the first
        // check still create just one PlaybackPositionDao_Impl.
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new PlaybackPositionDao_Impl(this);
            }
            _playbackPositionDao = this.dao;
        }
        return _playbackPositionDao;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow-table or view mappings are given, and playback_position is the one table
        // named, so observers are notified when that table changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "playback_position");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate declares schema version 1. The first hash passed at the end must equal the
        // identity_hash written in createAllTables, which Room compares with the stored value when
        // the file is opened.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL and id alone is the primary key. This must stay in step
                // with the expected TableInfo built in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `playback_position` (`id` TEXT NOT NULL, `position_seconds` INTEGER NOT NULL, `is_complete` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, `duration_seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row always uses id 42, so INSERT OR REPLACE overwrites the existing row on
                // re-creation instead of adding another.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78346cc8f61bbda7e8e9927a300858a7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Callbacks are told about the destructive migration only after the table has been
                // dropped.
                _db.execSQL("DROP TABLE IF EXISTS `playback_position`");
                if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
                    int size = PlaybackPositionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PlaybackPositionDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
                    int size = PlaybackPositionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PlaybackPositionDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before the invalidation tracker is initialised and before
                // the callbacks run, since both work against this database.
                PlaybackPositionDatabase_Impl.this.mDatabase = _db;
                PlaybackPositionDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
                    int size = PlaybackPositionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PlaybackPositionDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before any migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape that mirrors createAllTables. id has primary-key position 1 and
                // every other column has 0. All columns are NOT NULL with no default value.
                HashMap hashMap = new HashMap(5);
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap.put("position_seconds", new TableInfo.Column("position_seconds", "INTEGER", true, 0, null, 1));
                hashMap.put("is_complete", new TableInfo.Column("is_complete", "INTEGER", true, 0, null, 1));
                hashMap.put("time_updated", new TableInfo.Column("time_updated", "INTEGER", true, 0, null, 1));
                hashMap.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", true, 0, null, 1));
                TableInfo _info = new TableInfo("playback_position", hashMap, new HashSet(0), new HashSet(0));
                // Reads the actual columns, foreign keys and indices from the opened file.
                // Equality with the expected info decides whether validation passes.
                TableInfo _existingTableInfo = TableInfo.read(_db, "playback_position");
                if (_info.equals(_existingTableInfo)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // On a mismatch, Room receives both descriptions, so the failure shows the
                // expected and found schemas side by side.
                return new RoomOpenHelper.ValidationResult(false, "playback_position(com.quarator.sounds.playbackPosition.PlaybackPositionDatabaseEntry).\n Expected:\n" + _info + "\n Found:\n" + _existingTableInfo);
            }
        }, "78346cc8f61bbda7e8e9927a300858a7", "b1f1f05d0abe108e7b54ff0700bee7a1")).build());
    }

    @Override
    public void clearAllTables() {
        // false is passed because the table declares no foreign keys; the expected info above has
        // an empty foreign-key set.
        super.performClear(false, "playback_position");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO class to the converter classes its implementation reports it needs, so Room
        // can check them against the converters supplied when the database is built.
        HashMap hashMap = new HashMap();
        hashMap.put(PlaybackPositionDao.class, PlaybackPositionDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
