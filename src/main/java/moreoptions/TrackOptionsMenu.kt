/*
 * Renders a scrollable track menu: a header with the artist and track name, then one clickable
 * cell per commercial link. Each cell hands its link string to the caller's callback.
 * TrackMoreOptionsMenu owns the LazyColumn and passes pieces of the uiState down to the private
 * cell and header composables, which hold no state of their own. Both merge child semantics so
 * that accessibility services treat the header and each link row as single elements.
 */
package moreoptions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

@Composable
fun TrackMoreOptionsMenu(uiState: TrackMoreOptionsUiState, onCommercialLinkClick: (String) -> Unit) {
    LazyColumn(
        modifier = Modifier.background(
            SoundsTheme.colors.background.primary
        )
    ) {
        // The header is the first lazy item, so it scrolls away together with the links.
        item {
            TrackModalHeader(uiState.artist, uiState.trackName)
        }

        // Every link gets a null content type, so all cells share one type; with no key given,
        // items are identified by their position in the list.
        items(uiState.links, contentType = { null }) {
            CommercialLinkCell(link = it, onCommercialLinkClick)
        }
    }
}

@Composable
private fun CommercialLinkCell(link: TrackMoreOptionsCommercialLinksUiState, onClick: (String) -> Unit) {
    // Formats the commercialLink resource with the label as its argument; this text is only
    // spoken, never drawn.
    val contentDescription = stringResource(R.string.commercialLink, link.label)
    // The divider comes before each row, so one also separates the header from the first link, and
    // none follows the last.
    Divider(
        modifier = Modifier.fillMaxWidth(),
        color = SoundsTheme.colors.divider,
        thickness = SoundsTheme.dimens.dividerHeight
    )
    // The whole row is read out as a single label plus description
    Row(modifier = Modifier
        .fillMaxWidth()
        .clearAndSetSemantics {
            // For a label "Shop" this reads "Shop. " followed by the formatted resource text.
            this.contentDescription = "${link.label}. $contentDescription"
            // Calls the same callback as a touch does and returns true to report the action as
            // handled.
            this.onClick(label = null) { onClick(link.link); true }
        }) {
        Text(
            text = link.label,
            style = SoundsTheme.typography.body1,
            color = SoundsTheme.colors.primaryText,
            modifier = Modifier
                .clickable { onClick(link.link) }
                .padding(16.dp)
                .fillMaxWidth()
        )
    }
}


@Composable
private fun TrackModalHeader(artist: String, trackName: String) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)
        .semantics(true) {}) {
        Text(
            text = artist,
            style = SoundsTheme.typography.h6b,
            color = SoundsTheme.colors.primaryText,
            modifier = Modifier.padding(bottom = 4.dp)
        )

        Text(
            text = trackName,
            style = SoundsTheme.typography.h7,
            color = SoundsTheme.colors.primaryText,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        // A short accent line separates the track name from the links prompt.
        Divider(
            modifier = Modifier.width(24.dp),
            color = SoundsTheme.colors.primaryAccent,
            thickness = SoundsTheme.dimens.dividerHeight
        )

        Text(
            text = "Open track in:",
            style = SoundsTheme.typography.h7,
            color = SoundsTheme.colors.primaryText,
            modifier = Modifier.padding(top = 16.dp)
        )
    }
}
