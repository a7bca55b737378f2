package app.mapping

import app.broadcast.StationMetadata
import app.playable.Image

/**
 * The station pid becomes the image id, alongside the title and the populated image URL.
 */
fun StationMetadata.toImage(): Image = Image(id.pid, title, imageUrlTemplate.toPopulation())
