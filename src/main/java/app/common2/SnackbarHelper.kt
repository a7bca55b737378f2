package app.common2

import android.annotation.SuppressLint
import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {
  /** @return Snackbar so additional callbacks can be added
   */
  @SuppressLint("WrongConstant") // the below is a constant to Snackbar.LENGTH_LONG
  fun showSnackbar(
    snackBarContainer: View,
    title: String,
    action: String,
    backgroundColor: Int,
    textColor: Int,
    actionCallback: (() -> Unit)?
  ): Snackbar = Snackbar.make(snackBarContainer, title, Snackbar.LENGTH_LONG)
    .setBackgroundTint(backgroundColor)
    .setTextColor(textColor)
    .setAction(action) { actionCallback?.invoke() }
    .setActionTextColor(textColor)
    .also { it.show() }
}
