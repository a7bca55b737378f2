package uk.co.quarator.pam.models

import Wb.g_2

/**
 * Sections and products cannot be null but may be empty; only the title is optional.
 */
data class FablResponseContent (
    @g_2(name = "sections") val sections: List<FablSection>,
    @g_2(name = "products") val products: List<FablTargetProduct>,
    @g_2(name = "title") val title: String? = null
)
