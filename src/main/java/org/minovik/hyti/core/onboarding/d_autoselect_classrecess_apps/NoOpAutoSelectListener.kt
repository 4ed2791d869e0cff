/*
 * Declares an AutoSelectItem implementation that adds no members of its own.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

class NoOpAutoSelectListener : AutoSelectItem
