package com.quarator.sounds.stats

/**
 * Keys of the extra details reported with an error.
 */
enum class ExtraInfoKey {
    PAGE_TITLE
}
