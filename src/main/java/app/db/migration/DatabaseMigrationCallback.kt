/*
 * Defines a migration callback whose migrate hook does nothing unless an implementer overrides it.
 */
package app.db.migration

import androidx.sqlite.db.SupportSQLiteDatabase

interface DatabaseMigrationCallback {

    fun migrate(db: SupportSQLiteDatabase) {
    }

}
