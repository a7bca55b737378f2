package com.quarator.sounds.stats

import androidx.annotation.Keep

/**
 * Events which the user would generate by scrolling
 */
@Keep
enum class Scroll {
    //Interacting with a pagination arrows
    PAGINATE,
    //Scrolling a horizontal module
    MODULE
}
