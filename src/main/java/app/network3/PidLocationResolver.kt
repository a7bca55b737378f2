/*
 * Declares a suspending lookup that maps a ProgrammePid to an RmsRelativePath.
 */
package app.network3

import app.broadcast.ProgrammePid
import app.media.RmsRelativePath

interface PidLocationResolver {
    suspend fun resolveLocation(pid: ProgrammePid): RmsRelativePath
}
