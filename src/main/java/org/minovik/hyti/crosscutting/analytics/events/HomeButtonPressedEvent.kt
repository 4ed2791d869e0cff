/*
 * Reports a home button press, sending the third-party flag as the int 1 or 0.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class HomeButtonPressedEvent(isUsingThirdPartyApp: Boolean) : AnalyticsEvent("home_button_pressed_not_launcher", Bundle().apply {
    putInt("is_using_third_party_app", if (isUsingThirdPartyApp) 1 else 0)
})
