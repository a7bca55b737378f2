package ui.theme

import O.f0_2
import O.m_2
import O.n_2
import androidx.compose.runtime.Composable
import p0.u0_2

/**
 * Built once at file level, so every theme call shares this scheme.
 */
private val colorScheme: m_2 = n_2.d(
    primary = primary,
    primaryVariant = primaryVariant,
    secondary = secondary,
    background = u0_2.b.a(),
    error = error,
    onPrimary = u0_2.b.k(),
    onBackground = u0_2.b.k()
)

@Composable
fun AuthtoolkitAndroidTheme(content: @Composable () -> Unit) {
    f0_2.a(
        colorScheme,
        typography,
        shapes,
        content
    )
}
