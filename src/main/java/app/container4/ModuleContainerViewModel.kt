/*
 * Adapts one module view model for a container screen that can list, play, edit and remove items.
 * Both lateinit properties must be assigned before other members are used, since most methods read
 * moduleViewModel and the item list also reads editableListViewModel. Items are exposed as
 * favourite toggles built from the module's playback items. Edits go back through updateItems,
 * which writes the underlying playable view models into the module, rebinds them and notifies
 * listeners on the data signal.
 */
package app.container4

import app.device.DeviceInfo
import app.editablelist.EditableListViewModel
import app.viewmodel.ViewModelFactory
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import result.LegacyResult

class ModuleContainerViewModel(private val viewModelFactory: ViewModelFactory, private val deviceInformationService: DeviceInfo): androidx.lifecycle.ViewModel() {
    lateinit var moduleViewModel: RmsModuleViewModel
    lateinit var editableListViewModel: EditableListViewModel

    val isEditing get() = editableListViewModel.isEditing
    fun isEmpty(): Boolean = getItemViewModels().isEmpty()
    fun playItem(playableIdToStart: PlayableId) = moduleViewModel.initialisePlayQueueFromPlayableList(playableIdToStart)

    /**
     * Builds fresh toggles on every call and keeps only PlaybackViewModel items. A null item list
     * gives an empty list, so isEmpty counts playable items only.
     */
    fun getItemViewModels(): List<FavouriteToggle> = moduleViewModel.items
        ?.filterIsInstance<PlaybackViewModel>()
        ?.map {
            // Each toggle starts selected when the list is in edit mode at the moment it is built;
            // it is not updated if editing changes later.
            viewModelFactory.createFavouriteToggle().apply {
                selected = editableListViewModel.isEditing
                bind(it)
            }
        } ?: listOf()

    fun getDescription(): String = moduleViewModel.id

    fun getResultFlow() = moduleViewModel.dataSignal

    fun getRefreshFlow() = moduleViewModel.loadingSignal

    fun getStateFlow() = moduleViewModel.refreshSignal

    fun getState() = moduleViewModel.pageState

    fun refresh() {
        moduleViewModel.pauseFreshness()
    }

    fun isDeviceSupported(): Boolean = deviceInformationService.isTabletDevice()

    fun reset(){
        moduleViewModel.loadNextPage()
    }

    fun removeItemWithVpid(id: Vpid?) {
        // A null id removes items whose vpid is null. Because the list comes from
        // getItemViewModels, items that are not PlaybackViewModel are also left out of what is
        // written back.
        updateItems(getItemViewModels().filter { it.playableViewModel.id.vpid != id })
    }

    fun clearSelection() = moduleViewModel.loadItems()

    fun sendClick(
        click: Click,
        journeyOrigin: JourneyOrigin?,
        programmeContext: ProgrammeContext?,
        containerContext: ContainerContext? = null
    ) = moduleViewModel.trackItemClick(click, journeyOrigin, programmeContext, containerContext)

    fun getTitle(): String = moduleViewModel.title

    fun setPageType(pageType: PageType) = moduleViewModel.sendPageView(pageType)

    fun setEditMode(value: Boolean) {
        moduleViewModel.selectedSortIndex = value
    }

    fun setSelectionListener(value: ((Boolean) -> Unit)?) = editableListViewModel.setSelectionListener(value)

    fun getSelectionCount() = moduleViewModel.sortIndex

    fun updateItems(value: List<FavouriteToggle>) {
        // Only the wrapped playable view models are kept; the toggles themselves are not stored.
        moduleViewModel.items = value.map {
            it.playableViewModel
        }
        moduleViewModel.rebindItems()
        // Listeners are told only after rebinding, so they see the new items.
        getResultFlow().notifyListeners(LegacyResult.LegacySuccess(Unit))
    }

    fun hasSelection(): Boolean = moduleViewModel.hasNextPage()

    /**
     * Returns null if no toggle matches the urn; a match is cast, so it must be a
     * ScheduleItemCallback.
     */
    fun findItemByUrn(displayableMetaData: DisplayableMetadata): ScheduleItemCallback? =
        getItemViewModels().firstOrNull { it.urn == displayableMetaData.urn } as ScheduleItemCallback?
}
