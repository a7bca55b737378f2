/*
 * Looks up a theme for a module id in the remote config's themes map. Exact key matches are tried
 * across all entries first. Only then is a key treated as a regex.
 */
package app.theme3

import java.util.regex.PatternSyntaxException
import com.quarator.sounds.config.remote.RemoteConfigService

class ThemeResolver(private val remoteConfigService: RemoteConfigService) {

    private fun matchesExactly(
        mappingEntry: String,
        themeId: String
    ): Boolean {
        return mappingEntry == themeId
    }

    private fun matchesRegex(
        mappingEntry: String,
        themeId: String
    ): Boolean {
        // matches requires the whole id to fit, so key "news.*" matches "news-sport" but "news"
        // does not. A key that is not a valid pattern counts as no match.
        return try {
            val regex = Regex(mappingEntry)
            regex.matches(themeId)
        } catch (e: PatternSyntaxException) {
            false
        }
    }

    fun findThemeId(moduleId: String): String? {
        val themes = remoteConfigService.getRemoteConfig().rmsConfig.themes
        return themes.entries
            // Exact match first
            .firstOrNull { matchesExactly(it.key, moduleId) }?.value
            // then regex fallback
            ?: themes.entries
                .firstOrNull { matchesRegex(it.key, moduleId) }?.value
    }
}
