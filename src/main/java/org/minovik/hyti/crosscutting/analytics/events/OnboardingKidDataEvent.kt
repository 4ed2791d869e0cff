/*
 * Sends the same kid fields and encodings as KidAddedEvent under the onboarding_kid_data_entered
 * name: gender is 1 only for "MALE", and color is hex text.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle
import org.minovik.hyti.crosscutting.persistence.model.Kid

class OnboardingKidDataEvent(kid: Kid) : AnalyticsEvent("onboarding_kid_data_entered", Bundle().apply {
    putString("id", kid.id)
    putString("name", kid.name)
    putInt("gender", when (kid.gender) {
        "MALE" -> 1
        else -> 0
    })
    putString("birthday", kid.birthday)
    putInt("age", kid.getAge())
    putString("color", Integer.toHexString(kid.color))
})
