/*
 * Reads flags from the repository once and builds three sections: local and remote flags, client
 * experiments, and server experiments. Each section is a header followed by its flag rows. The
 * three groups are passed together to MergedListLiveData, and the result is exposed as items.
 */
package app.flags.ui

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common2.MergedListLiveData
import app.experiment.FeatureFlagRepository
import app.flags.ui.FlagListItem.Header
import flags.Flag

class FlagsViewModel(private val flagsService: FeatureFlagRepository) : ViewModel() {
  val items: LiveData<List<FlagListItem>>
  /**
   * Each group is built only at construction, and nothing here posts new values later.
   */
  private val firstGroup =
    MutableLiveData<List<FlagListItem>>(buildFirstGroup())
  private val secondGroup =
    MutableLiveData<List<FlagListItem>>(buildSecondGroup())
  private val thirdGroup =
    MutableLiveData<List<FlagListItem>>(buildThirdGroup())

  /**
   * Initializers and init blocks run in declaration order, so this must stay below the three
   * groups or it would receive nulls.
   */
  init {
    items = MergedListLiveData(firstGroup, secondGroup, thirdGroup)
  }

  private fun buildSecondGroup(): List<FlagListItem> {
    return buildGroup(flagsService.getClientExperimentFlags(), R.string.client_experiments)
  }

  private fun buildThirdGroup(): List<FlagListItem> {
    return buildGroup(flagsService.getServerExperimentFlags(), R.string.server_experiments)
  }

  private fun buildFirstGroup(): List<FlagListItem> {
    return buildGroup(flagsService.getLocalAndRemoteFlags(), R.string.local_remote_flags)
  }

  private fun buildGroup(flags: List<Flag>, @StringRes title: Int): List<FlagListItem> {
    // The title falls back to the id's value when the flag has no friendly name.
    val group = flags.map { flag ->
      FlagListItem.Flag(
        flag.id,
        flag.friendlyName ?: flag.id.value,
        // The key is only shown as a subtitle when a friendly name is used as the title
        subtitle = flag.friendlyName?.let { flag.subtitle },
        requiresRestart = flag.requiresRestart,
        description = flag.description
      )
    }

    // An empty section gets no header, so zero flags give zero rows, while two flags give three
    // rows.
    return if (group.isNotEmpty()) listOf(Header(title)) + group else group
  }

}
