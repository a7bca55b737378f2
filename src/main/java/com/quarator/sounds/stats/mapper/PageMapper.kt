package com.quarator.sounds.stats.mapper

import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageLabelOverride
import com.quarator.sounds.stats.PageType

/**
 * Builds the stats page of a module shown on its own: the page type, labelled with the module id.
 */
object PageMapper {
    fun pageFor(pageType: PageType, moduleId: String): Page = Page(pageType, PageLabelOverride(moduleId))
}
