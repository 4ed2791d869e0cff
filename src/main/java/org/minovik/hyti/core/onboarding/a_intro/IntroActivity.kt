/*
 * Runs the intro screen. onCreate seeds a session through UserSeeder. It then either hands off to
 * the router's skipOnboarding or inflates the layout with the dots and next button hidden. Each
 * onStart builds a video player, and the shared started flag picks the playlist. On the first
 * track load, a timer fades in the controls and attaches the four pages shortly before the clip
 * ends. A playback error attaches them at once instead. onStop releases the player, so every
 * onStart must create a new one.
 */
package org.minovik.hyti.core.onboarding.a_intro

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_intro.*

import org.minovik.hyti.R
import org.minovik.hyti.core.FragmentListPagerAdapter
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.view.fadeIn
import org.jetbrains.anko.textColor
import org.minovik.hyti.crosscutting.reminders.ReminderScheduler
import org.minovik.hyti.crosscutting.reminders.VideoAsset

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class IntroActivity : BaseActivity() {

    /**
     * Tracking is switched off at construction, before any lifecycle callback runs.
     */
    init {
        setTrackingEnabled(false)
    }

    /**
     * Wrapping the base context with Calligraphy lets the inflated views pick up its font
     * handling.
     */
    override fun attachBaseContext(newBase: Context) =
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))

    @Inject
    lateinit var mainRealm: RealmRepository
    @Inject
    lateinit var onboardingNavigationService: OnboardingRouter
    @Inject
    lateinit var videoPlayerService: ReminderScheduler
    private lateinit var pagerAdapter: FragmentListPagerAdapter
    /**
     * This stays false until the first onStart finishes. setupPlayer reads it before it is set, so
     * only the first start plays the popup clip.
     */
    private var started: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because seedUser and the router check below read lateinit
        // fields that would otherwise throw.
        App.COMPONENT.injectIntroActivity(this)


        seedUser()

        // On this branch no content view is set, so none of the layout's views are inflated.
        if (onboardingNavigationService.hasDeviceToken()) {
            onboardingNavigationService.skipOnboarding(this)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setContentView(R.layout.activity_intro)
            buttonNext.textColor = ContextCompat.getColor(applicationContext, R.color.orange)
            setupNextButton()
            setupPager()
            // The dots and next button stay invisible until setupPages fades them in.
            hideIndicators()
        }
    }

    private fun seedUser() {
        mainRealm.withRealm(UserSeeder)
    }

    private fun setupNextButton() {
        buttonNext.setOnClickListener({
            // With pageCount 4, a click on pages 0 to 2 smooth-scrolls to the next page. Only on
            // page 3 does it call navigateOnboarding.
            if (viewPager.currentItem < pageCount - 1) {
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            } else {
                onboardingNavigationService.navigateOnboarding(this)
            }
        })
    }

    private fun setupPager() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            public override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageScrollStateChanged(state: Int) { }

            // Every pager item must implement OnboardingAction, or this cast throws when its
            // page is selected.
            override fun onPageSelected(position: Int) {
                // The pagerAdapter is lateinit, and selection only happens after setupPages has
                // assigned it.
                updateNextColor(position)
                (pagerAdapter.getItem(position) as OnboardingAction).perform()
            }

            private fun updateNextColor(position: Int) {
                // Pages 0 and 1 are orange, page 2 green and page 3 yellow; any other index falls
                // back to orange.
                val color = when (position) {
                    0, 1 -> R.color.orange
                    2 -> R.color.green
                    3 -> R.color.yellow
                    else -> R.color.orange
                }
                buttonNext.textColor = ContextCompat.getColor(applicationContext, color)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        setupPlayer()
        started = true
    }

    private fun hideIndicators() {
        listOf(tabLayoutDots, buttonNext).forEach({ it.visibility = View.INVISIBLE })
    }

    private fun setupPlayer() {

        // On the first start the popup clip plays before the idle clip. A restart after onStop
        // plays only the idle clip.
        val playlist = when(started) {
            false -> listOf(
                    ReminderScheduler.PlaylistItem(VideoAsset.PopupVideo.toUri(), 1),
                    ReminderScheduler.PlaylistItem(VideoAsset.IdleVideo.toUri())
            )
            else -> listOf(
                    ReminderScheduler.PlaylistItem(VideoAsset.IdleVideo.toUri())
            )
        }

        playerView.player = videoPlayerService.createPlayer(ReminderScheduler.PlayerConfiguration(playlist))
        playerView.useController = false
        // Playback begins as soon as the player is ready, with no controller shown.
        playerView.player!!.playWhenReady = true
        playerView.player!!.addListener(object : NoOpPlayerListener() {
            private var firstLoad = true
            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                // firstLoad means only the first tracks change schedules the timer. Later changes,
                // such as moving on to the idle clip, are ignored. For example, a duration of 8000
                // ms fires the timer at 7500 ms. Math.abs keeps a 300 ms clip at a 200 ms delay
                // instead of a negative one.
                if (firstLoad) {
                    // Bring in the pages shortly before the video ends
                    Observable.timer(Math.abs(playerView.player!!.duration - 500), TimeUnit.MILLISECONDS)
                        .bindToLifecycle(playerView)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { setupPages() }
                }
                firstLoad = false
            }

            // A clip that can't be played brings the pages in at once, so the intro goes on.
            override fun onPlayerError(error: ExoPlaybackException) {
                // The same flag stops an error after the timer was scheduled from attaching the
                // pages twice.
                if (firstLoad) setupPages()
                firstLoad = false
            }
        })
    }

    /**
     * Each call builds new fragment instances and a new adapter, then binds the dots to the pager.
     */
    private fun setupPages() {
        showControls()
        val fragments = listOf(
                SplashFragment(),
                StepOneFragment(),
                IntroStepTwoFragment(),
                IntroStepThreeFragment()
        )
        // The adapter holds four fragments, matching pageCount, which the next button relies on.
        pagerAdapter = FragmentListPagerAdapter(fragments, supportFragmentManager)
        viewPager.adapter = pagerAdapter
        tabLayoutDots.setupWithViewPager(viewPager)
    }

    private fun showControls() {
        listOf(tabLayoutDots, buttonNext).forEach({ it.fadeIn() })
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    private fun releasePlayer() {
        // This needs a player created by onStart. Nulling it afterwards leaves the view empty
        // until the next setupPlayer.
        playerView.player!!.release()
        playerView.player = null
    }

    companion object {
        /**
         * This must equal the number of fragments built in setupPages.
         */
        private var pageCount = 4
    }


}
