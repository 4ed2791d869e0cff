/*
 * Builds per-app usage summaries for a kid over today, yesterday, this week or this month. Each
 * public getter takes a date range from IntervalProvider and hands it to queryUsage. queryUsage
 * sums SessionRecord durations per app inside one withRealm call and groups them by the kid's
 * class or recess selection. All ranges start and end at local midnight in the system zone.
 */
package org.minovik.hyti.crosscutting.usage

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.WeekFields

import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.minovik.hyti.crosscutting.persistence.model.toDate
import org.minovik.hyti.crosscutting.usage2.AppUsageAggregation
import org.minovik.hyti.crosscutting.usage2.AppUsageEntry

import timber.log.Timber

class UsageRepository(
        private val mainRealm: RealmRepository,
        private val appMetaService: AppInfoRepository,
        localeProvider: LocaleResolver
) {

    private val intervalProvider = IntervalProvider(localeProvider)

    /**
     * A null kid means the kid of the first stored Session; with no Session the usage is empty.
     */
    fun getTodayUsage(kid: Kid? = null) =
            queryUsage(kid, intervalProvider.todayInterval())

    fun getYesterdayUsage(kid: Kid? = null) =
            queryUsage(kid, intervalProvider.yesterdayInterval())

    fun getThisWeekUsage(kid: Kid? = null) =
            queryUsage(kid, intervalProvider.thisWeekInterval())

    fun getThisMonthUsage(kid: Kid? = null) =
            queryUsage(kid, intervalProvider.thisMonthInterval())

    /**
     * Returns an aggregation of the range's bounds, the class and recess totals, and the entries
     * sorted by duration, longest first.
     */
    private fun queryUsage(kid: Kid?, interval: Pair<ZonedDateTime, ZonedDateTime>): AppUsageAggregation {
        val startDate = interval.first.toInstant().toDate()
        val endDate = interval.second.toInstant().toDate()
        var result: AppUsageAggregation? = null

        val start = System.currentTimeMillis()
        mainRealm.withRealm { realm ->
            val kidToQuery = kid
                    ?: realm.where(Session::class.java).findFirst()?.kid
            val kidId = kidToQuery?.id
            // Candidate apps are the distinct appIds across every stored SessionRecord, for any
            // kid and any time. Each is then summed for this kid inside the range, so apps unused
            // in the range come out as zero and are removed by the one-second filter.
            result = realm.where(SessionRecord::class.java)
                    .distinct("appId")
                    .map { it.appId }
                    .map { appId ->
                        val usage = realm.where(SessionRecord::class.java)
                                .equalTo("kidId", kidId)
                                .equalTo("appId", appId)
                                .between("start", startDate, endDate)
                                .findAll()
                                .sum("durationInMs").toLong()
                        val kidsSelectedApp = realm
                                .where(KidAppSelection::class.java)
                                .equalTo("kidId", kidId)
                                .equalTo("appId", appId)
                                .findFirst()
                        // Apps without a selection become NEITHER and are dropped by the next
                        // filter. ActivityKind.valueOf throws for a type string that names no
                        // constant.
                        AppUsageEntry(
                                appId,
                                kidsSelectedApp?.let { ActivityKind.valueOf(it.type) }
                                        ?: ActivityKind.NEITHER,
                                Duration.ofMillis(usage))
                    }.filter { it.type == ActivityKind.CLASS || it.type == ActivityKind.RECESS }
                    .filter { it.duration >= Duration.ofSeconds(1) }
                    .sortedByDescending { it.duration.toMillis() }
                    .let {
                        // Totals are taken after both filters, so they equal the sums of the
                        // listed entries. Example: CLASS entries of 90 s and 0.5 s plus a RECESS
                        // entry of 30 s give class 90 s and recess 30 s.
                        val class_ = it.filter { it.type == ActivityKind.CLASS }.map { it.duration.toMillis() }.sum()
                        val recess = it.filter { it.type == ActivityKind.RECESS }.map { it.duration.toMillis() }.sum()
                        AppUsageAggregation(
                                interval.first,
                                interval.second,
                                Duration.ofMillis(class_),
                                Duration.ofMillis(recess),
                                it)

                    }
        }
        Timber.d("Queried usage in ${(System.currentTimeMillis() - start)} ms: $result")
        // Relies on withRealm running the block before it returns, since result is assigned only
        // inside that block.
        return result!!
    }

    class IntervalProvider(private val localeProvider: LocaleResolver) {

        fun todayInterval() =
                Pair(LocalDate.now().atStartOfDay(ZoneId.systemDefault()),
                        LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()))

        fun yesterdayInterval() =
                Pair(LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()),
                        LocalDate.now().atStartOfDay(ZoneId.systemDefault()))

        fun thisWeekInterval(): Pair<ZonedDateTime, ZonedDateTime> {
            val today = LocalDate.now()
            // The locale decides which weekday is day 1 of the week.
            val dayOfWeek = WeekFields.of(localeProvider.currentLocale()).dayOfWeek()
            val zone = ZoneId.systemDefault()
            // Example: with Monday as the first day and today a Wednesday, the range runs from
            // this Monday 00:00 to next Monday 00:00.
            val firstDayStart = today.with(dayOfWeek, 1).atStartOfDay(zone)
            val lastDayEnd = today.with(dayOfWeek, 7).plusDays(1).atStartOfDay(zone)
            return Pair(firstDayStart, lastDayEnd)
        }

        fun thisMonthInterval(): Pair<ZonedDateTime, ZonedDateTime> {
            val today = LocalDate.now()
            val zone = ZoneId.systemDefault()
            val firstDayStart = today.withDayOfMonth(1).atStartOfDay(zone)
            // Adding a month before moving to day 1 avoids month-length trouble: from 31 January,
            // plusMonths gives 28 or 29 February, and then 1 February.
            val nextMonthSameDay = today.plusMonths(1).withDayOfMonth(1).atStartOfDay(zone)
            return Pair(firstDayStart, nextMonthSameDay)
        }
    }
}
