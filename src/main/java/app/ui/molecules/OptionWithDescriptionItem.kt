/*
 * Draws a tappable row with a title above a description on the left, a chevron on the right and a
 * divider underneath, all inside one clickable column. The caller supplies the texts, the click
 * handler and a label that names the click action for accessibility services.
 */
package app.ui.molecules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.R
import app.ui.colors.SoundsTheme

@Composable
        fun OptionWithDescriptionItem(
            title: String,
            description: String,
            accessibilityLabel: String,
            onClick: () -> Unit
        ) {
            // The clickable modifier sits on the outer column, so taps on the divider's padding
            // also call onClick. onClickLabel describes the action and does not replace the
            // visible text.
            Column(
                modifier = Modifier.clickable(
                    onClick = { onClick() },
                    onClickLabel = accessibilityLabel,
                ),
            ) {
                // SpaceBetween pushes the text block and the chevron box to opposite ends whenever
                // they do not fill the padded row.
                Row(
                    Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // As the only weighted child, this column gets all the width left after the
                    // chevron box. With 300 dp inside the padding, the box takes 90 dp and the
                    // text gets 210 dp.
                    Column(
                        Modifier.weight(0.7f),
                    ) {
                        Text(
                            title,
                            style = SoundsTheme.typography.h5,
                            color = SoundsTheme.colors.text.primary,
                        )
                        Spacer(
                            Modifier.height(8.dp)
                        )
                        Text(
                            description,
                            style = SoundsTheme.typography.body1,
                            color = SoundsTheme.colors.text.secondary,
                        )
                    }
                    Row(
                        Modifier.fillMaxWidth(0.3f),
                        horizontalArrangement = Arrangement.End
                    ) {
                        // A null contentDescription makes the chevron decorative, so the row's
                        // click label carries the meaning.
                        Icon(
                            painter = painterResource(R.drawable.chevron),
                            contentDescription = null,
                            tint = SoundsTheme.colors.primaryElement
                        )
                    }
                }
                // The 14 dp top padding puts space between the row content and the line, and the
                // line is inset 8 dp at each side.
                Divider(
                    color = SoundsTheme.colors.divider,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 8.dp,
                            top = 14.dp,
                            end = 8.dp
                        )
                )
            }
        }
