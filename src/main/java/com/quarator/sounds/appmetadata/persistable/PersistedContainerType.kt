/*
 * Lists the seven container kinds a PersistedContainerId can name.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep

@Keep
enum class PersistedContainerType {
    SERIES,
    BRAND,
    COLLECTION,
    CATEGORY,
    TAG,
    PODCASTS,
    CURATION
}
