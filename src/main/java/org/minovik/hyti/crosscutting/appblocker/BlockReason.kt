/*
 * The causes AppBlocker blocks for; the RUNNING_OUT_ ones start countdowns.
 */
package org.minovik.hyti.crosscutting.appblocker

enum class BlockReason {
    CARROTS_DEPLETED,
    DAILY_TIME_FRAME,
    DAILY_TIME_ALLOWANCE,
    APP_BLOCKED,
    RUNNING_OUT_OF_TIME,
    RUNNING_OUT_OF_CARROTS
}
