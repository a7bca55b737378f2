/*
 * Declares six kept search-journey phases; nothing here attaches values or behaviour to them.
 */
package com.quarator.sounds.echowrapper.labelmappings

import androidx.annotation.Keep

/**
 * Phases of a search journey.
 */
@Keep
enum class SearchPhases {
    BEFORE_SEARCH,

    PRE_SEARCH_SUGGESTIONS,

    HISTORY_FROM_PRE_SEARCH,

    SEARCH_ENGINE_RESULT,

    CONTAINER_LIST_RESULT,

    USER_ENGAGES_RESULT
}
