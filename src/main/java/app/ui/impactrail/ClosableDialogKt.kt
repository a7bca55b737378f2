/*
 * Shows a full-width modal dialog with a title, a scrollable body text and a close button below
 * them. Both tapping outside the dialog or pressing back and pressing the button call onClose, so
 * the caller must stop composing this dialog in that callback for it to disappear. Title and
 * content are shown as given, with no length limit, because the text area scrolls.
 */
package app.ui.impactrail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.molecules.ButtonWithText
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

@Composable
fun ClosableDialogWithTitleAndContent(
  onClose: () -> Unit,
  title: String,
  content: String,
) {
  // With usePlatformDefaultWidth false the platform's default dialog width does not apply, so the
  // 16dp outer padding sets the dialog's inset from the screen edges.
  Dialog(
    onDismissRequest = { onClose() },
    properties =
    DialogProperties(
      usePlatformDefaultWidth = false
    )
  ) {
    // The background is applied after the padding, so the rounded surface sits inside the 16dp
    // margin.
    Column(
      modifier =
      Modifier
          .padding(16.dp)
          .height(IntrinsicSize.Min)
          .background(
              color = SoundsTheme.colors.background.global,
              shape = RoundedCornerShape(16.dp)
            ),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.Start
    ) {
      // Scrollable text area fills the space left above the close button
      Column(
        modifier =
        Modifier
            .verticalScroll(rememberScrollState())
            .weight(1f)
            .padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // The title uses the h4 style and primary text colour, with 16dp of space before the body
        // text.
        Text(
          text = title,
          modifier = Modifier
              .padding(bottom = 16.dp),
          color = SoundsTheme.colors.text.primary,
          style = SoundsTheme.typography.h4
        )
        Text(
          text = content,
          color = SoundsTheme.colors.text.secondary,
          style = SoundsTheme.typography.body1
        )
      }
      // The button sits outside the scrolling column, so it stays visible however long the content
      // is; its label and its accessibility click label use the same close string.
      ButtonWithText(
        onClick = { onClose() },
        false,
        label = stringResource(R.string.close),
        onClickLabel = stringResource(R.string.close)
      )
    }
  }
}
