/*
 * Lays out a titled, scrollable list of options above a divider and a close button, all on the
 * global background colour. A tap reports only the row's index through onSelected. The caller must
 * update the isSelected flags in uiState for a new selection to show.
 */
package app.ui.impactrail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Divider
import app.ui.colors.SoundsTheme
import app.ui.molecules.ButtonWithText
import app.ui.molecules.OptionsListItem
import app.ui.molecules.OptionsListTitle
import com.quarator.sounds.R

@Composable
fun OptionsList(
    uiState: OptionsListUIState,
    windowSize: DeviceType,
    onSelected: (Int) -> Unit,
    onClose: () -> Unit,
) {
    Column(
        modifier = Modifier.background(SoundsTheme.colors.background.global),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        OptionsListTitle(uiState.title)
        // weight(1f) gives the list whatever height the title, divider and button leave, so the
        // close button stays on screen however many options there are.
        LazyColumn(
            modifier = Modifier
                .weight(1f),
        ) {
            itemsIndexed(uiState.optionsList) { i, it ->
                OptionsListItem(
                    it.isSelected,
                    it.label,
                    it.accessibilityLabel,
                ) {
                    // The index is the row's position in optionsList; for example, tapping the
                    // third row calls onSelected(2).
                    onSelected(i)
                }
            }
        }
        Divider(
            color = SoundsTheme.colors.divider,
            thickness = SoundsTheme.dimens.dividerHeight,
        )
        // The button is large only on PHONE, and its accessibility label includes the list title.
        ButtonWithText(
            onClick = onClose,
            isLarge = windowSize == DeviceType.PHONE,
            label = stringResource(R.string.close),
            onClickLabel = stringResource(R.string.closeOptionsAccessibilityAction, uiState.title),
        )
    }
}
