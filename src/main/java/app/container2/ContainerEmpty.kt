package app.container2

/**
 * The failure side of a container load: nothing could be shown for the container.
 */
class ContainerEmpty : Exception()
