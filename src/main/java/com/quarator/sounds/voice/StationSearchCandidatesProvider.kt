/*
 * Builds voice search candidates from station modules. search fetches the module list, and
 * processStations turns down an empty list. fetchModules then fetches the displayables of every
 * display module and gathers them into one shared list. filterPlayables keeps only the playables,
 * and buildCandidates wraps each one as a candidate for the callback. A module fetch failure gives
 * null results. A count shared across the fetch callbacks decides when the gathered list is
 * complete: that happens when the count reaches the number of modules.
 */
package com.quarator.sounds.voice

import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.DisplayableListService
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.rms.modules.ModuleListService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

class StationSearchCandidatesProvider(
    private val allStationsService: ModuleListService,
    private val playableListService: DisplayableListService,
    val maxCandidates: Int
) :
    SearchCandidateProvider {

    /**
     * Fetches every module, passing null as the second argument, and forwards success to
     * processStations. The query text takes no part in picking candidates.
     */
    override fun search(query: String, callback: SearchResultCallback) {
        allStationsService.getModules({ result ->
            when (result) {
                is Success -> {
                    processStations(result.value, callback)
                }
                is Failure -> {
                    // Null means the fetch failed, while buildCandidates sends an empty list when
                    // nothing matched.
                    callback.onResults(null)
                }
            }
        }, null)
    }

    /**
     * Passes one candidate per playable to the callback.
     * Please note that a zero sized response is not an error.
     */
    private fun buildCandidates(list: List<PlayableDefinition>, callback: SearchResultCallback) {
        val candidates = mutableListOf<SearchCandidate>()
        if (list.isNotEmpty()) {
            list.forEach {
                val candidate = PlayableCandidate(it)
                // Each candidate carries the same maxCandidates limit given to this provider.
                val candidateItem = PlayableSearchCandidate(candidate, maxCandidates)
                // The short title is set only when both the network and its short title are
                // non-null.
                it.network?.shortTitle?.let { shortTitle ->
                    candidateItem.shortTitle = shortTitle
                }
                candidates.add(candidateItem)
            }
        }
        callback.onResults(candidates)
    }

    private fun processStations(list: ModuleList, callback: SearchResultCallback) {
        // Without this check an empty list would never call back, because fetchModules has no
        // module to bring the count up to the size.
        if (list.data.isEmpty()) {
            callback.onResults(null)
            return
        }

        fetchModules(list) { result ->
            when (result) {
                is Success -> {
                    val data = result.value.data
                    val playables = filterPlayables(data)
                    buildCandidates(playables, callback)
                }
                is Failure -> {
                    callback.onResults(null)
                }
            }

        }
    }

    /**
     * A null list gives an empty result, so buildCandidates then reports an empty list.
     */
    private fun filterPlayables(list: List<Displayable>?): List<PlayableDefinition> {
        val result = mutableListOf<PlayableDefinition>()
        list?.forEach {
            if (it is PlayableDefinition) {
                result.add(it)
            }
        }
        return result
    }

    private fun fetchDisplayModule(definition: DisplayModuleDefinition, function: (Result2<DisplayableList>) -> Unit) {
        // A module without a uri still goes through fetch with a blank request rather than being
        // skipped.
        val rmsRequest = definition.uri?.let { RmsRequest(it) } ?: RmsRequest("")
        playableListService.fetch(rmsRequest, null, function)
    }

    private fun fetchModules(list: ModuleList, function: (Result2<DisplayableList>) -> Unit) {
        val dataLists = mutableListOf<Displayable>()
        // Counts every module that has been handled, shared by all display module callbacks
        var resultCount = 0
        list.data.forEach { moduleDefinition ->
            if (moduleDefinition is DisplayModuleDefinition) {
                // Each callback starts from the shared count when its fetch ends. For example, with
                // modules [plain, display], the display callback starts at 1 and completes at 2, the
                // module count.
                fetchDisplayModule(moduleDefinition) { stationsResult ->
                    resultCount = resultCount.plus(1)
                    // Passing count minus one lets the returned callback's own increment land back
                    // on the shared count: a shared count of 2 gives element 1, which becomes 2.
                    val moduleCallback = createModuleCallback(dataLists, resultCount - 1, list, function)
                    moduleCallback(stationsResult)
                }
            } else {
                // Plain modules count at once. If the last module is plain and every display fetch
                // has already finished, this branch delivers the list.
                resultCount = resultCount.plus(1)
                if (resultCount == list.data.size) {
                    function(Success(DisplayableList(dataLists)))
                }
            }
        }
    }

    private fun createModuleCallback(
        list: MutableList<Displayable>,
        element: Int,
        modules: ModuleList,
        function: (Result2<DisplayableList>) -> Unit
    ): (Result2<DisplayableList>) -> Unit {
        // Local copy: incrementing it never changes the shared count in fetchModules.
        var resultCount = element
        return { stationsResult: Result2<DisplayableList> ->
            if (stationsResult is Success) {
                // Only successful fetches add displayables. A failed one still counts below, so
                // completion is not blocked.
                val moduleList = stationsResult.value.data
                list.addAll(moduleList)
            }
            resultCount = resultCount.plus(1)
            if (resultCount == modules.data.size) {
                // Hands over the shared accumulating list itself, not a snapshot.
                function(Success(DisplayableList(list)))
            }
        }
    }

}
