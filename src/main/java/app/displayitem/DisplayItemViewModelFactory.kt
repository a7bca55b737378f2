package app.displayitem

/**
 * Builds the view model of a display item row; each call gives a new one.
 */
interface DisplayItemViewModelFactory {
    fun createDisplayItemViewModel(): DisplayItemViewModel
}
