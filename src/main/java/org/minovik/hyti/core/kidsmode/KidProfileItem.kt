/*
 * Holds one kid with today's total usage and class-time share.
 */
package org.minovik.hyti.core.kidsmode

import org.threeten.bp.Duration
import org.minovik.hyti.crosscutting.persistence.model.Kid

class KidProfileItem(val kid: Kid, val percentage: Float, val totalUsageTimeToday: Duration)
