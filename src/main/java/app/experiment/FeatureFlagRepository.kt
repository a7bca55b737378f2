/*
 * Presents flags from four sources (local, remote-config-aware, client-side experiment and
 * server-side experiment) as common Flag and FlagVariants values, and writes a chosen variant back
 * to whichever source owns the flag. Reads and writes look up a flag id in the same fixed order:
 * local names, remote names, client experiment identifiers, then server experiment ids, so the
 * first source with a match wins. Local and remote flags offer fixed enum choices, while
 * experiment flags list a default bucket followed by their own variants. Writes pass private
 * wrapper objects that copy a flag's fields and replace only its enabled state, selection or mode.
 */
package app.experiment

import app.featureflags.ExperimentFeatureFlag
import app.featureflags.ExperimentFeatureFlagService
import app.featureflags.FeatureFlagManager
import app.featureflags.LocalFeatureFlag
import app.featureflags.LocalFeatureFlagService
import app.featureflags.RemoteConfigAwareFeatureFlag
import app.featureflags.VariantSelection
import flags.Flag
import flags.FlagId
import flags.FlagVariant
import flags.FlagVariantId
import flags.FlagVariants

/**
 * Holds no state of its own; each call re-reads the services, so results reflect whatever they
 * report at that moment.
 */
class FeatureFlagRepository(
    private val localFeatureFlagService: LocalFeatureFlagService,
    private val remoteConfigAwareFeatureFlagService: FeatureFlagManager,
    private val clientSideExperimentFeatureFlagService: ExperimentFeatureFlagService,
    private val serverSideExperimentFlagsService: ServerSideExperimentFlags,
) {

    /**
     * The identifier value serves as both the id and the subtitle, and client experiments never
     * ask for a restart.
     */
    fun getClientExperimentFlags(): List<Flag> =
        clientSideExperimentFeatureFlagService.getFlags()
            .map { flag ->
                Flag(
                    id = FlagId(flag.identifier.value),
                    friendlyName = flag.title,
                    subtitle = flag.identifier.value,
                    requiresRestart = false,
                    description = flag.description,
                )
            }


    fun getServerExperimentFlags(): List<Flag> = serverSideExperimentFlagsService.getDataExperimentFlags()

    /**
     * Local flags come first, then remote ones; duplicates are kept, so a name present in both
     * sources is listed twice, yet getFlagState and setFlagVariant always resolve it to the local
     * flag.
     */
    fun getLocalAndRemoteFlags(): List<Flag> {
        val localFlags = localFeatureFlagService.getFlags()
            .map {
                Flag(
                    FlagId(it.name),
                    it.title,
                    requiresRestart = it.isRequiresRestart,
                    description = it.description,
                    subtitle = null
                )
            }

        val remoteFlags = remoteConfigAwareFeatureFlagService.flagStates
            .map {
                Flag(
                    FlagId(it.name),
                    it.title,
                    requiresRestart = false,
                    description = it.description,
                    subtitle = null
                )
            }
        return localFlags + remoteFlags
    }

    /**
     * The default bucket is always placed first, e.g. variants with keys "a" and "b" give
     * [default, a, b], and a DefaultSelection points current at the default bucket's id.
     */
    private fun experimentState(flag: ExperimentFeatureFlag): FlagVariants {
        val defaultBucket = clientSideExperimentFeatureFlagService.toFlagVariant(flag)
        val variants = listOf(defaultBucket) + flag.variants
            .map { FlagVariant(FlagVariantId(it.key), it.defaultDescription) }

        val current = when(val selection = flag.state) {
            is VariantSelection.DefaultSelection -> defaultBucket.id
            is VariantSelection.OverriddenSelection -> FlagVariantId(selection.variant.key)
        }
        return FlagVariants(variants, current)
    }

    /**
     * Offers exactly the two LocalFlagVariant choices, with "enabled" selected when isEnabled is
     * true and "disabled" otherwise.
     */
    private fun localState(flag: LocalFeatureFlag): FlagVariants {
        return FlagVariants(
            LocalFlagVariant.values().map { it.variant },
            selectedVariantId = if (flag.isEnabled) LocalFlagVariant.ENABLED.variant.id else LocalFlagVariant.DISABLED.variant.id
        )
    }

    private fun remoteState(flag: RemoteConfigAwareFeatureFlag): FlagVariants {
        return FlagVariants(
            RemoteFlagVariant.values().map { it.variant },
            selectedVariantId = when (flag.mode) {
                FeatureFlagManager.OverrideState.REMOTE -> RemoteFlagVariant.REMOTE_CONFIG.variant.id
                FeatureFlagManager.OverrideState.FORCE_ON -> RemoteFlagVariant.ENABLED.variant.id
                FeatureFlagManager.OverrideState.FORCE_OFF -> RemoteFlagVariant.DISABLED.variant.id
            }
        )
    }

    /**
     * Throws IllegalStateException through error() when no source has a matching flag.
     */
    fun getFlagState(flagId: String): FlagVariants {
        localFeatureFlagService.getFlags().firstOrNull { it.name == flagId }?.let { flag ->
            return localState(flag)
        }

        remoteConfigAwareFeatureFlagService.flagStates.firstOrNull { it.name == flagId }?.let { flag ->
            return remoteState(flag.featureFlag)
        }

        clientSideExperimentFeatureFlagService.getFlags().firstOrNull { it.identifier.value == flagId  }?.let { flag ->
            return experimentState(flag)
        }

        // Server flags are matched on their id's value; the other sources compare names.
        val flag = serverSideExperimentFlagsService.getDataExperimentFlags().firstOrNull { it.id.value == flagId }
            ?: error("No matching flag found")
        return serverSideExperimentFlagsService.getFlagState(flag)
    }

    /**
     * Returns null rather than throwing when no source matches, so callers can tell a missed id
     * from a handled one.
     */
    fun setFlagVariant(flagId: String, variantId: String): Unit? {
        localFeatureFlagService.getFlags().firstOrNull { it.name == flagId }?.let { flag ->
            overrideLocalFlag(flag, variantId)
            return Unit
        }

        remoteConfigAwareFeatureFlagService.flagStates.firstOrNull { it.name == flagId }?.let { flag ->
            overrideRemoteFlag(flag, variantId)
            return Unit
        }

        clientSideExperimentFeatureFlagService.getFlags().firstOrNull { it.identifier.value == flagId  }?.let { flag ->
            overrideExperimentVariant(flag, variantId)
            return Unit
        }

        serverSideExperimentFlagsService.getDataExperimentFlags().firstOrNull { it.id.value == flagId  }?.let { flag ->
            serverSideExperimentFlagsService.setFlagVariant(flag, variantId)
            return Unit
        }
        return null
    }


    /**
     * Any id that is not one of the flag's own variant keys, including the default bucket's id,
     * falls back to DefaultSelection; with keys "a" and "b", "c" yields DefaultSelection.
     */
    private fun overrideExperimentVariant(flag: ExperimentFeatureFlag, variantId: String) {
        val selection = flag.variants.firstOrNull { variantId == it.key }?.let {
            VariantSelection.OverriddenSelection(it)
        } ?: VariantSelection.DefaultSelection()

        clientSideExperimentFeatureFlagService.updateFlag(ExperimentFlagOverride(flag, selection))
    }

    /**
     * The wrapper turns variantId into isEnabled, so the update carries only the new on/off state
     * plus copied fields.
     */
    private fun overrideLocalFlag(flag: LocalFeatureFlag, variantId: String) {
        localFeatureFlagService.updateFlag(LocalFlagOverride(flag, variantId))
    }

    private fun overrideRemoteFlag(flag: FeatureFlagManager.FlagState, variantId: String) {
        // Unknown ids fall back to REMOTE; "enabled" and "disabled" match here and in
        // LocalFlagVariant, so the same strings work for both kinds of flag.
        val mode = when {
            variantId == RemoteFlagVariant.REMOTE_CONFIG.variant.id.value -> FeatureFlagManager.OverrideState.REMOTE
            variantId == RemoteFlagVariant.ENABLED.variant.id.value -> FeatureFlagManager.OverrideState.FORCE_ON
            variantId == RemoteFlagVariant.DISABLED.variant.id.value -> FeatureFlagManager.OverrideState.FORCE_OFF
            else -> FeatureFlagManager.OverrideState.REMOTE
        }

        // The wrapper carries the chosen mode together with the flag's copied title, default,
        // description and name.
        remoteConfigAwareFeatureFlagService.resetPreference(RemoteFlagOverride(flag, mode))
    }

    /**
     * Values are copied once at construction, so later changes to the source flag do not show
     * through this object.
     */
    private class ExperimentFlagOverride(
        flag: ExperimentFeatureFlag,
        override var state: VariantSelection
    ): ExperimentFeatureFlag {
        override val title = flag.title
        override val isEnabled = flag.isEnabled
        override val description = flag.description
        override val identifier = flag.identifier
        override val defaultVariant = flag.defaultVariant
        override val variants = flag.variants
        override val name = flag.name
    }

    private class LocalFlagOverride(
        flag: LocalFeatureFlag,
        variantId: String
    ): LocalFeatureFlag {
        override val title = flag.title
        override val isEnabledByDefault = flag.isEnabledByDefault
        override val description = flag.description
        /**
         * Only the exact string "enabled" turns the flag on; "disabled" and any unknown id both
         * turn it off.
         */
        override val isEnabled = variantId == LocalFlagVariant.ENABLED.variant.id.value
        override val name = flag.name
    }

    private class RemoteFlagOverride(
        flag: FeatureFlagManager.FlagState,
        override var mode: FeatureFlagManager.OverrideState
    ): RemoteConfigAwareFeatureFlag {
        override val title = flag.title
        override val isEnabledByDefault = flag.isDefaultEnabled
        override val description = flag.description
        override val name = flag.name
    }

    /**
     * These ids are the strings overrideRemoteFlag compares against, so renaming one changes which
     * variantId selects each mode.
     */
    private enum class RemoteFlagVariant(val variant: FlagVariant) {
        REMOTE_CONFIG(FlagVariant(FlagVariantId("remote-config"), "Use remote config")),
        ENABLED(FlagVariant(FlagVariantId("enabled"), "Enabled")),
        DISABLED(FlagVariant(FlagVariantId("disabled"), "Disabled")),
    }

    private enum class LocalFlagVariant(val variant: FlagVariant) {
        ENABLED(FlagVariant(FlagVariantId("enabled"), "Enabled")),
        DISABLED(FlagVariant(FlagVariantId("disabled"), "Disabled")),
    }

    companion object {
        const val BATCH_SIZE = 8
    }
}
