/*
 * Runs the kids-mode tour as a ViewPager of four fragments with dot indicators. Opening the
 * activity marks the tour as seen in the stored Settings. A tap anywhere on the pager moves to the
 * next page, and a tap on the last page hands control to OnboardingRouter. Each page, when first
 * shown, reports one analytics screen, de-duplicated through shownScreens. Back presses are
 * ignored.
 */
package org.minovik.hyti.core.onboarding.e_tour

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_tour.*
import org.minovik.hyti.R
import org.minovik.hyti.core.FragmentListPagerAdapter
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class TourActivity : BaseActivity() {

  init {
    // Runs in the initializer, so the flag is set before onCreate and any other lifecycle call.
    setTrackingEnabled(false)
  }

  private lateinit var tourViewModel: TourViewModel
  private lateinit var pagerAdapter: FragmentListPagerAdapter

  @Inject
  lateinit var mainRealm: RealmRepository

  @Inject
  lateinit var onboardingNavigationService: OnboardingRouter

  /**
   * Screens already reported by this activity instance, so each event is tracked at most once even
   * when the user pages back and forth.
   */
  private val shownScreens = mutableListOf<AnalyticsEvent>()

  override fun attachBaseContext(newBase: Context) {
    // The Calligraphy wrapper must be applied here, before any layout is inflated, for its font
    // handling to reach the views.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
  }

  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)

    applyOrientationFromResources()

    // Injection must come before markTourSeen, which uses mainRealm.
    App.COMPONENT.injectTourActivity(this)

    // Marks the tour seen as soon as it opens, whether or not the user finishes it.
    markTourSeen()

    tourViewModel = ViewModelProviders.of(this).get(TourViewModel::class.java)

    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

    val classTourFragment = ClassTourFragment()
    val recessTourFragment = RecessTourFragment()
    val explanationTourFragment = ExplanationTourFragment()
    val carrotsTourFragment = CarrotsTourFragment()

    pagerAdapter = FragmentListPagerAdapter(
        listOf(
            classTourFragment,
            recessTourFragment,
            explanationTourFragment,
            carrotsTourFragment),
        supportFragmentManager)

    // The layout must be set before the synthetic viewPager and tabLayoutDots references below are
    // used.
    setContentView(R.layout.activity_tour)

    viewPager.adapter = pagerAdapter
    tabLayoutDots.setupWithViewPager(viewPager)
    viewPager.setOnTouchListener(object : View.OnTouchListener {

      private var x = 0f
      private var y = 0f
      // A press counts as a tap only if it moves less than 50 px on both axes.
      private val threshold = 50f

      override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (event.action) {
          MotionEvent.ACTION_DOWN -> {
            x = event.x
            y = event.y
            true
          }
          MotionEvent.ACTION_UP -> {
            // Example: down at (100, 200) and up at (130, 240) differ by 30 and 40, so it is a
            // tap; up at (180, 200) differs by 80 in x, so it is not and false is returned.
            val isCoordinateMatchX = x + threshold > event.x && x - threshold < event.x
            val isCoordinateMatchY = y + threshold > event.y && y - threshold < event.y
            if (isCoordinateMatchX && isCoordinateMatchY) {
              if (isFinalStepShowing()) finishOnboarding()
              else {
                // The first apply increments the page index; the second calls setCurrentItem on
                // that new index with smooth scrolling.
                viewPager.apply { currentItem++ }.apply { setCurrentItem(currentItem, true) }
              }
              true
            } else {
              false
            }
          }
          else -> false
        }
      }
    })

    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

      override fun onPageScrollStateChanged(state: Int) = Unit
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
      override fun onPageSelected(position: Int) {
        // Positions map one-to-one onto the four tour pages; any other position throws.
        showScreen(when (position) {
          0 -> AnalyticsEvent.ONBOARDING_410_KIDS_MODE_TOUR_CLASS_APPS
          1 -> AnalyticsEvent.ONBOARDING_420_KIDS_MODE_TOUR_RECESS_APPS
          2 -> AnalyticsEvent.ONBOARDING_430_KIDS_MODE_TOUR_CARROTS_1
          3 -> AnalyticsEvent.ONBOARDING_440_KIDS_MODE_TOUR_CARROTS_2
          else -> throw IllegalArgumentException("Invalid tour step")
        })
      }
    })

    // The first page is reported here because onPageSelected does not fire for the page shown at
    // start.
    showScreen(AnalyticsEvent.ONBOARDING_410_KIDS_MODE_TOUR_CLASS_APPS)
  }

  override fun onBackPressed() {
    // Don't allow
  }

  fun showScreen(screen: AnalyticsEvent) {
    if (!shownScreens.contains(screen)) {
      shownScreens.add(screen)
      analyticsService.trackScreen(this, screen)
    }
  }

  fun finishOnboarding(skipAvailableLimitStep: Boolean = true) {
    onboardingNavigationService.navigateOnboarding(this)
  }

  private fun markTourSeen() {
    // Updates the first Settings row inside a transaction; if no row exists, nothing is written.
    mainRealm.withRealm { realm ->
      realm.executeTransaction {
        realm.where(Settings::class.java)
            .findFirst()
            ?.let {
              it.tourState = Settings.Tour.KIDS_MODE_TOUR.name
            }
      }
    }
  }

  /**
   * The fragment is looked up under a tag built from the pager id and the current index; the last
   * step is detected when that fragment is a CarrotsTourFragment.
   */
  private fun isFinalStepShowing(): Boolean = supportFragmentManager.findFragmentByTag(
      "android:switcher:" + R.id.viewPager + ":" + viewPager.currentItem) is CarrotsTourFragment
}
