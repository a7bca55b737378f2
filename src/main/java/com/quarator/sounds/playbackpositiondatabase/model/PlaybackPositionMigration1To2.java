/*
 * Moves playback_position from schema 1 to 2: it builds a replacement table, copies all four
 * columns by name, drops the old table, renames the new one into place, then runs the spec's
 * post-migrate hook.
 */
package com.quarator.sounds.playbackpositiondatabase.model;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.annotation.NonNull;

public final class PlaybackPositionMigration1To2 extends Migration {
  /**
   * Created in the constructor, so each migration instance holds its own spec.
   */
  private final AutoMigrationSpec autoMigrationSpec;
  public PlaybackPositionMigration1To2() {
    super(1, 2);
    autoMigrationSpec = new PlaybackPositionDatabase.Callback();
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Rebuilds the table with the version 2 schema and copies the existing rows across
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_playback_position` (`id` TEXT NOT NULL, `position_seconds` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, `duration_seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // Requires the version 1 table to already have all four named columns.
    db.execSQL("INSERT INTO `_new_playback_position` (`id`,`position_seconds`,`time_updated`,`duration_seconds`) SELECT `id`,`position_seconds`,`time_updated`,`duration_seconds` FROM `playback_position`");
    // The old table must go first, because the rename target name is taken until then.
    db.execSQL("DROP TABLE `playback_position`");
    db.execSQL("ALTER TABLE `_new_playback_position` RENAME TO `playback_position`");
    // Called only after the rename, so the hook sees the table under its final name.
    autoMigrationSpec.onPostMigrate(db);
  }
}
