/*
 * Sends notification_received with no params beyond days_since_first_launch, added by the tracker.
 */
package org.minovik.hyti.crosscutting.analytics.events

class NotificationReceivedEvent : AnalyticsEvent("notification_received")
