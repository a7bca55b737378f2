/*
 * Builds the episode-detail confirmation dialogs in Compose. Each public dialog reads its strings
 * from resources and passes them to EpisodeDetailDialog. EpisodeDetailDialog draws a rounded panel
 * with TitleAndBody above ConfirmAndDismissButtons. Each button is a DialogButton with its own
 * click lambda and an optional accessibility click label. Dismissing the window without using a
 * button calls onCancelClicked, which falls back to the dismiss button's callback unless the
 * caller passes its own.
 */
package app.episode.metadata

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

@Composable
private fun ConfirmAndDismissButtons(
  onDismissButtonClicked: () -> Unit,
  onConfirmButtonClicked: () -> Unit,
  confirmButtonText: String,
  confirmButtonTag: String?,
  dismissButtonText: String,
  dismissButtonTag: String?
): Unit {
  // Arrangement.End packs both buttons against the right edge, with dismiss first and confirm last
  // and a 20 dp spacer between them.
  Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment
      = Alignment.Top) {
    DialogButton(text = dismissButtonText, color =
        SoundsTheme.colors.text.primary, textStyle = SoundsTheme.typography.h6b, onClick =
        onDismissButtonClicked, tag = dismissButtonTag)
    Spacer(modifier = Modifier.width(20.dp))
    DialogButton(text = confirmButtonText, color =
        SoundsTheme.colors.text.primary, textStyle = SoundsTheme.typography.h6b, onClick =
        onConfirmButtonClicked, tag = confirmButtonTag)
  }
}

@Composable
private fun TitleAndBody(title: String, body: String?): Unit {
  Text(text = title, color = SoundsTheme.colors.text.primary, style =
      SoundsTheme.typography.h4)
  // A null body skips both the spacer and the secondary text, so only the title sits above the
  // buttons, as in DeleteDownloadDialog and StopDownloadDialog.
  if (body != null) {
    Spacer(modifier = Modifier.height(10.dp))
    Text(text = body, color = SoundsTheme.colors.text.secondary, style =
        SoundsTheme.typography.h6)
  }
}

@Composable
fun AddToQueueDialog(onConfirmButtonClicked: () -> Unit,
    onDismissButtonClicked: () -> Unit): Unit {
  // Only this dialog supplies a body message; its note string and its dismiss click-label string
  // end up as the click labels of the confirm and dismiss buttons.
  EpisodeDetailDialog(onConfirmButtonClicked = onConfirmButtonClicked,
      onDismissButtonClicked = onDismissButtonClicked, title =
      stringResource(R.string.addToQueueTitle), text = stringResource(R.string.addToQueueMessage),
      confirmationButtonText = stringResource(R.string.addToQueueConfirm), secondaryText =
      stringResource(R.string.addToQueueNote), dismissButtonText = stringResource(R.string.dismissButton),
      tertiaryText = stringResource(R.string.dismissButtonClickLabel))
}

@Composable
fun DeleteDownloadDialog(onConfirmButtonClicked: () -> Unit,
    onDismissButtonClicked: () -> Unit): Unit {
  EpisodeDetailDialog(onConfirmButtonClicked = onConfirmButtonClicked,
      onDismissButtonClicked = onDismissButtonClicked, title =
      stringResource(R.string.deleteTitle), confirmationButtonText = stringResource(R.string.deleteConfirm),
      secondaryText = stringResource(R.string.deleteNote), dismissButtonText =
      stringResource(R.string.dismissButton), tertiaryText = stringResource(R.string.dismissButtonClickLabel))
}

@Composable
fun DialogButton(
  text: String,
  color: Color,
  textStyle: TextStyle,
  onClick: () -> Unit,
  tag: String?
): Unit {
  // The click handler comes after height(76.dp) and before wrapContentSize, so the whole 76 dp
  // tall area takes taps while the text is centered inside it. A null tag leaves the button
  // without an onClickLabel.
  Box(modifier = Modifier.height(76.dp).clickable(onClickLabel = tag, onClick = { onClick()
      }).wrapContentSize(align = Alignment.Center).semantics(properties =
      ButtonRoleSemantics.Instance)) {
    Text(text = text, color = color, style = textStyle)
  }
}

@Composable
fun EpisodeDetailDialog(
  onConfirmButtonClicked: () -> Unit,
  onDismissButtonClicked: () -> Unit,
  onCancelClicked: () -> Unit = onDismissButtonClicked,
  title: String,
  text: String? = null,
  confirmationButtonText: String,
  secondaryText: String? = null,
  dismissButtonText: String,
  tertiaryText: String? = null
): Unit {
  // Back presses and taps outside the panel call onCancelClicked, which defaults to
  // onDismissButtonClicked, so cancelling equals pressing dismiss in every dialog here except
  // StartMobileDownloadDialog.
  Dialog(onDismissRequest = onCancelClicked) {
    // Padding covers only start, end and top; the 76 dp button row provides the space at the
    // bottom.
    Column(modifier = Modifier.clip(shape = RoundedCornerShape(5.dp)).background(color =
        SoundsTheme.colors.background.primary).padding(start = 20.dp, end = 20.dp, top =
        20.dp)) {
      TitleAndBody(title, text)
      // The arguments are positional and the helper takes the dismiss callback first, so
      // secondaryText becomes the confirm button's click label and tertiaryText becomes the
      // dismiss button's.
      ConfirmAndDismissButtons(onDismissButtonClicked, onConfirmButtonClicked,
          confirmationButtonText, secondaryText, dismissButtonText, tertiaryText)
    }
  }
}

@Composable
fun StartMobileDownloadDialog(
  onNavigateToSettingsClicked: () -> Unit,
  onDownloadWhenWifiAvailableClicked: () -> Unit,
  onCancelDialogClicked: () -> Unit
): Unit {
  // Confirm goes to onNavigateToSettingsClicked and dismiss goes to
  // onDownloadWhenWifiAvailableClicked. A separate onCancelDialogClicked lets cancelling do
  // neither, and both buttons get null tags.
  EpisodeDetailDialog(onConfirmButtonClicked = onNavigateToSettingsClicked,
      onDismissButtonClicked = onDownloadWhenWifiAvailableClicked, onCancelClicked =
      onCancelDialogClicked, title = stringResource(R.string.mobileTitle), text
      = stringResource(R.string.mobileMessage), confirmationButtonText =
      stringResource(R.string.mobileConfirm), dismissButtonText =
      stringResource(R.string.mobileDismiss))
}

@Composable
fun StopDownloadDialog(onConfirmButtonClicked: () -> Unit, onDismissButtonClicked: () -> Unit):
    Unit {
  EpisodeDetailDialog(onConfirmButtonClicked = onConfirmButtonClicked,
      onDismissButtonClicked = onDismissButtonClicked, title =
      stringResource(R.string.stopTitle), confirmationButtonText = stringResource(R.string.stopConfirm),
      secondaryText = stringResource(R.string.stopNote), dismissButtonText =
      stringResource(R.string.dismissButton), tertiaryText = stringResource(R.string.dismissButtonClickLabel))
}
