package app.foryou

/** Calls [refreshData] with the captured view model, scope and state. */
internal class NavigateAction(
    private val viewModel: ForYouViewModel,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val client: T.O_2,
    private val state: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {

    /**
     * Unlike UrlNavigationHandler, this refreshes on every call and does not touch state first.
     */
    override fun invoke() {
        app.foryou.refreshData(viewModel = viewModel, scope = scope, client = client, state = state)
    }
}
