/*
 * Answers layout and theme questions from the current Resources. The four flags are boolean
 * resources, so their values follow whichever resource qualifiers match the device. Dark mode
 * comes from the configuration's night bits, and buildUriForResource turns a resource id into an
 * android.resource URI.
 */
package com.quarator.sounds.util

import android.content.ContentResolver
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.AnyRes
import com.quarator.sounds.R

object DeviceUtils {

    @JvmStatic
    fun isTablet(resources: Resources): Boolean = resources.getBoolean(R.bool.isTablet)

    @JvmStatic
    fun isLargeScreen(resources: Resources): Boolean = resources.getBoolean(R.bool.isLargeScreen)

    @JvmStatic
    fun isWideScreen(resources: Resources): Boolean = resources.getBoolean(R.bool.isTabletLayout)

    @JvmStatic
    fun isRegularSize(resources: Resources): Boolean = resources.getBoolean(R.bool.is_regular_size)

    @JvmStatic
    fun isDarkMode(resources: Resources): Boolean =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun buildUriForResource(resources: Resources, @AnyRes resourceId: Int): Uri =
        Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" +
                resources.getResourcePackageName(resourceId) + '/' +
                resources.getResourceTypeName(resourceId) + '/' +
                resources.getResourceEntryName(resourceId)
        )
}
