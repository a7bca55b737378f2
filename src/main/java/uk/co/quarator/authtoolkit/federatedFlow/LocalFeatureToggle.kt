/*
 * Local override: UNSET defers to the remote config, and OFF and ON force the result.
 */
package uk.co.quarator.authtoolkit.federatedFlow

enum class LocalFeatureToggle { UNSET, OFF, ON }
