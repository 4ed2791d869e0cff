/*
 * The name ends in "always" or "just_once" depending on the flag; no params.
 */
package org.minovik.hyti.crosscutting.analytics.events

class LauncherFirstTimeEvent(always: Boolean) : AnalyticsEvent("launcher_first_time_${when (always) {
    true -> "always"
    false -> "just_once"
}}")
