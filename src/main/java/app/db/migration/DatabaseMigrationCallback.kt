package app.db.migration

import O1.g_2

interface DatabaseMigrationCallback {

    /**
     * The default body does nothing, so implementers override it only when they need it.
     */
    fun migrate(db: g_2) {
    }

}
