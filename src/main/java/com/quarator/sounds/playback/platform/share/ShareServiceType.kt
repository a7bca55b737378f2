/*
 * Lists two kinds of share target, EPISODE and CONTAINER, with no extra data.
 */
package com.quarator.sounds.playback.platform.share

enum class ShareServiceType {
    EPISODE,
    CONTAINER
}
