package app.editablelist

import androidx.lifecycle.ViewModel
import app.device.DeviceInfo

/**
 * Edit mode of a list screen (favourites, downloads), shared by the screen's presenter, its menu
 * and its container view model. The selection listener hears every change of edit mode.
 */
class EditableListViewModel(private val deviceInfo: DeviceInfo) : ViewModel() {
    private var selectionListener: ((Boolean) -> Unit)? = null

    var isEditing: Boolean = false
        set(value) {
            field = value
            selectionListener?.invoke(value)
        }

    fun setSelectionListener(value: ((Boolean) -> Unit)?) {
        selectionListener = value
    }

    fun isTouchExplorationEnabled(): Boolean = deviceInfo.isTabletDevice()
}
