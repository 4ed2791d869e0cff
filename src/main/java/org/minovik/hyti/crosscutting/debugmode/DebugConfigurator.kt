/*
 * Reads two debug switches once, at construction, from an optional local.properties asset, and
 * logs a warning for each switch that is on. It also lets callers seed demo apps into the main
 * Realm. Both switches stay false when debug mode is inactive or the asset cannot be read.
 */
package org.minovik.hyti.crosscutting.debugmode

import android.content.Context
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import java.io.IOException
import java.util.Properties

class DebugConfigurator(
        private val debugModeService: DebugModeService,
        private val mainRealm: RealmRepository,
        context: Context
) {
    private val ignoreAccessibility: Boolean
    private val addDemoApps: Boolean

    init {
        // Debug flags come from an optional local.properties asset; a missing or unreadable file disables them
        val properties = if (debugModeService.isActive) {
            try {
                context.assets.open("local.properties").use { stream ->
                    Properties().also { it.load(stream) }
                }
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }

        // Only the exact lowercase value true turns a switch on, so a missing key, "TRUE" or "1"
        // leaves it false.
        ignoreAccessibility = properties?.getProperty("ignore.accessibility") == "true"
        addDemoApps = properties?.getProperty("add.demoapps") == "true"

        if (debugModeService.isActive) {
            if (ignoreAccessibility) {
                timber.log.Timber.w("CAREFUL: Will consider accessibility granted even if it is not. See ${DebugConfigurator::class.java.simpleName}")
            }
            if (addDemoApps) {
                timber.log.Timber.w("CAREFUL: Will add additional demo apps to the database. See ${DebugConfigurator::class.java.simpleName}")
            }
        }
    }

    fun populateDemoApps() {
        // Seeds nothing unless debug mode is active and add.demoapps was true at construction.
        if (!debugModeService.isActive || !addDemoApps) return
        mainRealm.withRealm { DemoAppsPopulator.populate(it) }
    }
}
