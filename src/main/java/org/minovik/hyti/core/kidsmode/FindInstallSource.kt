/*
 * Classifies an app id by which label list of the first stored LabelGroup contains it, as a source
 * for the launch analytics event.
 */
package org.minovik.hyti.core.kidsmode

import org.minovik.hyti.crosscutting.analytics.events.ThirdPartyAppLaunchedEvent
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.LabelGroup

class FindInstallSource(
    private val appId: String
) : (ManagedRealm) -> ThirdPartyAppLaunchedEvent.InstallSource {
    override fun invoke(realm: ManagedRealm) = realm.findInstallSource()

    private fun ManagedRealm.findInstallSource(): ThirdPartyAppLaunchedEvent.InstallSource {
        val labels = where(LabelGroup::class.java).findFirst()!!
        // The order matters: an id found in both lists counts as RECOMMENDATION, and an id found
        // in neither counts as INSTALLED_AFTER_HYTI.
        return when {
            labels.childLabels.any { it.value == appId } -> ThirdPartyAppLaunchedEvent.InstallSource.RECOMMENDATION
            labels.adultLabels.any { it.value == appId } -> ThirdPartyAppLaunchedEvent.InstallSource.INSTALLED_BEFORE_HYTI
            else -> ThirdPartyAppLaunchedEvent.InstallSource.INSTALLED_AFTER_HYTI
        }
    }
}
