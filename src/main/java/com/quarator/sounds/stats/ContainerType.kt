package com.quarator.sounds.stats

import androidx.annotation.Keep

/**
 * An enum of types of containers.
 *
 * @param urnIdentifier the URN identifier for the container type.
 */
@Keep
enum class ContainerType(val urnIdentifier: String) {
    /**
     * urnIdentifier is the lowercase form while the constant name stays upper case, so the two are
     * not interchangeable.
     */
    SERIES("series"),
    BRAND("brand"),
    COLLECTION("collection"),
    CATEGORY("category"),
    TAG("tag"),
    PODCASTS("podcasts"),
}
