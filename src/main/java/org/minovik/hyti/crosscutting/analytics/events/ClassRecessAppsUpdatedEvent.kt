/*
 * Reports class, recess and total app counts as given; the total comes from the caller and is not
 * summed from the other two here.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class ClassRecessAppsUpdatedEvent(numberOfClassApps: Int,
                                  numberOfRecessApps: Int,
                                  totalNumberOfApps: Int) : AnalyticsEvent("class_recess_apps_updated", Bundle().apply {
    putInt("number_of_class_apps", numberOfClassApps)
    putInt("number_of_recess_apps", numberOfRecessApps)
    putInt("total_number_of_apps", totalNumberOfApps)
})
