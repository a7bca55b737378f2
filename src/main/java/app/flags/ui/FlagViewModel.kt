/*
 * Holds the flag being viewed and its option list as LiveData. selectFlag posts the flag and
 * builds its options from the repository's state. selectOption stores the chosen variant and then
 * re-marks the list already held.
 */
package app.flags.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.experiment.FeatureFlagRepository
import app.flags.ui.FlagListItem.Flag

class FlagViewModel(private val flagsService: FeatureFlagRepository) : ViewModel() {
    private val mutableFlag = MutableLiveData<Flag>()
    val flag: LiveData<Flag> = mutableFlag;

    private val mutableOptions = MutableLiveData<List<FlagOptionItem>>()
    val options: LiveData<List<FlagOptionItem>> = mutableOptions

    /**
     * The label falls back to the variant id when friendlyName is null, and only the variant equal
     * to selectedVariantId is marked selected.
     */
    private fun buildOptions(flag: Flag): List<FlagOptionItem> {
        val searchResult = flagsService.getFlagState(flag.id.value)
        return searchResult.variants.map {
            FlagOptionItem(
                it.id,
                it.friendlyName ?: it.id.value,
                it.id == searchResult.selectedVariantId
            )
        }
    }

    fun selectFlag(flag: Flag) {
        mutableFlag.postValue(flag)
        mutableOptions.postValue(buildOptions(flag))
    }

    fun selectOption(flag: Flag, clickedItem: FlagOptionItem) {
        flagsService.setFlagVariant(flag.id.value, clickedItem.id.value)
        // Clicking B in [A selected, B] posts [A unselected, B selected]; with no list set yet,
        // nothing is posted.
        mutableOptions.value?.map { it.copy(isSelected = it.id == clickedItem.id) }
            ?.let(mutableOptions::postValue)
    }
}
