/*
 * Base for every event: a Firebase event name plus a Bundle of params, empty by default.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

abstract class AnalyticsEvent(val name: String, val params: Bundle = Bundle())
