/*
 * Enumerates container kinds, each paired with a lowercase identifier string; @Keep protects the
 * constants from shrinking.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import androidx.annotation.Keep

@Keep
enum class PersistedContainerType(val urnIdentifier: String) {
    SERIES("series"),
    BRAND("brand"),
    COLLECTION("collection"),
    CURATION("curation"),
    CATEGORY("category"),
    TAG("tag"),
    PODCASTS("podcasts")
}
