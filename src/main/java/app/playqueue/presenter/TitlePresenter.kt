/*
 * Sets the view's title once at construction; later changes aren't pushed.
 */
package app.playqueue.presenter

internal class TitlePresenter(
    view: TitleView,
    viewModel: PlayQueueTitleViewModel
) {

    init {
        view.setTitle(viewModel.title)
    }
}
