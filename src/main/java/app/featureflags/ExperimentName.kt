package app.featureflags

/**
 * The client-side experiments. The value names the experiment in the remote config's
 * supportedClientExperimentKeys, which maps it to the experiment key the experiment service
 * knows. The first variant is the default, taken when the experiment assigns none.
 */
enum class ExperimentName(
    val value: String,
    val title: String,
    val description: String,
    val variants: List<FeatureFlag>,
) {
    CLIVE_RADIO_EXPERIMENT(
        value = "clive_radio",
        title = "Live radio dial",
        description = "Which dial the Listen page's live module shows",
        variants = CliveVariant.values().toList(),
    ),
    LIGHT_USER_BRAND_PAGE_EXPERIMENT(
        value = "light_user_brand_page",
        title = "Light user brand page",
        description = "Any variant other than control opens the light user brand page",
        variants = AbTestVariant.values().toList(),
    ),
    PERSONALISED_ACCOUNT_CTA_EXPERIMENT(
        value = "personalised_account_cta",
        title = "Personalised account call to action",
        description = "Variant A places the personalisation call to action after the live module",
        variants = AbTestVariant.values().toList(),
    );

    val defaultVariant: FeatureFlag
        get() = variants.first()
}
