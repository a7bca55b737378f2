package work.store

import androidx.work.impl.model.WorkSpec

/**
 * Convert to a [WorkSpec.IdAndState] object.
 */
val WorkSpec.workSpecInfo: WorkSpec.IdAndState
    get() = WorkSpec.IdAndState(id, state)
