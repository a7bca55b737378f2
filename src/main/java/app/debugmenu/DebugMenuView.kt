/*
 * Adapts a ButtonPanelBinding whose buttons have generic names into a set of debug actions. Each
 * setter attaches a listener to one chosen button, and that listener calls the lambda the
 * presenter supplies. showAlert opens a dialog with selectable text, and getContext hands out the
 * root view's context so the presenter can open the shared preferences store.
 */
package app.debugmenu

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.binding.ButtonPanelBinding

class DebugMenuView(binding : ButtonPanelBinding) {

    /**
     * Taken from the root view; it serves both the alert dialog and getContext.
     */
    private val context = binding.root.context
    private val resources = binding.root.resources

    /**
     * The mapping from action to button does not follow numeric order; for example, the debug
     * ratings prompt uses firstButton and the crash action uses thirteenthButton. Any change to
     * the layout must keep these lines in step with it.
     */
    private val clearPlayerContentButton = binding.seventhButton
    private val showRatingsPromptButton = binding.ninthButton
    private val debugRatingsPromptButton = binding.firstButton
    private val showHighlightButton = binding.sixthButton
    private val prePermissionButton = binding.eighthButton
    private val statusMessageButton = binding.eleventhButton
    private val snackbarButton = binding.tenthButton
    private val crashAppButton = binding.thirteenthButton
    private val invalidateAuthButton = binding.fourthButton
    private val expireAuthButton = binding.secondButton
    private val flagsButton = binding.thirdButton
    private val loggingButton = binding.fifthButton
    private val userHashedIdButton = binding.twelfthButton

    /**
     * Every setter here follows this shape. setOnClickListener replaces any earlier listener, and
     * the clicked View is dropped before the lambda is called with no arguments.
     */
    fun setClearPlayerContentClickListener(onClickListener: () -> Unit) {
        clearPlayerContentButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setLoggingClickListener(onClickListener: () -> Unit) {
        loggingButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setUserHashedIdClickListener(onClickListener: () -> Unit) {
        userHashedIdButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setShowHighlightClickListener(onClickListener: () -> Unit) {
        showHighlightButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setPrePermissionClickListener(onClickListener: () -> Unit) {
        prePermissionButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setShowRatingsPromptClickListener(onClickListener: () -> Unit) {
        showRatingsPromptButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setDebugRatingsPromptClickListener(onClickListener: () -> Unit) {
        debugRatingsPromptButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setShowSnackbarClickListener(onClickListener: () -> Unit) {
        snackbarButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setStatusMessageClickListener(onClickListener: () -> Unit) {
        statusMessageButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun showAlert(value: String) {
        val textView = TextView(context).apply {
            // Selectable text lets a value such as the hashed user id be copied out of the dialog.
            setTextIsSelectable(true)
            text = value
        }

        // The dialog has a title and a custom view but no buttons are set on it.
        AlertDialog.Builder(context)
            .setTitle("ALERT")
            .setView(textView)
            .create()
            .show()
    }

    fun setCrashAppClickListener(onClickListener: () -> Unit) {
        crashAppButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setInvalidateAuthClickListener(onClickListener: () -> Unit) {
        invalidateAuthButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setExpireAuthClickListener(onClickListener: () -> Unit) {
        expireAuthButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    fun setFlagsClickListener(onClickListener: () -> Unit) {
        flagsButton.let {
            it.setOnClickListener {
                onClickListener()
            }
        }
    }

    /**
     * The presenter uses this context to build the SharedPrefsStore for its auth actions.
     */
    fun getContext() = context
}
