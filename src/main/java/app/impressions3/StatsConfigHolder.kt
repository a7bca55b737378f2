package app.impressions3

import W.r
import W.s0_2

/**
 * Starts from StatsConfig defaults, so resending on resume is off until replaced.
 */
internal val statsConfigState: s0_2<StatsConfig> = r.d {
    StatsConfig()
}
