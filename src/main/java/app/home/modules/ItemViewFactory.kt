package app.home.modules

class ItemViewFactory: PlayableCellBinderProvider {
    /**
     * Returns a new PlayableViewBinder on every read, so binders are never shared.
     */
    override val binder: PlayableCellBinder
        get() = PlayableViewBinder()
}
