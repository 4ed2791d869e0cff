/*
 * Imports bundled CSV app catalogues from the app's assets into a Realm database, and reports
 * which installed packages belong to each activity kind. writeCsv skips a source when its model
 * table already holds rows; otherwise it streams the CSV and commits rows in batches.
 * loadLibraryApps then copies each App2 row into a TypedItem keyed by its id. queryAppsByType
 * matches installed package names, excluding this app, against those TypedItem rows, so a package
 * is listed only once a TypedItem with its id exists.
 */
package org.minovik.hyti.crosscutting.appmeta

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import java.io.InputStreamReader
import org.supercsv.io.CsvMapReader
import org.supercsv.prefs.CsvPreference
import org.minovik.hyti.crosscutting.debugmode.DebugConfigurator
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.App2
import org.minovik.hyti.crosscutting.persistence.model.TypedItem
import timber.log.Timber

class AppLoader(private val context: Context,
				private val mainRealm: RealmRepository,
				private val debugService: DebugConfigurator) {

	/**
	 * The CSV import runs before populateDemoApps, and the import does nothing when its table
	 * already has rows.
	 */
	fun loadDefaultApps() {
		val defaultSource = ClassRecessAppsSource

		writeCsv(defaultSource)

		debugService.populateDemoApps()
	}

	/**
	 * Makes sure the class and recess catalogue is imported before installed apps are matched
	 * against it.
	 */
	fun scanInstalledApps() = loadDefaultApps()

	fun loadLibraryApps() {
		writeCsv(LibraryAppsSource)
		syncLibraryApps()
	}

	// One import at a time across instances, so an import that is still running is not started twice.
	private fun writeCsv(csvType: CsvSource<*>) = synchronized(AppLoader::class.java) {
		Timber.d("Writing app CSV of type ${csvType::class.java.simpleName} to database...")

		// Any existing row of the source's model class, even a single one, makes the whole import
		// a no-op.
		val preExisting = mainRealm.withRealm { realm ->
			realm.where(csvType.getModelClass()).count() > 0
		}

		if (preExisting) {
			Timber.d("Apps of type ${csvType.getModelClass().simpleName} already present, nothing to do.")
			return@synchronized
		}

		InputStreamReader(context.assets.open(csvType.getPath()), Charsets.UTF_8).use { isr ->
			CsvMapReader(isr, CsvPreference.STANDARD_PREFERENCE).use {
				// The first row is read as the header; each later row comes back as a map keyed by
				// those column names.
				val header = it.getHeader(true)
				mainRealm.withRealm { realm ->
					val startTime = System.currentTimeMillis()
					var lines = mutableListOf<Map<String, String>>()
					// Records are committed in batches of 50, the remainder once the file ends
					do {
						val line = it.read(*header).also { l ->
							if (l != null) lines.add(l)
						}
						// With 120 data rows this commits 50, 50 and then 20 once read returns
						// null; with exactly 100 rows no extra transaction runs, and an empty file
						// writes nothing.
						if (lines.size >= 50 || (line == null && lines.isNotEmpty())) {
							val records = lines.toList()
							realm.executeTransaction {
								realm.copyAllToRealm(csvType.parseLines(records))
							}
							lines.clear()
						}
					} while (line != null)
					val took = System.currentTimeMillis() - startTime
					Timber.d("Completed writing app CSV of type ${csvType::class.java.simpleName}, " +
						"took $took ms.")
				}
			}
		}
	}

	/**
	 * This runs after writeCsv(LibraryAppsSource) so App2 rows exist, and it covers every App2
	 * row, not only newly imported ones.
	 */
	private fun syncLibraryApps() {
		mainRealm.withRealm { realm ->
			val apps = realm.where(App2::class.java).findAll()
			realm.executeTransaction {
				apps.forEach {
					// Each App2 row is marked with its own class/recess type; copyToRealmOrUpdate
					// overwrites an existing TypedItem with the same id, replacing any earlier type.
					realm.copyToRealmOrUpdate(TypedItem.create(it.id,
						it.periodType))
				}
			}
		}
	}

	fun getClassApps() = queryAppsByType(ActivityKind.CLASS)

	fun getRecessApps() = queryAppsByType(ActivityKind.RECESS)

	/**
	 * Packages with no TypedItem or with another type are skipped; copyFromRealm returns objects
	 * detached from Realm.
	 */
	private fun queryAppsByType(kind: ActivityKind): List<TypedItem> {
		val result = mutableListOf<TypedItem>()

		mainRealm.withRealm { realm ->
			getInstalledPackageNames().forEach { packageId ->
				realm.where(TypedItem::class.java).equalTo("id", packageId).findFirst()?.let {
					// The stored type string is compared with the enum constant's name, such as
					// "CLASS".
					if (it.type == kind.name) {
						result.add(realm.copyFromRealm(it))
					}
				}
			}
		}

		return result
	}

	/**
	 * Returns true when the package has at least one activity that answers MAIN with the LAUNCHER
	 * category.
	 */
	fun hasLauncherActivity(appId: String): Boolean {
		val intent = Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(appId)
		val apps = context.packageManager.queryIntentActivities(intent, 0)
		return apps.isNotEmpty()
	}

	/**
	 * GET_META_DATA is requested, but only packageName is kept, and this app's own package is
	 * filtered out.
	 */
	fun getInstalledPackageNames() = context.packageManager
			.getInstalledApplications(PackageManager.GET_META_DATA)
			.map { it.packageName }
			.filter { it != context.packageName }
}
