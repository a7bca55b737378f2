/*
 * Contract for turning a StatsContext into its LabelMap of labels.
 */
package com.quarator.sounds.echowrapper.labelmappings

import com.quarator.sounds.statscore.model.StatsContext
import labels.LabelMap

interface StatsLabelProvider {
    fun buildLabels(statsContext: StatsContext): LabelMap
}
