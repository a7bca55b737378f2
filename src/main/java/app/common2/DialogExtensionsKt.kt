package app.common2

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The argument is a dimension resource ID, not pixels; nothing happens while the dialog has no
 * window.
 */
fun DialogFragment.setHeight(height: Int) {
    dialog?.window?.let { window ->
        val params = window.attributes
        params.height = resources.getDimensionPixelSize(height)

        // Assigning the attributes back applies the change to the window.
        window.attributes = params
    }
}

fun DialogFragment.setWidth(width: Int) {
    dialog?.window?.let { window ->
        val params = window.attributes

        params.width = resources.getDimensionPixelSize(width)

        window.attributes = params
    }
}

fun DialogFragment.setSize(width: Int, height: Int) {
    dialog?.window?.let { window ->
        val params = window.attributes

        params.width = resources.getDimensionPixelSize(width)
        params.height = resources.getDimensionPixelSize(height)

        window.attributes = params
    }
}

fun DialogFragment.showIfNotStateSaved(fragmentManager: FragmentManager?, tag: String) {
    // Showing after state is saved throws IllegalStateException, so the call is skipped instead.
    if (isStateSaved) {
        return
    }

    // A null manager means the dialog is not shown.
    fragmentManager?.let { show(it, tag) }
}

/**
 * Sizes the dialog from two dimension resources; nothing happens while the dialog has no window.
 */
fun DialogFragment.setDialogSize(@DimenRes landscapeWidth: Int, @DimenRes landscapeHeight: Int) =
    setSize(landscapeWidth, landscapeHeight)

/**
 * Sets the dialog window's background; nothing happens while the dialog has no window.
 */
fun setDialogBackground(dialogFragment: DialogFragment, @DrawableRes backgroundResId: Int) {
    dialogFragment.dialog?.window?.setBackgroundDrawableResource(backgroundResId)
}

/**
 * Sizes the dialog from one base dimension: the width is baseSizeId and the height is that width
 * less differenceId. Nothing happens while the dialog has no window.
 */
fun DialogFragment.setDialogSizeFromBase(@DimenRes baseSizeId: Int, @DimenRes differenceId: Int) {
    dialog?.window?.let { window ->
        val params = window.attributes
        val width = resources.getDimensionPixelSize(baseSizeId)

        params.width = width
        params.height = width - resources.getDimensionPixelSize(differenceId)

        window.attributes = params
    }
}

/**
 * Gives the dialog's window the first drawable on tablet layouts and the second, drawn against
 * the bottom of the screen, on small screens. Nothing happens while the dialog has no window.
 */
fun DialogFragment.setDialogBackgrounds(@DrawableRes backgroundId: Int, @DrawableRes smallScreenBackgroundId: Int) {
    dialog?.window?.setBackgroundDrawableResource(
        if (resources.isTabletLayout()) backgroundId else smallScreenBackgroundId
    )
}

fun DialogFragment.showDialog(fragmentManager: FragmentManager, tag: String) {
    show(fragmentManager, tag)
}
