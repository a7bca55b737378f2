/*
 * Pairs a section id with the survey card data it shows, as a Section.
 */
package app.cards

data class SurveyCardSection(
    override val id: String,
    val surveyCardComponentData: SurveyCardComponentData
): Section
