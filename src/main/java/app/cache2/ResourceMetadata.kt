/*
 * Image source metadata for a package resource, carrying its density.
 */
package app.cache2

import coil.decode.ImageSource

class ResourceMetadata(private val packageName: String, private val resId: Int, val density: Int) :
    ImageSource.Metadata()
