/*
 * Holds one app record and whether the user has selected it in the auto-select list.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import org.minovik.hyti.crosscutting.persistence.model.App2

class AppItem(val app: App2, var isSelected: Boolean = false) : AutoSelectItem
