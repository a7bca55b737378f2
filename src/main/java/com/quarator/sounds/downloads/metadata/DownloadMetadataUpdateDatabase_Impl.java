/*
 * Room database implementation for one table, download_metadata_updates_table, which holds a text
 * vpid primary key and a text serialised update per row. createOpenHelper hands RoomOpenHelper a
 * version 1 delegate that creates, drops, opens and validates this schema, and metadataUpdateDao
 * lazily builds one DAO bound to this instance. The table name must match across createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables. onOpen must store
 * the open database and start the tracker before any registered callback runs.
 */
package com.quarator.sounds.downloads.metadata;

import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import app.metadata.update.MetadataUpdateDao;
import app.metadata.update.MetadataUpdateDao_Impl;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadMetadataUpdateDatabase_Impl extends DownloadMetadataUpdateDatabase {
  // Volatile so that threads taking the unlocked fast path see a fully built DAO once another
  // thread has stored it inside the lock.
  private volatile MetadataUpdateDao _metadataUpdateDao;

  // Double-checked lazy creation. The first call finds null, locks on this database, builds the
  // DAO and stores it. Later calls return the stored instance without locking, so every caller
  // shares one DAO.
  @Override
  public MetadataUpdateDao metadataUpdateDao() {
    if (_metadataUpdateDao != null) {
      return _metadataUpdateDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // unlocked test and entering the block.
        if(_metadataUpdateDao == null) {
          _metadataUpdateDao = new MetadataUpdateDao_Impl(this);
        }
        return _metadataUpdateDao;
      }
    }
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and only the single table name
    // is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, 
        "download_metadata_updates_table");
  }

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The delegate version, 1, is the schema version. The two hash strings after the delegate are
    // what RoomOpenHelper compares with the row kept in room_master_table when an existing file is
    // opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // These column definitions must stay in step with onValidateSchema, or a freshly created
        // file would fail its own validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_metadata_updates_table` (`vpid` TEXT NOT NULL, `serialisedMetadataUpdate` TEXT NOT NULL, PRIMARY KEY(`vpid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row keyed 42, so running creation again overwrites the
        // stored hash instead of failing on the primary key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '68c055dbb51cb9a7fd3934bf80204fe3')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Only the data table is dropped here. Each registered callback is then told of the
        // destructive migration, in list order.
        _db.execSQL("DROP TABLE IF EXISTS `download_metadata_updates_table`");
        if (DownloadMetadataUpdateDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DownloadMetadataUpdateDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DownloadMetadataUpdateDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (DownloadMetadataUpdateDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DownloadMetadataUpdateDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DownloadMetadataUpdateDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // Set first so that the invalidation tracker and every callback work on the connection
        // that was just opened.
        DownloadMetadataUpdateDatabase_Impl.this.mDatabase = _db;
        DownloadMetadataUpdateDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (DownloadMetadataUpdateDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DownloadMetadataUpdateDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DownloadMetadataUpdateDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers once migrations have run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
        // Expected shape: vpid is TEXT, not null, at primary-key position 1.
        // serialisedMetadataUpdate is TEXT, not null, at position 0, meaning it is outside the
        // key. There are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsDownloadMetadataUpdateTable = new HashMap<String, TableInfo.Column>(2);
        _columnsDownloadMetadataUpdateTable.put("vpid", new TableInfo.Column("vpid", "TEXT", true, 1, null, 1));
        _columnsDownloadMetadataUpdateTable.put("serialisedMetadataUpdate", new TableInfo.Column("serialisedMetadataUpdate", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadMetadataUpdateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadMetadataUpdateTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadMetadataUpdateTable = new TableInfo("download_metadata_updates_table", _columnsDownloadMetadataUpdateTable, _foreignKeysDownloadMetadataUpdateTable, _indicesDownloadMetadataUpdateTable);
        // Reads the table as it actually exists in the file. Any difference in type, nullability,
        // key position, foreign keys or indices makes equals false; for example, a nullable vpid
        // column would fail here.
        final TableInfo _existingDownloadMetadataUpdateTable = TableInfo.read(_db, "download_metadata_updates_table");
        if (! _infoDownloadMetadataUpdateTable.equals(_existingDownloadMetadataUpdateTable)) {
          // The invalid result carries both descriptions, so the failure message shows the
          // expected table next to the one found.
          return new RoomOpenHelper.ValidationResult(false, "download_metadata_updates_table(app.metadata.update.DownloadMetadataUpdateEntity).\n"
                  + " Expected:\n" + _infoDownloadMetadataUpdateTable + "\n"
                  + " Found:\n" + _existingDownloadMetadataUpdateTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "68c055dbb51cb9a7fd3934bf80204fe3", "76a8037da4156099b287febf5167691e");
    final SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of the one table. The false argument matches the empty foreign-key set
    // declared in validation.
    super.performClear(false, "download_metadata_updates_table");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so the list is empty.
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keyed by the DAO interface; the value is the converter list that its implementation reports
    // it needs.
    _typeConvertersMap.put(MetadataUpdateDao.class, MetadataUpdateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
