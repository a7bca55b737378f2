package app.cells

import androidx.compose.runtime.Composable
import app.torlaro.views.TorlaRoCtaModule

object ThemeSingletons {
    /**
     * One lambda instance shared by every reader. It only renders TorlaRoCtaModule.
     */
    val themeContent: @Composable () -> Unit = { TorlaRoCtaModule() }
}
