package app.auth.http

import android.content.Context

/**
 * Holds the application context for the auth library's dependencies; AuthToolkitDependencies
 * carries it alongside the other collaborators.
 */
class PresenceDetector(private val context: Context)
