/*
 * Turns search-related clicks and viewed page elements into action verbs and flat string label
 * maps for stats reporting. A Click or a SearchPageElement is first mapped to a SearchPhases value
 * by the private helpers. The public builders start from a base map and add one phase-specific
 * group of labels. Those labels read optional fields from StatsContext and leave out any key whose
 * source is null. Each call builds a fresh HashMap, so the class keeps no state between calls and
 * its methods can be called in any order.
 */
package com.quarator.sounds.echowrapper.labelmappings

import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.SearchPageElement
import com.quarator.sounds.statscore.model.StatsContext

import java.util.Locale

class SearchLabelMappings {

    /**
     * Only TAB_SEARCH and CONTAINER_IMPRESSION have a phase; any other click gives null, which
     * buildClickLabels treats as "no phase labels".
     */
    private fun toSearchPhase(click: Click): SearchPhases? {
        return when (click) {
            Click.TAB_SEARCH -> SearchPhases.BEFORE_SEARCH
            Click.CONTAINER_IMPRESSION -> SearchPhases.PRE_SEARCH_SUGGESTIONS
            else -> null
        }
    }

    /**
     * The search box and the suggestion list both count as pre-search suggestions; a null or
     * unlisted element gives null.
     */
    private fun toSearchPhaseFromElement(pageElement: SearchPageElement?): SearchPhases? {
        return when (pageElement) {
            SearchPageElement.SEARCH_BOX -> SearchPhases.PRE_SEARCH_SUGGESTIONS
            SearchPageElement.SUGGESTION_LIST -> SearchPhases.PRE_SEARCH_SUGGESTIONS
            SearchPageElement.HISTORY_LIST_ITEM -> SearchPhases.HISTORY_FROM_PRE_SEARCH
            else -> null
        }
    }

    /**
     * Maps clicks straight to verbs without going through toSearchPhase, though the pairs line up:
     * an impression is "view" and the tab search is "select".
     */
    fun getClickAction(click: Click): String? {
        return when (click) {
            Click.CONTAINER_IMPRESSION -> "view"
            Click.TAB_SEARCH -> "select"
            else -> null
        }
    }

    /**
     * Because the phase comes from toSearchPhaseFromElement, only "view" (search box, suggestion
     * list) or "serve" (history item) can come back here; the other branches are there so the when
     * stays exhaustive over SearchPhases.
     */
    fun getElementAction(pageElement: SearchPageElement?): String? {
        return when (toSearchPhaseFromElement(pageElement)) {
            SearchPhases.PRE_SEARCH_SUGGESTIONS -> "view"
            SearchPhases.HISTORY_FROM_PRE_SEARCH,
            SearchPhases.SEARCH_ENGINE_RESULT,
            SearchPhases.CONTAINER_LIST_RESULT -> "serve"
            SearchPhases.USER_ENGAGES_RESULT -> "dwell"
            SearchPhases.BEFORE_SEARCH -> null
            null -> null
        }
    }

    /**
     * For example, TAB_SEARCH returns event_entity_name plus the before-search tab labels, while a
     * click with no phase returns only event_entity_name.
     */
    fun buildClickLabels(click: Click, statsContext: StatsContext): HashMap<String, String> {
        val labels = createBaseLabels()

        when (toSearchPhase(click)) {
            SearchPhases.BEFORE_SEARCH -> addTabSearchLabels(labels)
            SearchPhases.PRE_SEARCH_SUGGESTIONS -> addPreSearchResultLabels(labels, statsContext)
            else -> {}
        }

        return labels
    }

    /**
     * The phase comes from the element recorded in searchContext, so a null searchContext or
     * element leaves just the base label.
     */
    fun buildViewLabels(statsContext: StatsContext): HashMap<String, String> {
        val labels = createBaseLabels()

        when (toSearchPhaseFromElement(statsContext.searchContext?.pageElementViewed)) {
            SearchPhases.PRE_SEARCH_SUGGESTIONS -> addPreSearchResultLabels(labels, statsContext)
            SearchPhases.HISTORY_FROM_PRE_SEARCH -> addHistoryResultLabels(labels, statsContext)
            else -> {}
        }

        return labels
    }

    private fun addTabSearchLabels(label: HashMap<String, String>) {
        label["event_grouping"] = "internal-search"
        label["event_sequence_step"] = "before-search"

        label["group_name"] = "global-navigation"

        label["group_type"] = "global-navigation"

        label["item_name"] = "search-icon"
        label["item_text"] = "Search"
        label["item_type"] = "tab"

    }

    /**
     * All values are stored as strings, including the exposure and pixel-threshold figures; the
     * optional keys below appear only when their StatsContext field is non-null.
     */
    private fun addPreSearchResultLabels(label: HashMap<String, String>, statsContext: StatsContext) {
        label["event_exposure"] = "3000"
        label["event_pixel_threshold"] = "0.5"
        label["event_grouping"] = "internal-search"
        label["event_sequence_step"] = "pre-search"

        label["group_name"] = "pre-search-results"
        label["group_type"] = "list"

        label["item_attribution"] = "Sounds"
        label["item_name"] = "pre-search-results"

        // A container type that prints as "ABC_DEF" becomes "abc_def" and then "Abc_def".
        // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
        val uncapitalizedLabel = statsContext.containerContext?.type?.toString()?.lowercase(Locale.ROOT)
        val capitalizedLabel = uncapitalizedLabel?.replaceFirstChar { it.titlecase() }
        capitalizedLabel?.let {
            label["item_label"] = it
        }

        statsContext.journeyCurrentState.itemIndex?.let { indexByPage ->
            label["item_position"] = indexByPage.toString()
        }

        statsContext.containerContext?.currentContainerId?.containerId?.let {
            label["item_resource_id"] = it
        }

        statsContext.containerContext?.currentContainerTitle?.let {
            label["item_text"] = it
        }

        statsContext.searchContext?.searchResultCount?.let { searchResultCount ->
            label["group_item_count"] = searchResultCount.toString()
        }

        label["item_type"] = "result"

    }

    private fun addHistoryResultLabels(label: HashMap<String, String>, statsContext: StatsContext) {
        label["event_exposure"] = "0"
        label["event_pixel_threshold"] = "0.01"
        label["event_grouping"] = "internal-search"
        // The attempted search key becomes event_sequence_id. No such key is set for pre-search
        // results.
        statsContext.searchContext?.attemptedSearchKey?.let {
            label["event_sequence_id"] = it
        }
        label["event_sequence_step"] = "pre-search"

        statsContext.searchHistoryContext?.size?.let {
            label["group_item_count"] = it.toString()
        }
        label["group_type"] = "list"

        label["item_name"] = "search-history-result"
        // This is a fixed string, not what the user typed; the history search term goes into
        // item_text further down.
        label["group_search_query"] = "search-history-results"
        label["item_attribution"] = "Sounds"

        statsContext.searchHistoryContext?.position?.let {
            label["item_position"] = it.toString()
        }
        statsContext.searchHistoryContext?.searchTerm?.let {
            label["item_text"] = it
        }
        label["item_type"] = "result"

    }

    /**
     * Every builder starts here, so each map carries event_entity_name = "item". Phase labels are
     * added on top of it and never remove it.
     */
    private fun createBaseLabels(): HashMap<String, String> {
        val labels = hashMapOf<String, String>()
        labels["event_entity_name"] = "item"
        return labels
    }
}
