/*
 * Draws a tinted icon for video and audio content types and draws nothing for articles.
 */
package app.errorui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.cards.ContentType

@Composable
fun ContentType.MediaTypeComponent(modifier: Modifier = Modifier, backgroundColor: Color = Color.Unspecified, iconTint: Color = Color.Black) {
    // The when has no else branch, so the code does not compile until every ContentType value is
    // handled here.
    val (iconRes, description) = when (this) {
        // Returning here emits no layout at all, not even the background box.
        ContentType.Article -> return
        ContentType.Video -> R.drawable.ic_media_watch to "media_type_watch"
        ContentType.Audio -> R.drawable.ic_media_listen to "media_type_listen"
    }

    Box(modifier = modifier.background(backgroundColor), contentAlignment = Alignment.Center) {
        // The 24 dp icon with 12 dp padding gives a 48 dp square unless the caller's modifier
        // sizes the box, and the description string is used only as a test tag.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .padding(12.dp)
                .size(24.dp)
                .testTag(description),
            tint = iconTint,
        )
    }
}
