package app.home.modules

class ItemViewFactory: PlayableCellBinderProvider {
    /**
     * Returns a new PlayableViewBinder on every call, so binders are never shared.
     */
    override fun getBinder(): PlayableCellBinder {
        return PlayableViewBinder()
    }
}
