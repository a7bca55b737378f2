/*
 * Message describing a snackbar by resource ids for colours, title and an optional action with its
 * callback.
 */
package app.message

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import app.message.core.Message

data class ShowSnackbarMessage(
    @ColorRes val backgroundColourResId: Int,
    @ColorRes val textColourResId: Int,
    @StringRes val titleResId: Int,
    @StringRes val actionResId: Int?,
    val actionCallback: (() -> Unit)?,
) : Message
