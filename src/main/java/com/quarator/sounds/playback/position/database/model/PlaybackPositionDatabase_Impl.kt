package com.quarator.sounds.playback.position.database.model

import androidx.room.InvalidationTracker
import d7.p_2
import kotlin.reflect.KClass
import playbackposition.PlaybackPositionDao
import y6.f0_2

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PlaybackPositionDatabase_Impl : PlaybackPositionDatabase() {
  /**
   * Built on first access and then reused; Kotlin's lazy synchronizes that first creation.
   */
  private val _playbackPositionDao: Lazy<PlaybackPositionDao> = lazy {
    PlaybackPositionDao_Impl(this)
  }

  protected override fun o(): f0_2 {
    // The first hash must stay equal to the identity_hash inserted into room_master_table below.
    val _openDelegate: f0_2 = object : f0_2(2,
        "87021b9a125e40e73384cd7adbcd1d24", "2a582fb63ab2af8811f24dbcffce7060") {
      public override fun a(connection: i7.b_2) {
        // The columns here must match the expected description built in j, or that check reports a
        // mismatch.
        i7.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `playback_position` (`id` TEXT NOT NULL, `position_seconds` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, `duration_seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        i7.a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 keeps a single identity row, and INSERT OR REPLACE overwrites it on each
        // run.
        i7.a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '87021b9a125e40e73384cd7adbcd1d24')")
      }

      public override fun b(connection: i7.b_2) {
        // This deletes every stored playback position.
        i7.a_2.a(connection, "DROP TABLE IF EXISTS `playback_position`")
      }

      public override fun f(connection: i7.b_2) {
      }

      public override fun g(connection: i7.b_2) {
        this@PlaybackPositionDatabase_Impl.L(connection)
      }

      public override fun i(connection: i7.b_2) {
        d7.b_2.a(connection)
      }

      public override fun h(connection: i7.b_2) {
      }

      public override fun j(connection: i7.b_2): f0_2.a_2 {
        val _columnsPlaybackPosition: MutableMap<String, p_2.a_2> = mutableMapOf()
        // Only id is the primary key (1); the other columns use 0. All four are NOT NULL (true).
        _columnsPlaybackPosition.put("id", p_2.a_2("id", "TEXT", true, 1, null,
            1))
        _columnsPlaybackPosition.put("position_seconds", p_2.a_2("position_seconds",
            "INTEGER", true, 0, null, 1))
        _columnsPlaybackPosition.put("time_updated", p_2.a_2("time_updated", "INTEGER",
            true, 0, null, 1))
        _columnsPlaybackPosition.put("duration_seconds", p_2.a_2("duration_seconds",
            "INTEGER", true, 0, null, 1))
        val _foreignKeysPlaybackPosition: MutableSet<p_2.c_2> = mutableSetOf()
        val _indicesPlaybackPosition: MutableSet<p_2.d_2> = mutableSetOf()
        val _infoPlaybackPosition: p_2 = p_2("playback_position",
            _columnsPlaybackPosition, _foreignKeysPlaybackPosition, _indicesPlaybackPosition)
        // Reads the table as it exists on disk.
        val _existingPlaybackPosition: p_2 =
            p_2.e.a(connection, "playback_position")
        // Any difference in columns, foreign keys or indices returns false, with both the expected
        // and found descriptions in the message.
        if (!_infoPlaybackPosition.equals(_existingPlaybackPosition)) {
          return f0_2.a_2(false, """
              |playback_position(com.quarator.sounds.playback.position.database.model.PlaybackPositionDatabaseEntry).
              | Expected:
              |""".trimMargin() + _infoPlaybackPosition + """
              |
              | Found:
              |""".trimMargin() + _existingPlaybackPosition)
        }
        return f0_2.a_2(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun n(): InvalidationTracker {
    val shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // Only playback_position is tracked, with no shadow tables or views.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "playback_position")
  }

  protected override
      fun z(): Map<KClass<out Any>, List<KClass<out Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    _typeConvertersMap.put(PlaybackPositionDao::class, PlaybackPositionDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun x(): Set<KClass<out b7.a_2>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out b7.a_2>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun k(autoMigrationSpecs: Map<KClass<out b7.a_2>, b7.a_2>):
      List<b7.b_2> {
    val _autoMigrations: MutableList<b7.b_2> = mutableListOf()
    // This is the only listed migration, and it is built without a spec from autoMigrationSpecs.
    _autoMigrations.add(PlaybackPositionAutoMigration())
    return _autoMigrations
  }

  public override val playbackPositionDao: PlaybackPositionDao
    get() = _playbackPositionDao.value
}
