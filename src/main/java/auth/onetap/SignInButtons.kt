/*
 * Builds Android buttons with fixed text and background colours and stacks them in a centred
 * vertical container.
 */
package auth.onetap

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.LinearLayoutCompat

object SignInButtons {

    fun createButtonRow(
        context: Context,
        vararg buttons: Button
    ): View {
        // Despite the function name, the buttons are stacked vertically; setPadding takes pixels,
        // so the 24 side padding does not scale with density.
        val layout = LinearLayoutCompat(context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            gravity = Gravity.CENTER
            setPadding(24, 0, 24, 0)
        }
        buttons.forEach {
            layout.addView(it)
        }
        return layout
    }

    fun createButton(context: Context, text: String, onClick: () -> Unit) =
        Button(context).apply {
            this.text = text
            setTextColor(Color.parseColor("#0071F1"))
            setBackgroundColor(Color.parseColor("#FFFFFF"))
            setOnClickListener {
                onButtonClick(onClick, it)
            }
            // Shows the label as given instead of forcing capitals.
            isAllCaps = false
        }

    private fun onButtonClick(onClick: () -> Unit, view: View) {
        onClick()
    }
}
