/*
 * Identifies a playable as live, or as an on-demand clip or episode; every case exposes pid and
 * vpid, so they can be read without matching on the subtype.
 */
package app.playable

sealed class PlayableId2 {

    abstract val pid: String

    abstract val vpid: String

    data class Live(override val pid: String, override val vpid: String) : PlayableId2()

    sealed class OnDemandId : PlayableId2() {

        data class Clip(override val pid: String, override val vpid: String) : OnDemandId()

        data class Episode(override val pid: String, override val vpid: String) : OnDemandId()
    }
}
