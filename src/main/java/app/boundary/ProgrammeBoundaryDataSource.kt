/*
 * Registers a callback for a boundary crossing, keyed by service and programme ids; removal takes
 * no arguments.
 */
package app.boundary

interface ProgrammeBoundaryDataSource {

    fun addProgrammeBoundaryCrossedListener(
            serviceId: String,
            programmePid: String,
            listener: () -> Unit
    )

    fun removeProgrammeBoundaryCrossedListener()
}
