/*
 * Keeps one edit-mode flag and pushes each real change to every added edit-mode listener, in the
 * order they were added, and then to the single selection listener. isEditing and
 * isEditModeEnabled read the same flag, and isEditing writes through editModeOn, so every path to
 * the flag goes through the same unchanged-value check. Clearing the view model drops all
 * listeners.
 */
package app.editablelist

import androidx.lifecycle.ViewModel
import app.device.DeviceInfo

/**
 * Holds whether a list is in edit mode and tells its listeners when that changes.
 */
class EditableListViewModel(private val deviceInformationService: DeviceInfo) : ViewModel() {

    /**
     * Listeners are kept until onCleared; adding the same listener twice calls it twice on each
     * change.
     */
    private val editModeListeners = mutableListOf<(Boolean) -> Unit>()
    private var selectionListener: ((Boolean) -> Unit)? = null

    /**
     * Setting the same value again notifies nobody.
     */
    var editModeOn: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            editModeListeners.forEach { it(value) }
            selectionListener?.invoke(value)
        }

    var isEditing: Boolean
        get() = editModeOn
        set(value) {
            editModeOn = value
        }

    fun isEditModeEnabled(): Boolean = editModeOn

    fun isTouchExplorationEnabled(): Boolean = deviceInformationService.isTabletDevice()

    fun addEditModeListener(listener: (Boolean) -> Unit) {
        editModeListeners.add(listener)
    }

    fun setSelectionListener(listener: ((Boolean) -> Unit)?) {
        selectionListener = listener
    }

    override fun onCleared() {
        editModeListeners.clear()
        selectionListener = null
    }
}
