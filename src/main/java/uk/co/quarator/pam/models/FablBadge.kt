package uk.co.quarator.pam.models

import Wb.g_2

/**
 * The title cannot be null; a missing badge is a null badge on the item instead.
 */
data class FablBadge(
    @g_2(name = "title") val title: String
)
