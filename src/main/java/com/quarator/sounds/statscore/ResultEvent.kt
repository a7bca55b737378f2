/*
 * One result event value, SEARCH_NO_RESULTS, kept through code shrinking by @Keep.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class ResultEvent {
    SEARCH_NO_RESULTS
}
