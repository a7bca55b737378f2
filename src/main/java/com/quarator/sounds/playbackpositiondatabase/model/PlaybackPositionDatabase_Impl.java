/*
 * Room database implementation for the playback_position table, where each row holds a text id
 * plus integer position, update time and duration values. createOpenHelper hands RoomOpenHelper a
 * version 2 delegate that creates, drops, opens and validates this schema. getAutoMigrations
 * supplies PlaybackPositionMigration1To2, so a version 1 file is rebuilt before it is checked.
 * getPositionDao lazily builds one DAO shared by all callers, and the tracker watches the same
 * table that clearAllTables empties.
 */
package com.quarator.sounds.playbackpositiondatabase.model;

import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import playback.position.PlaybackPositionDao;
import playback.position.PlaybackPositionDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaybackPositionDatabase_Impl extends PlaybackPositionDatabase {
  // Volatile so the lazily built DAO is published safely to threads that read it without taking
  // the lock.
  private volatile PlaybackPositionDao _playbackPositionDao;

  // The first call sees null, locks on this database and builds PlaybackPositionDao_Impl. Every
  // later call returns that same instance without locking.
  @Override
  public PlaybackPositionDao getPositionDao() {
    if (_playbackPositionDao != null) {
      return _playbackPositionDao;
    } else {
      synchronized(this) {
        // The second test inside the lock stops two racing threads from each creating a DAO.
        if(_playbackPositionDao == null) {
          _playbackPositionDao = new PlaybackPositionDao_Impl(this);
        }
        return _playbackPositionDao;
      }
    }
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // This name must match the table created, dropped, validated and cleared elsewhere in this
    // class.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, 
        "playback_position");
  }

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Version 2: a file recorded at version 1 is upgraded through the migration list, which
    // includes the 1-to-2 rebuild, and then validated. A file already at version 2 is only checked
    // against the hashes passed below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Same four columns and key as the migration's rebuilt table and the validation map.
        // Changing one without the others breaks either fresh installs or upgrades.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playback_position` (`id` TEXT NOT NULL, `position_seconds` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, `duration_seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '87021b9a125e40e73384cd7adbcd1d24')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Only the data table is dropped here; the callbacks are then notified of the destructive
        // migration in list order.
        _db.execSQL("DROP TABLE IF EXISTS `playback_position`");
        if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PlaybackPositionDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PlaybackPositionDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PlaybackPositionDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PlaybackPositionDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // Stored before the tracker starts and the callbacks run, so both operate on the
        // connection just opened.
        PlaybackPositionDatabase_Impl.this.mDatabase = _db;
        PlaybackPositionDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (PlaybackPositionDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PlaybackPositionDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PlaybackPositionDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers once migrations have finished.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
        // Expected shape: id is TEXT, not null, as primary-key position 1. The three INTEGER
        // columns are not null with position 0. There are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsPlaybackPosition = new HashMap<String, TableInfo.Column>(4);
        _columnsPlaybackPosition.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPlaybackPosition.put("position_seconds", new TableInfo.Column("position_seconds", "INTEGER", true, 0, null, 1));
        _columnsPlaybackPosition.put("time_updated", new TableInfo.Column("time_updated", "INTEGER", true, 0, null, 1));
        _columnsPlaybackPosition.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaybackPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaybackPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaybackPosition = new TableInfo("playback_position", _columnsPlaybackPosition, _foreignKeysPlaybackPosition, _indicesPlaybackPosition);
        // Compares against the table actually found in the file. For example, a file missing
        // duration_seconds yields unequal column maps and a false result.
        final TableInfo _existingPlaybackPosition = TableInfo.read(_db, "playback_position");
        if (! _infoPlaybackPosition.equals(_existingPlaybackPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "playback_position(com.quarator.sounds.playbackpositiondatabase.model.PlaybackPositionDatabaseEntry).\n"
                  + " Expected:\n" + _infoPlaybackPosition + "\n"
                  + " Found:\n" + _existingPlaybackPosition);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "87021b9a125e40e73384cd7adbcd1d24", "2a746d8d92fca7d84dbca67f4f6d15e1");
    final SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
  }

  @Override
  public void clearAllTables() {
    // Deletes all rows from playback_position. The false argument matches the empty foreign-key
    // set.
    super.performClear(false, "playback_position");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // One automatic migration, from 1 to 2. The spec map argument is not read, because the
    // migration creates its own spec.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new PlaybackPositionMigration1To2());
    return _autoMigrations;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, since no spec has to be supplied from outside for the migration listed above.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keyed by the DAO interface, with the converter classes its implementation reports.
    _typeConvertersMap.put(PlaybackPositionDao.class, PlaybackPositionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
