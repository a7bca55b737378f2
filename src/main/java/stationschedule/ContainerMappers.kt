package stationschedule

/**
 * Marks the carousel layout managers; it declares no members of its own.
 */
interface ContainerMappers
