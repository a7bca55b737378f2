package com.quarator.sounds.util

/**
 * A size in pixels.
 */
data class Dimensions(val width: Int, val height: Int)
