/*
 * Models a list response of displayable definitions, either with paging counts or as a bare list.
 */
package com.quarator.sounds.rms.serialisation.response

import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.squareup.moshi.JsonClass

sealed class DisplayableListDefinition {
        /**
         * Both variants override this, so callers can read the items without checking which
         * variant they hold.
         */
        abstract val data: List<DisplayableDefinition>
        @JsonClass(generateAdapter = true)
        data class Paginated (val total: Int, val limit: Int, val offset: Int, override val data: List<DisplayableDefinition>) : DisplayableListDefinition()
        @JsonClass(generateAdapter = true)
        data class WithoutPagination (override val data: List<DisplayableDefinition>) : DisplayableListDefinition()
}
