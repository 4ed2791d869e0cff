/*
 * Marker type shared by all entries of the auto-select recommendations list.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

interface AutoSelectItem
