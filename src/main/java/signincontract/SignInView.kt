package signincontract

/**
 * The screen that hosts the custom-tab sign-in: it opens the tab, takes its presenter and closes
 * when told.
 */
interface SignInView {
    fun dismiss()
    fun clearPresenter()
    fun launchCustomTab(urlString: String, packageName: String)
    fun attachPresenter(presenter: SignInPresenterContract)
}
