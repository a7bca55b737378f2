/*
 * Returns the first ContainerType2 whose urn occurs between colons inside the given urn, otherwise
 * COLLECTION.
 */
package modulemapping

import app.module.ContainerType2

fun resolveContentType(urn: String): ContainerType2 {
    return ContainerType2.entries
            .firstOrNull { urn.contains(":${it.urn}:") }
            ?: ContainerType2.COLLECTION
}
