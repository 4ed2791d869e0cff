/*
 * Lets the user set the daily time limit for the profile of the current session. On creation it
 * injects its dependencies and colors the screen from an optional extra. It then feeds the
 * picker's changes and the submit clicks into TimeLimitDialogue, and reacts to the resulting
 * sinks: one toggles the button, the other saves the duration and closes the screen. The picker is
 * then preset to the stored limit.
 */
package org.minovik.hyti.core.parentsmode.time

import es.dmoral.toasty.Toasty

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.Toast
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_set_daily_time.*
import mobi.upod.timedurationpicker.TimeDurationPicker
import org.jetbrains.anko.textColor
import org.threeten.bp.Duration
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.overlay.AlphaConstants
import org.minovik.hyti.crosscutting.view.applyCustomFont
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class SetDailyMaxTimeActivity : BaseActivity() {

    companion object

    @Inject
    lateinit var mainRealm: RealmRepository

    @Inject
    lateinit var dialogue: TimeLimitDialogue

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        applyOrientationFromResources()
        // Injection has to come first, because getProfileName below uses mainRealm, and reading a
        // lateinit field before it is set throws.
        App.COMPONENT.injectSetDailyMaxTimeActivity(this)
        // The synthetic view properties used below only resolve once the layout is set.
        setContentView(R.layout.activity_set_daily_time)
        toolbar.applyCustomFont(applicationContext)
        description.text = getString(R.string.info_daily_time_allowance, getProfileName())
        var primaryColor = ContextCompat.getColor(this, R.color.primary)
        // A caller may pass a "color" int extra; without one, the primary resource color stays.
        intent?.also { primaryColor = it.getIntExtra("color", primaryColor) }
        toolbar.setBackgroundColor(primaryColor)
        buttonSubmit.textColor = primaryColor
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        }
        // TimeLimitDialogue decides how duration changes and clicks combine into the enable state
        // and the submitted duration.
        dialogue.toSinks(TimeLimitDialogue.Sources(timeDurationPicker.createDurationObservable(), buttonSubmit.clicks()))
            .let {
                // A disabled button stays visible but is dimmed to AlphaConstants.alpha.
                it.submitEnables.run { subscribe { enabled -> buttonSubmit.run { isEnabled = enabled; alpha = if (enabled) 1f else AlphaConstants.alpha } } }
                // The save runs before setResult and finish, so the new limit is already stored
                // when the caller gets RESULT_OK.
                it.submittedDuration.run { subscribe { duration -> mainRealm.withRealm(SaveMaxTimeAction(duration)); setResult(Activity.RESULT_OK); Toasty.info(this@SetDailyMaxTimeActivity, getString(R.string.time_settings_only_this_device), Toast.LENGTH_LONG).show(); finish() } }
            }
        // Converts the stored minutes to milliseconds for the picker, e.g. the 90-minute default
        // becomes 5,400,000.
        timeDurationPicker.setDuration(Duration.ofMinutes(mainRealm.withRealm(MaxTimeReader)).toMillis())
    }

    override fun onSupportNavigateUp(): Boolean {
        // Closes without calling setResult, so the caller gets the default cancelled result.
        finish()
        return true
    }

    /**
     * Observable.create is cold, so the listener is attached only when the dialogue's stream is
     * subscribed.
     */
    private fun TimeDurationPicker.createDurationObservable(): Observable<Long> = Observable.create(DurationPickerSource(this))

    private fun getProfileName() = mainRealm.withRealm(ProfileNameReader)
}
