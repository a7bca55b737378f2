/*
 * Lists the container kinds, each with a lowercase identifier that urnKey returns unchanged.
 */
package com.quarator.sounds.playback.metadata

enum class ContainerType(val urnIdentifier: String) {
    SERIES("series"),
    BRAND("brand"),
    COLLECTION("collection"),
    CATEGORY("category"),
    TAG("tag"),
    PODCASTS("podcasts");

    fun urnKey(): String = urnIdentifier
}
