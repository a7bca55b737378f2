/*
 * Shows a long-duration toast whose text comes from a string resource id.
 */
package app.common2

import android.content.Context
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import androidx.annotation.StringRes

object ToastHelper {
  fun showToast(context: Context, @StringRes textResId: Int) =
    Toast.makeText(context, textResId, LENGTH_LONG).show()
}
