/*
 * Bundles the Airship push manager, preference repository and string resources into one value to
 * pass around.
 */
package app.bootstrap

import app.notifications.storage.PreferenceRepository
import app.push.AirshipPushManager
import app.push.StringResources

class PushChannelRepositories(
    val airShipRepository: AirshipPushManager,
    val preferenceRepository: PreferenceRepository,
    val pushNotificationsChannelRepository: StringResources,
)
