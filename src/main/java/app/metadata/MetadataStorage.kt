package app.metadata

import app.broadcast.ContainerPage
import app.broadcast.ContentItem
import app.container2.EpisodeIdentifier
import app.module.ModuleItem

/**
 * Keeps the modules of the container page last fetched, and the items of the pages loaded for it,
 * so that a tapped episode can be found again by its identifier.
 */
class MetadataStorage {
    private var items: List<ModuleItem> = emptyList()
    private var pageItems: List<ContentItem> = emptyList()

    /**
     * A new container replaces everything stored before, its loaded pages included.
     */
    fun saveItems(modules: List<ModuleItem>) {
        items = modules
        pageItems = emptyList()
    }

    /**
     * A page loaded afresh (a new sort order, say) replaces the stored pages.
     */
    fun saveNewPage(page: ContainerPage) {
        pageItems = page.items
    }

    /**
     * A further page is added after the stored ones.
     */
    fun saveNextPage(page: ContainerPage) {
        pageItems = pageItems + page.items
    }

    fun currentHeader(): ModuleItem.Header? = items.firstOrNull { it is ModuleItem.Header } as? ModuleItem.Header

    /**
     * Looks through the stored display modules, then the stored pages; null when the episode is
     * not among them.
     */
    fun findPlayable(id: EpisodeIdentifier): ContentItem.Playable? {
        val displayed = items.filterIsInstance<ModuleItem.Display>().flatMap { it.data }
        return (displayed + pageItems)
            .filterIsInstance<ContentItem.Playable>()
            .firstOrNull { it.id.pid.value == id.pid && it.id.vpid.value == id.vpid }
    }
}
