package app.library

import androidx.annotation.StringRes

/**
 * Sort orders, each with a title and a header string resource.
 */
enum class SortOrder(
        @StringRes val titleResId: Int,
        @StringRes val headerResId: Int
) {
    ADDED(R.string.added, R.string.order_filter_date_added),
    /**
     * A_TO_Z and EXPIRY reuse their title as header; only ADDED has a distinct header.
     */
    A_TO_Z(R.string.a_z, R.string.a_z),
    EXPIRY(R.string.expiry, R.string.expiry)
}
