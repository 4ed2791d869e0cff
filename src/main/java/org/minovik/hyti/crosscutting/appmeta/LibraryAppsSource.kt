/*
 * Builds one App2 per row of the library CSV, reading each field through a small extension on the
 * row map. Name, Developer, APPID, Link and Class/Recess are required and throw when absent.
 * Description, Category, Recommend and the pricing column may be missing.
 */
package org.minovik.hyti.crosscutting.appmeta

import org.minovik.hyti.crosscutting.persistence.model.App2

object LibraryAppsSource : CsvSource<App2> {
    override fun getPath(): String = "app_data/library_apps.csv"

    override fun getModelClass(): Class<App2> = App2::class.java

    override fun parseLines(lines: List<Map<String, String>>) =
            lines.map { map ->
                App2.create(
                        id = map.getAppId(),
                        appType = map.getClassRecess(),
                        adFree = map.isRecommended(),
                        businessModel = map.getPricingType(),
                        category = map.getCategory(),
                        suitableAges = map.getFeatureFlags(),
                        playStoreLink = map.getLink(),

                        label = map.getName(),
                        developer = map.getDeveloper(),
                        description = map.getDescription()
                )
            }

    /**
     * Any non-empty value counts, even a single space; a missing column means false.
     */
    private fun Map<String, String>.isRecommended(): Boolean =
            this["Recommend"]?.length?.let{ it > 0 } ?: false

    /**
     * Matching is exact and case-sensitive, so an unlisted or absent value becomes OTHER.
     */
    private fun Map<String, String>.getPricingType(): App2.BusinessModel =
            when (this["Paid - Free Trial"]) {
                "Free - No Ads" -> App2.BusinessModel.FREE_NO_ADS
                "Free (ads)" -> App2.BusinessModel.FREE_ADS
                "Free Trial" -> App2.BusinessModel.FREE_TRIAL
                "Paid" -> App2.BusinessModel.PAID
                "Subscription" -> App2.BusinessModel.SUBSCRIPTION
                else -> App2.BusinessModel.OTHER
            }

    /**
     * Blank text, including whitespace only, is stored as null rather than as an empty category.
     */
    private fun Map<String, String>.getCategory(): String? =
            this["Category"]?.let { if(it.isNotBlank()) it else null  }

    // Collects the numbered columns 1..12 that are marked with an "x"
    private fun Map<String, String>.getFeatureFlags(): String =
            (1..12).fold("") { acc, nextInt ->
                if (this.isFeatureEnabled(nextInt)) "$acc $nextInt;" else acc
            }

    /**
     * The mark is compared case-insensitively, so X also counts.
     */
    private fun Map<String, String>.isFeatureEnabled(i: Int) =
        this[i.toString()]?.toLowerCase() == "x"

    private fun Map<String, String>.getName() = this["Name"]!!

    private fun Map<String, String>.getDeveloper() = this["Developer"]!!

    private fun Map<String, String>.getAppId() = this["APPID"]!!

    private fun Map<String, String>.getLink() = this["Link"]!!

    private fun Map<String, String>.getDescription() = this["Description"]

    private fun Map<String, String>.getClassRecess() = this["Class/Recess"]!!
}
