/*
 * Models a module entry as a closed set of variants, so a when over ModuleItem can cover every
 * case without an else branch. Each variant supplies the shared id.
 */
package app.module

import app.broadcast.ContentItem

sealed class ModuleItem {

    abstract val id: String

    data class Header(
        override val id: String,
        val style: String?,
        val title: String,
        val data: ContentItem,
    ) : ModuleItem()

    /**
     * Only Display carries a list of content, together with a response status and optional paging,
     * sorting, view-all and context metadata.
     */
    data class Display(
        override val id: String,
        val style: String?,
        val title: String?,
        val pagination: PaginationMetadata?,
        val viewAllLink: ModuleViewAllLinkMetadata?,
        val moduleSortMetadata: ModuleSortMetadata?,
        val state: ModuleResponseStatus,
        val data: List<ContentItem>,
        val context: ModuleContext?,
    ) : ModuleItem()

    /**
     * Action is itself sealed, so its variants form a closed set nested under ModuleItem.
     */
    sealed class Action : ModuleItem() {
        data class CallToAction(
            override val id: String,
            val style: String,
        ) : Action()
    }

    /**
     * Keeps the type and state as nullable raw strings rather than typed values.
     */
    data class Unrecognised(
        override val id: String,
        val type: String?,
        val state: String?,
        val title: String?,
    ) : ModuleItem()

    data class Fallback(
        override val id: String,
        val title: String?,
        val description: String?,
    ) : ModuleItem()

}
