package app.connections

import kotlin.random.Random
import media.selection.MediaConnection

/**
 * Arranges a list of [media.selection.MediaConnection] by grouping them first, then shuffling
 * them within each group using a weighted random algorithm based on the DPW value.
 *
 * This ensures that selection is randomized but biased according to the DPW weights,
 * while related connections stay grouped together.
 *
 * ## Grouping
 * Connections are grouped by:
 * - Protocol ([media.selection.MediaConnection.protocol]) - https is prioritized higher than http
 * - Transport format ([media.selection.MediaConnection.transportFormat])
 *
 * ## Shuffling
 * Within each group, connections with a DPW of `-1` are dropped. Connections with a DPW in
 * `1`..`100` are shuffled using the DPW as weight and come first; the remaining connections
 * follow in their original order.
 */
class ConnectionShuffler(private val random: Random = Random.Default) : ConnectionArranger {

    companion object ShufflerCompanion {
        /**
         * Checks whether the DPW value of this connection is valid.
         *
         * A DPW value of `-1` marks the connection as invalid.
         */
        private fun MediaConnection.checkValidDpw(): Boolean = dpw != -1

        /**
         * Determines whether this connection belongs to the primary tier.
         *
         * Primary means any connection whose [dpw] falls within the inclusive range `1`..`100`,
         * and all other values are considered the secondary tier.
         */
        private fun MediaConnection.checkPrimary(): Boolean {
            // Everything outside 1..100 is secondary, including 0, negatives other than -1, and
            // values above 100.
            return dpw!! in 1..100
        }

        /**
         * Performs a weighted shuffle of the given [original] list using integer weights returned by [weight].
         *
         * Each element is repeated as many times as its weight, then the entire list is shuffled using
         * the provided [random] instance.
         *
         * Shuffled elements are then made distinct to avoid duplicates.
         */
        private fun <E> shuffleWeighted(
            original: List<E>,
            weight: (E) -> Int,
            random: Random,
        ): List<E> {
            // Weights A=3 and B=1 give [A, A, A, B]; after shuffling, A comes first with
            // probability 3/4.
            val weighted = buildList {
                original.forEach { element ->
                    val weight = weight(element)
                    // Weights here are always 1..100; List(n) throws for a negative n, and an n of
                    // 0 would drop the element.
                    addAll(List(weight) { element })
                }
            }
            // distinct keeps each element's first occurrence and compares with equals, so equal
            // connections collapse into one entry.
            return weighted.shuffled(random).distinct()
        }
    }

    /**
     * Represents a group of connections with a certain protocol and transport format combination.
     */
    private data class ConnectionGroup(
        val protocol: Protocol,
        val transportFormat: TransportFormat,
    ) {
        companion object {

            /**
             * Creates a [ConnectionGroup] from a [media.selection.MediaConnection] by parsing protocol and transport format.
             */
            fun groupOf(connection: MediaConnection): ConnectionGroup {
                // Parsing never throws: names that are not enum constants fall back to UNKNOWN and
                // sort last.
                return ConnectionGroup(
                    protocol =
                        runCatching {
                            // uppercase() is locale-invariant, so "https" always maps to HTTPS.
                            Protocol.valueOf(connection.protocol.uppercase())
                        }
                        .getOrDefault(Protocol.UNKNOWN),
                    transportFormat =
                        runCatching {
                            TransportFormat.valueOf(connection.transferFormat.uppercase())
                        }
                        .getOrDefault(TransportFormat.UNKNOWN),
                )
            }

            /**
             * Enums compare by ordinal, so reordering the enum constants changes the group
             * priority.
             */
            val comparator: Comparator<ConnectionGroup> =
                compareBy(ConnectionGroup::protocol)
                    .thenBy(ConnectionGroup::transportFormat)
        }

        /**
         * Supported protocols for MediaConnections.
         *
         * @property HTTPS Highest priority secure protocol.
         * @property HTTP Secondary unsecured protocol.
         * @property UNKNOWN Fallback for unrecognized values.
         */
        enum class Protocol { HTTPS, HTTP, UNKNOWN }

        /**
         * Supported transport formats for MediaConnections.
         *
         * @property DASH Dynamic Adaptive Streaming over HTTP.
         * @property PLAIN Plain HTTP file transfer.
         * @property HLS HTTP Live Streaming.
         * @property UNKNOWN Fallback for unrecognized values.
         */
        enum class TransportFormat { DASH, PLAIN, HLS, UNKNOWN }
    }

    /**
     * Arranges a single group of [media.selection.MediaConnection] items.
     *
     * Connections with an invalid DPW are dropped, the rest are divided into two sub-groups:
     * 1. Primary DPW values
     * 2. Secondary DPW values
     *
     * Primary connections are weighted-shuffled; secondary connections keep their order.
     * Primary items always appear before secondary items in the returned list.
     */
    private fun List<MediaConnection>.arrangeByPriority(): List<MediaConnection> {

        // Filter connections with valid DPW values
        val valid = filter { it.checkValidDpw() }

        // Both lists keep the input order; only primary is shuffled afterwards.
        val primary = mutableListOf<MediaConnection>()
        val secondary = mutableListOf<MediaConnection>()

        // Split connections into primary and secondary based on DPW
        valid.forEach { if (it.checkPrimary()) primary.add(it) else secondary.add(it) }

        // Every dpw reaching shuffleWeighted is 1..100, so each primary connection gets a positive
        // weight and stays in the result.
        return shuffleWeighted(primary, { it.dpw }, random) + secondary
    }

    /**
     * Arranges a list of [media.selection.MediaConnection] according to the following rules:
     * 1. Groups connections by protocol and transport format
     * 2. Orders groups by protocol (https, http, unknown) and then transport format (dash, plain, hls, unknown)
     * 3. Shuffles connections within each group using DPW weights.
     *
     * @param connections The list of connections to arrange.
     *
     * @return A new list of connections organized by group and shuffled internally.
     */
    override fun arrange(connections: List<MediaConnection>): List<MediaConnection> {

        /**
         * Group the list by a [ConnectionGroup] and use [toSortedMap] so groups in the resulting map
         * are ordered according to [ConnectionGroup.comparator].
         */
        val sortedGroups: Map<ConnectionGroup, List<MediaConnection>> =
            connections
                .groupBy { ConnectionGroup.groupOf(it) }
                .toSortedMap(ConnectionGroup.comparator)

        // Groups are appended in comparator order; an empty input returns an empty list.
        return buildList {
            sortedGroups.forEach { (_, groupItems) -> addAll(groupItems.arrangeByPriority()) }
        }
    }
}
