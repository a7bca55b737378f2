/*
 * Implements PlaybackPositionDatabase on schema version 2 with a single playback_position table.
 * An open delegate creates and drops that table and records the identity hash. It checks on open
 * that the on-disk table still matches the expected columns. The invalidation tracker watches the
 * table so observers learn of changes. The 1-to-2 migration is registered here, and the DAO is
 * built lazily on first use.
 */
package com.quarator.sounds.playback.position.database.model

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import com.quarator.sounds.playbackpositiondatabase.model.PlaybackPositionMigration1To2
import playback.position.PlaybackPositionDao
import playback.position.PlaybackPositionDao_Impl

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PlaybackPositionDatabase_Impl : PlaybackPositionDatabase() {
  /**
   * lazy builds the DAO once, on first access, and shares this database instance with it.
   */
  private val _playbackPositionDao: Lazy<PlaybackPositionDao> = lazy {
    PlaybackPositionDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash string is the same value that createAllTables writes into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "87021b9a125e40e73384cd7adbcd1d24", "2af98998e8c850e5e2d057caac21890b") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The columns here must match the expected description built in onValidateSchema, or that check reports a
        // mismatch.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playback_position` (`id` TEXT NOT NULL, `position_seconds` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, `duration_seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, even if this runs
        // again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '87021b9a125e40e73384cd7adbcd1d24')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the data table is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `playback_position`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // The tracker is bound to each newly opened connection so that change notifications for
        // playback_position work.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Room's FTS sync triggers are removed before any migration runs.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo and compares it with the one read from the live database. A
      // mismatch returns false with both descriptions in the message.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsPlaybackPosition: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, type, notNull, primary key position, default value and
        // createdFrom. Only id has key position 1, so it is the sole primary key; 0 on the other
        // columns means they are not part of the key.
        _columnsPlaybackPosition.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            1))
        _columnsPlaybackPosition.put("position_seconds", TableInfo.Column("position_seconds",
            "INTEGER", true, 0, null, 1))
        _columnsPlaybackPosition.put("time_updated", TableInfo.Column("time_updated", "INTEGER",
            true, 0, null, 1))
        _columnsPlaybackPosition.put("duration_seconds", TableInfo.Column("duration_seconds",
            "INTEGER", true, 0, null, 1))
        // Both sets stay empty because the table declares no foreign keys or indices; adding any
        // to the schema requires adding them here too.
        val _foreignKeysPlaybackPosition: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlaybackPosition: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlaybackPosition: TableInfo = TableInfo("playback_position",
            _columnsPlaybackPosition, _foreignKeysPlaybackPosition, _indicesPlaybackPosition)
        val _existingPlaybackPosition: TableInfo =
            read(connection, "playback_position")
        // TableInfo equality covers the table name, columns, foreign keys and indices.
        if (!_infoPlaybackPosition.equals(_existingPlaybackPosition)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |playback_position(com.quarator.sounds.playback.position.database.model.PlaybackPositionDatabaseEntry).
              | Expected:
              |""".trimMargin() + _infoPlaybackPosition + """
              |
              | Found:
              |""".trimMargin() + _existingPlaybackPosition)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun clearAllTables() {
    // false tells Room the table has no foreign keys.
    super.performClear(false, "playback_position")
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // Both maps are empty because there are no FTS shadow tables or views, so only
    // playback_position is tracked.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "playback_position")
  }

  protected override
      fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    // Maps the DAO to its converter classes, turned from Java classes into KClass.
    _typeConvertersMap.put(PlaybackPositionDao::class, PlaybackPositionDao_Impl.getRequiredConverters().map { it.kotlin })
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // The specs map is not consulted; the one migration is constructed directly.
    _autoMigrations.add(PlaybackPositionMigration1To2())
    return _autoMigrations
  }

  public override val playbackPositionDao: PlaybackPositionDao
    get() = _playbackPositionDao.value
}
