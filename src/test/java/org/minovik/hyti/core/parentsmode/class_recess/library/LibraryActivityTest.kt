/*
 * Robolectric tests of the class-app library and its filters. openLibrary seeds Ann, eight years
 * old, and five apps with different types, price labels, categories and age lists, then opens the
 * library through the class and recess tab's FAB. shown lays out the library list and reads the
 * titles. showsAfterWait polls that list until the seeded titles match, because the list may fill
 * after a delay. filter opens the filter sheet from the toolbar menu, clicks labels in its first
 * three sections and applies them. The chip list at the top can also remove a single filter.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.waitFor
import org.minovik.hyti.crosscutting.persistence.model.App2
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryActivityTest {

    /**
     * The id comes from the lowercased label, for example "com.example.delta". The ages string
     * lists the suitable ages, separated by semicolons.
     */
    private fun app(label: String, type: String, model: String, category: String, ages: String) = App2().apply {
        id = "com.example." + label.toLowerCase()
        appType = type
        businessModelLabel = model
        this.category = category
        suitableAges = ages
        this.label = label
    }

    /**
     * A tall, exact layout makes every row of a short list bound, so
     * findViewHolderForAdapterPosition does not return null.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /**
     * Lays out the library list, then reads every row's title in adapter order.
     */
    private fun LibraryActivity.shown(): List<String> {
        val list = findViewById<RecyclerView>(R.id.libraryRecyclerView)
        list.layOut()
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.appTitle).text.toString()
        }
    }

    /** The seeded apps the list shows (the app's own catalogue may list more). */
    private fun LibraryActivity.showsAfterWait(expected: List<String>) {
        // Each poll assigns a fresh snapshot of the list. Only the five seeded labels are kept,
        // and their order must match expected exactly.
        var seen = emptyList<String>()
        waitFor("the library list $expected") {
            seen = shown().filter { it in listOf("Alpha", "Beta", "Delta", "Gamma", "Omega") }
            seen == expected
        }
    }

    private fun LibraryActivity.filter(vararg labels: String) {
        // Opens the filter sheet by passing the toolbar's filter item to the activity's menu
        // handler, as a menu tap would.
        onOptionsItemSelected(findViewById<Toolbar>(R.id.libraryToolbar).menu.findItem(R.id.libraryMenuFilter)); idle()
        val sections = findViewById<RecyclerView>(R.id.filtersRecyclerView)
        sections.layOut()
        // Only the first three filter sections are searched. A label that appears in none of them
        // makes first() throw.
        val views = (0 until 3).map { sections.findViewHolderForAdapterPosition(it)!!.itemView }
        labels.forEach { label ->
            views.flatMap { it.descendants() }.first { it is TextView && it.text.toString() == label }.performClick()
        }
        // The chosen filters take effect only when applied.
        findViewById<View>(R.id.buttonApply).performClick(); idle()
    }

    @Test
    fun removingTheFreeChipKeepsTheKidsAgeGroup() {
        val library = openLibrary()
        // Under the default filters, Alpha and Delta are shown.
        library.showsAfterWait(listOf("Alpha", "Delta"))

        // filterRecyclerView holds the chips for the active filters. It is a different list from
        // the filters sheet's filtersRecyclerView.
        val chips = library.findViewById<RecyclerView>(R.id.filterRecyclerView)
        chips.layOut()
        (0 until chips.adapter!!.itemCount).map { chips.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { it.findViewById<TextView>(R.id.filterLabel).text == "Free - No Ads" }.performClick(); idle()
        // Beta returns once the no-ads chip is gone. Gamma, which suits ages 3 and 4, stays out,
        // so the age filter is kept.
        library.showsAfterWait(listOf("Alpha", "Beta", "Delta"))
    }

    /**
     * Lists a view and all views below it, depth first, with each group before its children.
     */
    private fun View.descendants(): List<View> =
            if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).descendants() } else listOf(this)

    /** Parents mode's library for class apps, with five seeded apps, for Ann, 8 years old. */
    private fun openLibrary(): LibraryActivity {
        // The seeded kid is Ann. The KDoc above gives her age as 8, which the default filter uses.
        seed("Ann")
        store.withRealm { realm ->
            realm.executeTransaction {
                realm.copyToRealm(app("Alpha", "Class", "Free - No Ads", "Education", " 8; 9;"))
                realm.copyToRealm(app("Beta", "Class", "Free - Ads", "Education", " 8;"))
                realm.copyToRealm(app("Delta", "Class", "Free - No Ads", "Games", " 9;"))
                realm.copyToRealm(app("Gamma", "Class", "Free - No Ads", "Education", " 3; 4;"))
                realm.copyToRealm(app("Omega", "Recess", "Free - No Ads", "Education", " 8;"))
            }
        }
        val parents = enter()
        parents.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select(); idle()
        // The FAB opens its menu, a second tap opens the library for class apps.
        repeat(2) { parents.findViewById<View>(R.id.classRecessFAB).performClick(); idle() }
        // Returns the library activity that the second FAB tap started.
        return AppHost.follow(parents) as LibraryActivity
    }

    /**
     * Each filter call adds to the filters already set, so the checks build on one another.
     */
    @Test
    fun ageFreePaidAndCategoryFiltersNarrowTheList() {
        val library = openLibrary()

        // By default: the kid's age group (8 years: 8 and up) and free without ads.
        library.showsAfterWait(listOf("Alpha", "Delta"))
        // Adding Education drops Delta, which is a Games app.
        library.filter("Education")
        library.showsAfterWait(listOf("Alpha"))
        // Adding the with-ads price label widens the price filter, so Beta, an Education app with
        // ads, joins Alpha.
        library.filter("Free - Ads")
        library.showsAfterWait(listOf("Alpha", "Beta"))
        // Choosing the 2 to 4 age group leaves only Gamma. It is the one class app for ages 3 and
        // 4 that still matches Education and the price filters. Omega is left out as a recess app.
        library.filter(library.getString(R.string.library_filter_age_2_4))
        library.showsAfterWait(listOf("Gamma"))
    }
}
