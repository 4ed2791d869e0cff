/*
 * Lets a parent pick a carrot ratio from a list and save it. The kid's recess ratio is read from
 * the first Realm `Session` into the view model's `selectedRatio` LiveData. Each new value enables
 * the submit button and repaints the visible rows so the matching ratio is checked. The adapter is
 * built from the same view model. Submit saves through the view model and closes the screen, and a
 * 200 ms timer re-reads the stored ratio because rows may not be laid out when the first value
 * arrives.
 */
package org.minovik.hyti.core.parentsmode.time

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_set_carrotratio.*
import org.jetbrains.anko.textColor
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.view.applyCustomFont
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class SetCarrotRatioActivity : BaseActivity() {

    /**
     * These are lazy because the activity's resources cannot be read until a base context is
     * attached.
     */
    private val uncheckedColor by lazy { ContextCompat.getColor(this, R.color.dark_gray) }
    private val checkedColor by lazy { ContextCompat.getColor(this, R.color.blue) }

    private lateinit var viewModel : CarrotRatioViewModel

    @Inject
    lateinit var mainRealm: RealmRepository

    private lateinit var adapter: CarrotRatioAdapter

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before `shouldShowTour` and the Realm reads, which use `mainRealm`;
        // an unset lateinit would throw.
        App.COMPONENT.injectSetCarrotRatioActivity(this)

        if(shouldShowTour()) {
            setScreen(AnalyticsEvent.ONBOARDING_370_PARENTS_MODE_TOUR_SET_CARROT_RATIO)
        }

        viewModel = ViewModelProviders.of(this).get(CarrotRatioViewModel::class.java)
        viewModel.init()
        // LiveData only delivers once the activity is started, so this runs after `setContentView`
        // and can safely touch the synthetic views.
        viewModel.selectedRatio.observe(this, Observer<Float> { ratio ->
            val selectedRatio = requireNotNull(ratio)
            buttonSubmit.apply {
                isEnabled = true
                isClickable = true
                alpha = 1f
            }
            updateRatioItems(selectedRatio)
        })
        // `findFirst()!!` throws if no `Session` is stored. The ratio is widened to Float to match
        // the LiveData type.
        viewModel.selectedRatio.value = mainRealm.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.kid.getRecessRatio().toFloat()
        }

        setContentView(R.layout.activity_set_carrotratio)

        toolbar.applyCustomFont(applicationContext)

        var primaryColor = ContextCompat.getColor(this, R.color.primary)
        // A `color` extra, when present, overrides the default primary color for both the toolbar
        // and the submit text.
        intent?.let {
            primaryColor = it.getIntExtra("color", primaryColor)
        }
        toolbar.setBackgroundColor(primaryColor)
        buttonSubmit.textColor = primaryColor

        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        }

        val layoutManager = LinearLayoutManager(this)
        adapter = CarrotRatioAdapter(viewModel)

        recyclerView.apply {
            this.layoutManager = layoutManager
            this.adapter = this@SetCarrotRatioActivity.adapter
            addItemDecoration(DividerItemDecoration(this.context, layoutManager.orientation))
        }

        // The button starts disabled at half opacity. Because the observer fires later, its first
        // emission re-enables the button rather than being undone here.
        buttonSubmit.apply {
            isEnabled = false
            isClickable = false
            alpha = 0.5f
            setOnClickListener {
                viewModel.saveCarrotRatio()
                finish()
            }
        }

        // Read the stored ratio again after a short delay
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    viewModel.selectedRatio.value = mainRealm.withRealm { realm ->
                        realm.where(Session::class.java).findFirst()!!.kid.getRecessRatio().toFloat()
                    }
                }
    }

    /**
     * Up closes the screen without calling `saveCarrotRatio`.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true

    }

    private fun updateRatioItems(selectedRatio: Float) {
        // Only rows the layout manager currently holds are repainted; positions without a view
        // return null and are skipped. A row counts as selected when its entry widened to Float
        // equals the value exactly, so a stored 2 matches an entry of 2 as 2.0f.
        for (i in 0..(adapter.getItemCount() - 1)) {
            val v = recyclerView.layoutManager?.findViewByPosition(i)

            if (null != v) {
                if (viewModel.carrotRatios[i].toFloat() == selectedRatio) {
                    v.findViewById<TextView>(R.id.ratioLabelTextView).textColor = ContextCompat.getColor(this, R.color.blue)
                    v.findViewById<ImageView>(R.id.checkImage).setImageResource(R.drawable.ic_radio_button_checked_black_24dp)
                    v.findViewById<ImageView>(R.id.checkImage).setColorFilter(checkedColor, PorterDuff.Mode.SRC_IN)
                    v.findViewById<TextView>(R.id.ratioDescription1TextView).visibility = View.VISIBLE

                } else {
                    v.findViewById<TextView>(R.id.ratioLabelTextView).textColor = ContextCompat.getColor(this, R.color.dark_gray)
                    v.findViewById<ImageView>(R.id.checkImage).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    v.findViewById<ImageView>(R.id.checkImage).setColorFilter(uncheckedColor, PorterDuff.Mode.SRC_IN)
                    v.findViewById<TextView>(R.id.ratioDescription1TextView).visibility = View.GONE
                }
            }
        }
    }

    /**
     * The tour is shown when the first `Settings` record has no `lastLaunchTime` or has any
     * non-null `tourState`. `findFirst()!!` throws when no `Settings` record exists.
     */
    private fun shouldShowTour() = mainRealm.withRealm { realm ->
        realm.where(Settings::class.java).findFirst()!!.run {
            lastLaunchTime == null || tourState?.let { true } ?: false
        }
    }

    companion object
}
