/*
 * Selects which lookup getPosition and getPositionPercent route to.
 */
package com.quarator.sounds.playback.position

enum class PositionType {
    ON_DEMAND,
    LIVE_PLAY_HEAD,
    LIVE_EDGE
}
