/*
 * Kinds of library filter that FilterAdapter maps back to view model calls.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library

enum class FilterType { AGE, PAID_FREE, CATEGORY }
