package app.container4

/**
 * Gives access to a shared ContainerItemViewModel instance.
 */
interface ContainerViewModelProvider {
    val containerViewModel: ContainerItemViewModel
}
