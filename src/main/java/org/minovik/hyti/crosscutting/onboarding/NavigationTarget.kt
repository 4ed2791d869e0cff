package org.minovik.hyti.crosscutting.onboarding

/**
 * This is the means by which navigation is controlled.
 *
 * Some of these are more like actions than just navigation.
 */
enum class NavigationTarget { ONBOARDING, KIDS_MODE, ENTER_PIN, PARENTS_MODE, OUR_LAUNCHER, CHOOSE_ACCOUNT, CONNECT_DEVICE, LOGIN, REGISTER, EXIT }
