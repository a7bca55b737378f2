/*
 * Lists the external controller kinds that callers may pass.
 */
package com.quarator.sounds.playback.platform

enum class ExternalControllerType {
    AUTO
}
