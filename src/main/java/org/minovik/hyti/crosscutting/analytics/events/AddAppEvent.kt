/*
 * Builds the event name from type and source, e.g. CLASS with GOOGLE_PLAY gives "add_class_play";
 * the event has no params of its own.
 */
package org.minovik.hyti.crosscutting.analytics.events

class AddAppEvent(appType: AppType, appSource: AppSource) : AnalyticsEvent("add_${when (appType) {
    AppType.CLASS -> "class_"
    AppType.RECESS -> "recess_"
}}${when (appSource) {
    AppSource.LIBRARY -> "library"
    AppSource.GOOGLE_PLAY -> "play"
    AppSource.ON_DEVICE -> "ondevice"
}}") {

    enum class AppType {
        CLASS,
        RECESS
    }

    enum class AppSource {
        LIBRARY,
        GOOGLE_PLAY,
        ON_DEVICE
    }
}
