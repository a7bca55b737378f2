/*
 * Keeps the on/off switch for recommendation push notifications, which is on by default, and tells
 * listeners with Unit after each write.
 */
package app.notifications.storage

import app.debounce.ChangeNotifier
import app.common2.ChangeNotifierImpl

class RecommendationsPushPreferences(preferenceRepository: PreferenceRepository) {
    private val preferences = preferenceRepository

    /**
     * Typed as ChangeNotifier rather than ChangeNotifierImpl, and the getter returns it with that
     * type.
     */
    private var recommendationsChanges: ChangeNotifier<Unit> = ChangeNotifierImpl()

    val isRecommendationsPush: Boolean
        get() = preferences.getBoolean("RECOMMENDATIONS_PUSH_NOTIFICATIONS", true)

    fun getRecommendationsChanges(): ChangeNotifier<Unit> {
        return recommendationsChanges
    }

    fun setRecommendationsPush(isRecommendationsPush: Boolean) {
        preferences.putBoolean("RECOMMENDATIONS_PUSH_NOTIFICATIONS", isRecommendationsPush)
        // Listeners get Unit, so they must read isRecommendationsPush to learn the new setting.
        recommendationsChanges.notifyListeners(Unit)
    }
}
