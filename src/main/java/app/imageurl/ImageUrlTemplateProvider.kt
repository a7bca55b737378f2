/*
 * Builds an ImageUrlTemplateResolver from three URL populators (a recipe builder with a quantiser,
 * a size resolver using colour and background matchers, and a version resolver) and holds it for
 * callers.
 */
package app.imageurl

import app.image.size.BackgroundSizeMatcher
import app.image.size.ColourSizeMatcher
import app.imagerecipe.ImageUrlBuilder
import app.imagerecipe.RecipeQuantiser

class ImageUrlTemplateProvider(
    val imageUrlTemplateService: ImageUrlTemplateResolver
) {

    object Factory {
        /**
         * Each call builds a new provider and resolver, so nothing is cached or shared.
         */
        fun getImageUrlTemplateService() = ImageUrlTemplateProvider(
            ImageUrlTemplateResolver(
                imageChefImageUrlTemplatePopulator = ImageUrlBuilder(RecipeQuantiser()),
                soundsSharedAssetsImageUrlTemplatePopulator = app.image.size.ImageUrlResolver(
                    colourSizeMatcher = ColourSizeMatcher,
                    backgroundSizeMatcher = BackgroundSizeMatcher
                ),
                highlightImageUrlTemplatePopulator = app.images.ImageUrlResolver
            )
        )
    }
}
