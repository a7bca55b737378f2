/*
 * Tells the image service whether to load from a file or the network.
 */
package com.quarator.sounds.images

enum class ImageUrlType {
    LOCAL,
    NETWORK
}
