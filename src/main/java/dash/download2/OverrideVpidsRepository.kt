/*
 * Storage for a set of vpid strings, supporting reads, additions and removals.
 */
package dash.download2

interface OverrideVpidsRepository {
    fun getOverrideVpids(): Set<String>

    fun removeVpid(vpid: String)

    fun addVpid(vpid: String)
}
