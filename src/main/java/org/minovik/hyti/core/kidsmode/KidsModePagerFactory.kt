/*
 * Splits the kid's-mode class and recess app lists into pager pages sized to the screen.
 * setupPager reads the pager's measured size, minus the hyti button's height, and works out how
 * many app cells fit per page. It then adds one KidsModeAppsFragment per page with a
 * start-inclusive, end-exclusive index range, placing class pages before recess pages. It must run
 * after layout, because unmeasured views report zero size and it then throws.
 */
package org.minovik.hyti.core.kidsmode

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.ImageView
import org.jetbrains.anko.dimen
import org.minovik.hyti.R
import org.minovik.hyti.core.FragmentListStatePagerAdapter
import timber.log.Timber

fun setupPager(activity: KidsModeActivity, isOnboarding: Boolean) : FragmentListStatePagerAdapter {
    val pager: ViewPager = activity.findViewById(R.id.viewPager)
    val hytiButton: ImageView = activity.findViewById(R.id.hytiButton)
    val fm = activity.supportFragmentManager
    val dots: TabLayout = activity.findViewById(R.id.tabLayoutDots)

    val fragments = mutableListOf<KidsModeAppsFragment>()

    val width = pager.width
    val height = pager.height
    val maxHeightForGrid = height - hytiButton.height
    // Zero sizes mean the views have not been laid out yet.
    if (width == 0 || maxHeightForGrid == 0) {
        Timber.e("It appears kid's mode has not been correctly drawn yet. Cannot diplay class/recess apps.")
        throw IllegalStateException("Could not draw kid's mode")
    }

    val itemHeight = activity.dimen(R.dimen.app_item_total_height)
    val itemWidth  = activity.dimen(R.dimen.app_item_total_height)
    val maxWidthForGrid = width

    Timber.d("maxWidthForGrid: " + maxWidthForGrid)
    Timber.d("maxHeightForGrid: " + maxHeightForGrid)
    Timber.d("itemHeight: " + itemHeight)
    Timber.d("itemWidth: " + itemWidth)

    // Integer division drops partial cells. A 1080-pixel width with 300-pixel items gives 3 per
    // row, and 1500 minus a 200-pixel button gives 1300 / 300 = 4 rows, so 12 apps per screen.
    val itemsPerRow = maxWidthForGrid / itemWidth
    val rowsPerScreen = maxHeightForGrid / itemHeight

    val appsPerScreen = itemsPerRow * rowsPerScreen

    Timber.d("itemsPerRow: " + itemsPerRow)
    Timber.d("rowsPerScreen: " + rowsPerScreen)
    Timber.d("appsPerScreen: " + appsPerScreen)

    val (numberOfClassApps,
        numberOfRecessApps) = countApps(activity.viewModel)

    Timber.d("numberOfClassApps: " + numberOfClassApps)
    Timber.d("numberOfRecessApps: " + numberOfRecessApps)

    fun numberOfScreens(forClass: Boolean): Long {
        val numberOfTotalApps = if (forClass) numberOfClassApps else numberOfRecessApps
        // This is ceiling division: 25 apps at 12 per screen give 2 full screens plus 1 for the
        // remaining app, so 3.
        var numScreens = (numberOfTotalApps / appsPerScreen) + if (numberOfTotalApps % appsPerScreen > 0) 1 else 0
        // There is always a class screen; an empty recess screen is only shown outside onboarding.
        if (numScreens == 0L && (forClass || !isOnboarding)) {
            numScreens++
        }
        return numScreens
    }

    val numberOfClassScreens = numberOfScreens(true)
    val numberOfRecessScreens = numberOfScreens(false)

    Timber.d("numberOfClassScreens: " + numberOfClassScreens)
    Timber.d("numberOfRecessScreens: " + numberOfRecessScreens)

    for (screenNumber in 0 until numberOfClassScreens) {
        // Ranges are counted per list, so class and recess pages each start at 0. With 25 apps the
        // last range is 24 to 36, past the list's end.
        val startInclusive = screenNumber * appsPerScreen
        val endExclusive = startInclusive + appsPerScreen
        Timber.d("For class screen index " + screenNumber + ", defining range: " + startInclusive + " - " + endExclusive)
        fragments += KidsModeAppsFragment.createClassApps(startInclusive.toInt() to endExclusive.toInt(), isOnboarding)
    }

    for (screenNumber in 0 until numberOfRecessScreens) {
        val startInclusive = screenNumber * appsPerScreen
        val endExclusive = startInclusive + appsPerScreen
        Timber.d("For recess screen index " + screenNumber + ", defining range: " + startInclusive + " - " + endExclusive)
        fragments += KidsModeAppsFragment.createRecessApps(startInclusive.toInt() to endExclusive.toInt(), isOnboarding)
    }

    val adapter = FragmentListStatePagerAdapter(fragments, fm)
    // Keeps up to 10 pages on each side of the current one alive instead of recreating them.
    pager.offscreenPageLimit = 10
    pager.adapter = adapter
    pager.adapter?.notifyDataSetChanged()
    dots.setupWithViewPager(pager)
    return adapter
}

/**
 * Returns the class count, then the recess count, as Long so the screen arithmetic above runs in
 * Long.
 */
private fun countApps(model: KidsModeViewModel) : Pair<Long, Long> {
    val numberOfClassApps = model.classes.size.toLong()
    val numberOfRecessApps = model.recesses.size.toLong()
    return numberOfClassApps to numberOfRecessApps
}
