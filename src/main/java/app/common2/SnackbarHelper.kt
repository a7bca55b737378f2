package app.common2

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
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

  /**
   * Shows an undo bar lifted by snackbarInsetPixels; while it shows, the list's bottom padding
   * grows by the bar's height so the last item stays reachable, and goes back to listBottomPadding
   * when it is dismissed.
   */
  fun showUndoSnackbar(
    snackBarContainer: View,
    title: String,
    action: String,
    recyclerView: RecyclerView,
    snackbarInsetPixels: Int,
    listBottomPadding: Int,
    backgroundColor: Int,
    actionTextColor: Int,
    undoCallback: () -> Unit
  ): Snackbar {
    val snackbar = Snackbar.make(snackBarContainer, title, Snackbar.LENGTH_LONG)
      .setBackgroundTint(backgroundColor)
      .setAction(action) { undoCallback() }
      .setActionTextColor(actionTextColor)
    (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
      it.bottomMargin += snackbarInsetPixels
      snackbar.view.layoutParams = it
    }
    snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
      override fun onShown(shown: Snackbar) {
        setBottomPadding(recyclerView, listBottomPadding + shown.view.height)
      }

      override fun onDismissed(dismissed: Snackbar, event: Int) {
        setBottomPadding(recyclerView, listBottomPadding)
      }
    })
    snackbar.show()
    return snackbar
  }

  private fun setBottomPadding(recyclerView: RecyclerView, bottom: Int) {
    recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, bottom)
  }
}
