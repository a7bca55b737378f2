/*
 * Connects the autoplay switch to the view model: toggles are written to the preference, then the
 * stored value is shown.
 */
package app.playqueue.presenter

internal class AutoplayPresenter(
    view: AutoplaySwitchView,
    viewModel: AutoplayViewModel
) {

    init {
        view.setCheckedChangeListener { checked: Boolean -> viewModel.setAutoplayEnabled(checked) }
        view.setChecked(viewModel.getAutoplayEnabled())
    }
}
