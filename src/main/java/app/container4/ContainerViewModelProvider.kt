package app.container4

/**
 * Gives access to a shared ContainerViewModel2 instance.
 */
interface ContainerViewModelProvider {
    val containerViewModel: ContainerViewModel2
}
