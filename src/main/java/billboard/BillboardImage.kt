/*
 * Draws the billboard image, cropped to fill its box and tagged "billboard_image" for tests. In
 * inspection mode it shows a bundled placeholder drawable instead of loading imageUrl through
 * Coil's AsyncImage.
 */
package billboard

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import app.cards.BillboardComponentData
import app.errorui.R

@Composable
fun BillboardComponentData.BillboardImage() =
    if (LocalInspectionMode.current) {
        painterResource(R.drawable.billboard_placeholder).run {
            Image(
                painter = this,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxSize()
                    .testTag("billboard_image"),
                contentScale = ContentScale.Crop,
            )
        }
    } else {
        // VerticalGradientBillboardImage calls this only after checking that imageUrl is non-null.
        // The null contentDescription leaves the image unlabelled for accessibility.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxSize()
                .testTag("billboard_image"),
            contentScale = ContentScale.Crop,
        )
    }
