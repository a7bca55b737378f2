/*
 * Pairs a parsed experiment set with the raw config text it came from.
 */
package experiment

import com.quarator.sounds.rms.experiment.SoundsExperimentSet

data class SoundsExperimentParseResult(val experimentSet: SoundsExperimentSet, val rawConfig: String)
