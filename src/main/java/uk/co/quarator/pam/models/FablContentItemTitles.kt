package uk.co.quarator.pam.models

import Wb.g_2

/**
 * Every title level is optional, so an item may carry no title text at all.
 */
data class FablContentItemTitles(
    @g_2(name = "primary") val primary: String? = null,
    @g_2(name = "secondary") val secondary: String? = null,
    @g_2(name = "tertiary") val tertiary: String? = null
)
