/*
 * Renders episode metadata as Compose text: a live broadcast time, four labelled fields
 * (availability, release, download size, broadcast), a duration row and a "now broadcasting" flag.
 * The four labelled functions each pass a string-resource label and an optional value to one
 * private helper. That helper styles the label and the value as two spans of a single Text. A null
 * value, a false flag or a hidden time-left emits no content, so callers can pass their data
 * through without checking it first.
 */
package app.episode.metadata

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.download8.DisplayValue
import app.resources.R
import app.ui.colors.SoundsTheme

@Composable
fun liveBroadcastTimeLabel(text: String?) {
    // A null text emits nothing, so its top padding is not applied either.
    text?.let {
        Text(
            text = it,
            style = SoundsTheme.typography.h7c,
            modifier = Modifier.padding(top = 4.dp),
            color = SoundsTheme.colors.text.primary
        )
    }
}

@Composable
fun availabilityMetadata(text: String?) {
    labeledMetadata(label = stringResource(R.string.metadata_availability), value = text)
}

@Composable
fun releaseMetadata(text: String?) {
    labeledMetadata(label = stringResource(R.string.metadata_release), value = text)
}

@Composable
fun downloadSizeMetadata(text: String?) {
    labeledMetadata(label = stringResource(R.string.metadata_download_size), value = text)
}

@Composable
fun broadcastMetadata(text: String?) {
    labeledMetadata(label = stringResource(R.string.metadata_broadcast), value = text)
}

@Composable
private fun labeledMetadata(label: String, value: String?) {
    // A null value drops the label as well, so no label is ever shown without a value.
    value?.let {
        Text(
            text = buildAnnotatedString {
                // The label span uses the label style in primary colour, and the value span uses
                // h7 in secondary colour; h7c is only the base style that these spans override.
                withStyle(
                    SoundsTheme.typography.label.toSpanStyle().copy(color = SoundsTheme.colors.text.primary)
                ) {
                    append(label)
                }
                withStyle(
                    SoundsTheme.typography.h7.toSpanStyle().copy(color = SoundsTheme.colors.text.secondary)
                ) {
                    // The leading space separates the two spans, e.g. label "A" and value "B"
                    // render as "A B".
                    append(" $it")
                }
            },
            style = SoundsTheme.typography.h7c,
            color = SoundsTheme.colors.text.primary
        )
    }
}

@Composable
fun durationMetadata(
    duration: DisplayValue?,
    progress: String?,
    timeLeftVisible: Boolean
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When timeLeftVisible is false the Row is still emitted but stays empty.
        if (timeLeftVisible) {
            Icon(
                painterResource(R.drawable.ic_since),
                contentDescription = null,
                tint = SoundsTheme.colors.text.primary
            )
            // A null duration or any other DisplayValue variant shows no duration text, but the
            // icon and the progress text still appear.
            when (duration) {
                is DisplayValue.Label -> durationLabel(duration.value)
                is DisplayValue.Minutes -> {
                    // The count is printed as it is, while toInt is used only to choose the plural
                    // form, e.g. a value of 5 gives "5" followed by the plural text for 5.
                    val label =
                        "${duration.value} ${pluralStringResource(R.plurals.minutes, duration.value.toInt())}"
                    durationLabel(label)
                }
                else -> {}
            }

            progress?.let {
                Text(
                    text = progress,
                    modifier = Modifier.padding(start = 4.dp),
                    style = SoundsTheme.typography.h7,
                    color = SoundsTheme.colors.text.secondary
                )
            }
        }
    }
}

@Composable
private fun durationLabel(label: String) {
    // The description is read here because stringResource is composable and cannot be called
    // inside the non-composable semantics block.
    val description = stringResource(R.string.sound_duration)
    Text(
        text = label,
        modifier = Modifier
            .padding(start = 4.dp, end = 4.dp)
            .semantics(mergeDescendants = false) {
                contentDescription = description
            },
        style = SoundsTheme.typography.label,
        color = SoundsTheme.colors.text.primary,
    )
}

@Composable
fun nowBroadcastingLabel(show: Boolean) {
    // When show is false nothing is emitted.
    if (show) {
        Text(
            text = stringResource(id = R.string.label_now_broadcasting),
            style = SoundsTheme.typography.label,
            color = SoundsTheme.colors.text.primary,
        )
    }
}
