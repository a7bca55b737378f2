/*
 * Maps each kind of container to the lowercase identifier string it carries.
 */
package com.quarator.sounds.playback.platform.share

enum class ContainerInfo(val identifier: String) {
    BRAND("brand"),
    COLLECTION("collection"),
    SERIES("series")
}
