package org.minovik.hyti.crosscutting.usage

import timber.log.Timber
import org.threeten.bp.Duration
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind.CLASS
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind.NEITHER
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind.RECESS
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * Converts app usage time into carrots using the rates of the kid in the current session.
 */
class CarrotCalculator(private val mainRealm: RealmRepository) {

    internal fun carrotDifference(
        packageName: String,
        duration: Duration
    ): Double {
        Timber.d("Calculating carrot difference...")
        val activityKind = activityKindOf(packageName)

        val factor = factorFor(activityKind)
        // The logged value is per minute: a rate of 0.0001 per ms shows as 6.0.
        Timber.d("Using factor ${1000 * factor * 60} per minute for app type $activityKind...")

        // For example, 5 minutes (300000 ms) at 0.0001 per ms gives 30.0 carrots.
        val difference = duration.toMillis() * factor
        Timber.d("Carrot difference is $difference")

        return difference
    }

    private fun factorFor(activityKind: ActivityKind): Double {
        val (carrotsPerMs, carrotsPerRecessMs) = mainRealm.withRealm {
            // Requires a stored Session; without one this throws.
            val session = it.where<Session>().findFirst()!!
            val kid = session.kid
            Pair(kid.carrotsPerMs, kid.carrotsPerRecessMs)
        }

        return when (activityKind) {
            CLASS -> carrotsPerMs
            RECESS -> carrotsPerRecessMs
            // Apps that are neither class nor recess never change the carrot count.
            NEITHER -> 0.0
        }
    }

    private fun activityKindOf(packageName: String): ActivityKind {
        return mainRealm.withRealm {
            Timber.d("Determining app type for carrot calculation...")
            val session = it.where<Session>().findFirst()!!
            val kid = session.kid

            // Apps the kid has no selection for count as NEITHER; a stored type that matches no
            // ActivityKind name makes valueOf throw.
            val type = it.where<KidAppSelection>()
                .equalTo("kidId", kid.id)
                .equalTo("appId", packageName)
                .findFirst()?.type ?: NEITHER.name

            ActivityKind.valueOf(type).also { Timber.d("App type is $it") }
        }
    }
}
