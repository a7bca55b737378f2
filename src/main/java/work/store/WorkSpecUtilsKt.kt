package work.store

/**
 * Convert to a [WorkSpecInfo] object.
 */
val WorkSpec.workSpecInfo: WorkSpecInfo
    get() = WorkSpecInfo(id, state)
