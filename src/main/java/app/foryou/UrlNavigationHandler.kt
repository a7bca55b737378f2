package app.foryou

/** Resets [state] and calls [refreshData] only when the checker accepts the URL. */
internal class UrlNavigationHandler(
    private val checker: app.home.ExternalLinkChecker,
    private val state: androidx.compose.runtime.MutableState<Boolean>,
    private val viewModel: ForYouViewModel,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val client: T.O_2
) : (String) -> Unit {

    override fun invoke(url: String) {
        // URLs the checker rejects are ignored: state keeps its value and no refresh runs.
        if (checker.isHandledByOtherApp(url)) {
            // Set before refreshData runs, so the refresh starts with state false.
            state.value = false
            app.foryou.refreshData(viewModel = viewModel, scope = scope, client = client, state = state)
        }
    }
}
