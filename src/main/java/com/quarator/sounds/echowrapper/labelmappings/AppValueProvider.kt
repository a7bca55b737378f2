/*
 * Builds the app identifier by appending "::sounds" to the app type's string form.
 */
package com.quarator.sounds.echowrapper.labelmappings

import app.model.AppType

class AppValueProvider(echoAppType: AppType) {
    val appIdentifier = "$echoAppType::sounds"
}
