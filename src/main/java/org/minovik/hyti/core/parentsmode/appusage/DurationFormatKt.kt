/*
 * Turns a Duration into a short text of hours, minutes and seconds, each followed by the singular
 * or plural unit word from its pair, and leaves out any part that is zero.
 */
package org.minovik.hyti.core.parentsmode.appusage

import org.threeten.bp.Duration

fun Duration.formatDuration(
        i18nHourStrings: kotlin.Pair<String, String> = "HOUR" to "HOURS",
        i18nMinuteStrings: kotlin.Pair<String, String> = "MIN" to "MIN",
        i18nSecondStrings: kotlin.Pair<String, String> = "SEC" to "SEC",
        omitSecondsWithHours: Boolean = true
): String {

    // Calculate
    val durationSeconds = seconds
    // Only whole seconds are used; e.g. 3725 s gives hours 1, minutes 2, seconds 5, which by
    // default prints "1 HOUR 2 MIN" because seconds are dropped once hours are shown.
    val hours = durationSeconds / (60 * 60)
    val minutes = (durationSeconds / 60) % 60
    val seconds = durationSeconds % 60

    // <hours> <unit>
    fun displayHours(): String = when {
        // Zero or negative counts print nothing, so a zero duration returns an empty string.
        hours <= 0 -> ""
        hours == 1L -> "1 ${i18nHourStrings.first}"
        else -> "$hours ${i18nHourStrings.second}"
    }

    // <minutes> <unit>
    fun displayMinutes(): String = when {
        minutes <= 0 -> ""
        minutes == 1L -> " 1 ${i18nMinuteStrings.first}"
        else -> " $minutes ${i18nMinuteStrings.second}"
    }

    // <seconds> <unit>
    fun displaySeconds(): String = when {
        seconds <= 0 -> ""
        seconds == 1L -> " 1 ${i18nSecondStrings.first}"
        else -> " $seconds ${i18nSecondStrings.second}"
    }

    // Gather all strings
    val strings = mutableListOf<String>()

    strings.add(displayHours())
    strings.add(displayMinutes())

    // Omit seconds when hours have been added
    if (!omitSecondsWithHours || hours <= 0) {
        strings.add(displaySeconds())
    }

    // Merge all strings together
    return strings.joinToString(separator = "")
}
