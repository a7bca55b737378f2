package app.auth.http

/**
 * The auth library's own build: a release build of version 25.0.1, the version
 * AuthToolkitVersionStatSender reports.
 */
class NavigationTabs : BuildConfigProvider {
    override val buildFlavor: String = "release"
    override val isDebug: Boolean = false

    override fun isTestBuild(): Boolean = false

    override fun appVersionName(): String = "25.0.1"
}
