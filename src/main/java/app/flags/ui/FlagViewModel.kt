package app.flags.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.experiment.FeatureFlagRepository
import app.flags.ui.FlagListItem.FlagItem

class FlagViewModel(private val flagsService: FeatureFlagRepository) : ViewModel() {
    private val mutableFlag = MutableLiveData<FlagItem>()
    val flag: LiveData<FlagItem> = mutableFlag;

    private val mutableOptions = MutableLiveData<List<FlagOptionItem>>()
    val options: LiveData<List<FlagOptionItem>> = mutableOptions

    private fun buildOptions(flag: FlagItem): List<FlagOptionItem> {
        val searchResult = flagsService.getFlagState(flag.id)
        return searchResult.variants.map {
            FlagOptionItem(
                it.id,
                it.friendlyName ?: it.id,
                it.id.valuesEqual(searchResult.selectedVariantId)
            )
        }
    }

    fun selectFlag(flag: FlagItem) {
        mutableFlag.postValue(flag)
        mutableOptions.postValue(buildOptions(flag))
    }

    fun selectOption(flag: FlagItem, clickedItem: FlagOptionItem) {
        // Stores the choice first, then rebuilds the current list locally, marking only the
        // clicked item selected. If no options are held yet, nothing but the store happens.
        flagsService.setFlagVariant(flag.id, clickedItem.itemId)
        mutableOptions.value?.map { it.copy(selected = it.itemId.valuesEqual(clickedItem.itemId)) }
            ?.let(mutableOptions::postValue)
    }
}
