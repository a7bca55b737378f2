package app.mapping

import app.broadcast.BroadcastContainerId
import app.broadcast.ContentItem
import app.module.ModuleItem
import app.playable.PlayableContainerId
import java.time.Duration
import result.Result2

fun toBroadcastContainerId(containerId: PlayableContainerId): BroadcastContainerId = containerId.mapContainerId()

/**
 * Any failure yields null and its exception is dropped.
 */
fun toSuccessList(result: Result2<List<ModuleItem>, Exception>): List<ModuleItem>? =
        (result as? Result2.Success)?.payload

/**
 * Null for a null header, or for one whose data is not a Container.
 */
fun toModuleItem(moduleItem: ModuleItem.Header?): ContentItem.Container? =
        moduleItem?.data as? ContentItem.Container

/**
 * Returns the first Header in list order. Null when the list is null or holds no Header.
 */
fun firstModule(modules: List<ModuleItem>?): ModuleItem.Header? =
        modules?.find { it is ModuleItem.Header } as? ModuleItem.Header

private fun PlayableContainerId.mapContainerId(): BroadcastContainerId = ContainerIdMapper.toDto(this)

/**
 * The first Header module of the list, or null when there is none.
 */
fun List<ModuleItem>.header(): ModuleItem.Header? = firstModule(this)

/**
 * The first Display module of the list, or null when there is none.
 */
fun List<ModuleItem>.display(): ModuleItem.Display? = firstOrNull { it is ModuleItem.Display } as? ModuleItem.Display

/**
 * The summed duration of the playables that have one; null when none has a duration.
 */
fun List<ContentItem.Playable>.totalDuration(): Duration? =
        mapNotNull { it.duration?.value }.takeIf { it.isNotEmpty() }?.reduce(Duration::plus)
