/*
 * Room database implementation for the SearchTermDataObject table, which stores search terms keyed
 * by the term text together with an integer updatedOn value. createOpenHelper hands RoomOpenHelper
 * a version 1 delegate that creates, drops, opens and validates this schema. getSearchTermDao
 * lazily builds one SearchTermDaoImpl, exposed as SearchHistoryStore and bound to this database.
 * The tracker, clearing and validation all name the same table.
 */
package com.quarator.sounds.searchhistory.data.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import app.searchhistory2.SearchHistoryStore;
import app.searchhistory2.SearchTermDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDatabase_Impl extends SearchDatabase {
  // Volatile so threads on the unlocked path see the store fully built once it has been stored
  // under the lock.
  private volatile SearchHistoryStore _searchTermDao;

  // Lazy double-checked creation: the first call locks on this database and builds the store, and
  // later calls return it without locking.
  @Override
  public SearchHistoryStore getSearchTermDao() {
    if (_searchTermDao != null) {
      return _searchTermDao;
    } else {
      synchronized(this) {
        // Tested again inside the lock so that two racing first calls still produce a single
        // instance.
        if(_searchTermDao == null) {
          _searchTermDao = new SearchTermDaoImpl(this);
        }
        return _searchTermDao;
      }
    }
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, 
        "SearchTermDataObject");
  }

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Version 1. The hash strings after the delegate are what the helper compares with the row in
    // room_master_table when opening an existing file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Because term is the primary key, each term text appears at most once, and a plain insert
        // of a duplicate term conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchTermDataObject` (`term` TEXT NOT NULL, `updatedOn` INTEGER NOT NULL, PRIMARY KEY(`term`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Replacing the single row keyed 42 lets creation run again without a primary-key
        // conflict.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e2706d76d443d158282c24cca639bd8e')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Drops only the data table, then notifies each registered callback of the destructive
        // migration, in order.
        _db.execSQL("DROP TABLE IF EXISTS `SearchTermDataObject`");
        if (SearchDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (SearchDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // Set before the tracker and callbacks run, so both see the newly opened connection.
        SearchDatabase_Impl.this.mDatabase = _db;
        SearchDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (SearchDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Clears full-text sync triggers after migrations.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
        // Expected: term is TEXT, not null, at key position 1, and updatedOn is INTEGER, not null,
        // at position 0, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsSearchTermDataObject = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchTermDataObject.put("term", new TableInfo.Column("term", "TEXT", true, 1, null, 1));
        _columnsSearchTermDataObject.put("updatedOn", new TableInfo.Column("updatedOn", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchTermDataObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchTermDataObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchTermDataObject = new TableInfo("SearchTermDataObject", _columnsSearchTermDataObject, _foreignKeysSearchTermDataObject, _indicesSearchTermDataObject);
        // Compares against the table found in the file. For example, an updatedOn column stored as
        // TEXT makes equals false, and the result below reports both shapes.
        final TableInfo _existingSearchTermDataObject = TableInfo.read(_db, "SearchTermDataObject");
        if (! _infoSearchTermDataObject.equals(_existingSearchTermDataObject)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchTermDataObject(com.quarator.sounds.searchhistory.data.persistence.SearchTermDataObject).\n"
                  + " Expected:\n" + _infoSearchTermDataObject + "\n"
                  + " Found:\n" + _existingSearchTermDataObject);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e2706d76d443d158282c24cca639bd8e", "411971d5e8c367617f6eb6066d465d52");
    final SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
  }

  @Override
  public void clearAllTables() {
    // Deletes all rows; the false argument matches the empty foreign-key set.
    super.performClear(false, "SearchTermDataObject");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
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
    // Keyed by the SearchHistoryStore interface, while the converter list comes from
    // SearchTermDaoImpl, the class getSearchTermDao instantiates.
    _typeConvertersMap.put(SearchHistoryStore.class, SearchTermDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
