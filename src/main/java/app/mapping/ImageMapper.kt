package app.mapping

import app.broadcast.StationMetadata

/**
 * The station id becomes the playable station id, alongside the title and the populated image URL.
 */
fun StationMetadata.toImage(): app.playable.StationMetadata =
    app.playable.StationMetadata(id.value, title, imageUrlTemplate.toPopulation())
