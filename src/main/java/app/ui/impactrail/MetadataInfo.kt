/*
 * Shows a title at the top of a full-height column. When a description is given, it adds a
 * secondary text line below the title, and that line's spoken label is built from a string
 * resource.
 */
package app.ui.impactrail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.zIndex
import app.ui.R
import app.ui.colors.SoundsTheme

@Composable
fun MetadataInfo(title: String, description: String?) {
    // The high z-index draws this column above any siblings it overlaps.
    Column(
        modifier = Modifier
            .zIndex(zIndex = 99f)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Long titles stop at five lines and end with an ellipsis.
        Text(
            text = title,
            maxLines = 5,
            overflow = TextOverflow.Ellipsis,
            style = SoundsTheme.typography.h5,
            color = SoundsTheme.colors.text.primary
        )
        // The spacer has a weight, but with fill set to false it is not forced to stretch to its
        // whole share of the leftover height.
        Spacer(modifier = Modifier.weight(weight = 1f, fill = false))
        // When the description is null, nothing is added below the spacer.
        description?.let {
            val descriptionLabel = stringResource(
                R.string.metadata_description_content_description,
                description
            )
            Text(
                modifier = Modifier.semantics {
                    contentDescription = descriptionLabel
                },
                text = it,
                style = SoundsTheme.typography.h7c,
                color = SoundsTheme.colors.text.secondary
            )
        }
    }
}
