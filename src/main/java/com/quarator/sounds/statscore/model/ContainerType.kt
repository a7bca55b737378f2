/*
 * Container kinds, each carrying the lowercase text used as its URN identifier.
 */
package com.quarator.sounds.statscore.model

import androidx.annotation.Keep

@Keep
enum class ContainerType(val urnIdentifier: String) {
    SERIES("series"),
    BRAND("brand"),
    COLLECTION("collection"),
    CURATION("curation"),
    CATEGORY("category"),
    TAG("tag"),
    PODCASTS("podcasts")
}
