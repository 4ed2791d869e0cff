/*
 * Reports a launched package with its type string and install source. The source is sent as the
 * enum constant's name, for example "RECOMMENDATION" or "INSTALLED_AFTER_HYTI", so renaming a
 * constant changes the reported value.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class ThirdPartyAppLaunchedEvent(private val packageName: String,
                                 private val type: String,
                                 private val source: InstallSource) : AnalyticsEvent("thirdparty_app_launched", Bundle().apply {
    putString("package_name", packageName)
    putString("app_type", type)
    putString("source", source.name)
}) {

    enum class InstallSource {
        RECOMMENDATION,
        INSTALLED_BEFORE_HYTI,
        INSTALLED_AFTER_HYTI
    }
}
