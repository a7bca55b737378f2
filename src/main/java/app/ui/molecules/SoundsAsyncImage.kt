/*
 * Composables that turn different image sources into a Coil ImageRequest and draw it through one
 * private helper. absoluteUrlAsyncImage and uriAsyncImage build the request straight from the
 * wrapped value. imageChefAsyncImage and sharedAssetsAsyncImage first derive an AbsoluteUrl with a
 * remembered helper object, then hand it to absoluteUrlAsyncImage. Every path ends in
 * requestAsyncImage, which adds the theme's shared image loader and the optional flat-colour
 * placeholder and error painters.
 */
package app.ui.molecules

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalContext
import app.image.AbsoluteUrl
import app.ui.colors.SoundsTheme
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun absoluteUrlAsyncImage(
    absoluteUrl: AbsoluteUrl?,
    modifier: Modifier = Modifier,
    contentDescription: String?,
    showPlaceholder: Boolean,
    showError: Boolean
) {
    // When the wrapper or its value is null no request is built and null is passed on unchanged,
    // so Coil's own handling of a null model decides what is drawn.
    val request = absoluteUrl?.value?.let { url ->
        ImageRequest.Builder(LocalContext.current).data(url).build()
    }
    requestAsyncImage(
        request = request,
        contentDescription = contentDescription,
        showPlaceholder = showPlaceholder,
        showError = showError,
        modifier = modifier
    )
}

@Composable
fun imageChefAsyncImage(
    imageUrlTemplate: ImageUrlTemplate?,
    width: Int,
    height: Int,
    isEnabled: Boolean = false,
    modifier: Modifier = Modifier,
    contentDescription: String?
) {
    // remember keeps one ImageLoader instance across recompositions of this call site, so each
    // loadImage call reuses it; isEnabled is forwarded as the blur flag.
    val imageChef by remember { mutableStateOf(ImageLoader()) }
    val url = imageChef.loadImage(
        imageUrlTemplate = imageUrlTemplate,
        recipeWidth = width,
        recipeHeight = height,
        blur = isEnabled
    )
    // Placeholder and error are always on here, unlike a direct call to absoluteUrlAsyncImage
    // where the caller chooses them.
    absoluteUrlAsyncImage(
        absoluteUrl = url,
        contentDescription = contentDescription,
        showPlaceholder = true,
        showError = true,
        modifier = modifier
    )
}

@Composable
fun sharedAssetsAsyncImage(
    imageUrlTemplate: ImageUrlTemplate?,
    width: Int,
    height: Int,
    freshenUp: Boolean,
    contentDescription: String?,
    showPlaceholder: Boolean = true,
    showError: Boolean = true,
    modifier: Modifier = Modifier
) {
    // The builder is likewise created once per call site and reused; freshenUp goes to
    // buildImageUrl unchanged.
    val imageUrlBuilder by remember { mutableStateOf(ImageUrlBuilder()) }
    val url = imageUrlBuilder.buildImageUrl(imageUrlTemplate, width, height, freshenUp)
    absoluteUrlAsyncImage(
        absoluteUrl = url,
        contentDescription = contentDescription,
        showPlaceholder = showPlaceholder,
        showError = showError,
        modifier = modifier
    )
}

@Composable
fun uriAsyncImage(
    uri: ImageFileUri?,
    modifier: Modifier = Modifier,
    contentDescription: String?
) {
    // A null uri or value gives a null request, as in absoluteUrlAsyncImage.
    val request = uri?.value?.let { imageUri ->
        ImageRequest.Builder(LocalContext.current).data(imageUri).build()
    }
    requestAsyncImage(
        request = request,
        contentDescription = contentDescription,
        showPlaceholder = true,
        showError = true,
        modifier = modifier
    )
}

@Composable
private fun requestAsyncImage(
    request: ImageRequest?,
    modifier: Modifier = Modifier,
    contentDescription: String?,
    showPlaceholder: Boolean,
    showError: Boolean
) {
    // Placeholder and error states are drawn as a flat theme colour
    val placeholder = if (showPlaceholder) ColorPainter(SoundsTheme.colors.background.placeholder) else null
    // The error painter uses the same placeholder colour, so a failed load looks the same as one
    // still loading; a false flag gives AsyncImage a null painter for that state.
    val error = if (showError) ColorPainter(SoundsTheme.colors.background.placeholder) else null
    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        imageLoader = SoundsTheme.imageLoader,
        modifier = modifier,
        placeholder = placeholder,
        error = error
    )
}
