/*
 * Draws a top app bar whose only content is a back arrow that calls the supplied callback when
 * tapped, so the caller decides what going back means.
 */
package auth.signin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Transparent top bar with a back arrow that invokes [onclick] when tapped.
 */
@Composable
fun NavigationBar(onclick: () -> Unit) {
    // The empty title, transparent background and zero elevation leave only the arrow visible over
    // whatever lies behind the 96dp-high bar.
    TopAppBar(
        title = {},
        modifier = Modifier
            .height(96.dp)
            .padding(start = 16.dp),
        navigationIcon = {
            Box(
                modifier = Modifier
                    .width(76.dp)
                    .height(76.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false, radius = 32.dp),
                        onClick = onclick
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The 44dp icon sits centered in a 76dp box, so the tap area is larger than the
                // arrow. The box's ripple is unbounded with a 32dp radius, so it is not clipped to
                // the box. The null content description gives screen readers no label for the
                // arrow.
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = null,
                    modifier = Modifier
                        .height(44.dp)
                        .width(44.dp)
                )
            }
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}
