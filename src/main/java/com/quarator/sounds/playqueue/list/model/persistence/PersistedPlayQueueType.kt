/*
 * Names the two values that vpidToTypeMap in PersistedPlayQueueItemTypes can hold.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import androidx.annotation.Keep

@Keep
enum class PersistedPlayQueueType {
    MY_QUEUE,
    MORE_ITEMS,
}
