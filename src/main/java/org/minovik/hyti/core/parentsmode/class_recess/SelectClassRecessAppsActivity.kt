/*
 * Hosts the class or recess app picker in editing mode, as chosen by the ARG_MODE extra. onCreate
 * tints and titles the toolbar, then replaces the container's content with the matching fragment.
 * Back presses are ignored, the up button finishes without setting a result, and proceed reports
 * RESULT_OK.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.jetbrains.anko.find

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class SelectClassRecessAppsActivity : BaseActivity() {

	/**
	 * This is read from the intent on every access. It throws if the extra is missing or is not a
	 * Mode name.
	 */
	private val mode
		get() = Mode.valueOf(intent.getStringExtra(ARG_MODE)!!)

	override fun onBackPressed() {}

	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_generic)

		val primary = ContextCompat.getColor(this, R.color.primary)
		// Uses the COLOR int extra when present, otherwise the primary color.
		find<Toolbar>(R.id.toolbar).setBackgroundColor(intent?.getIntExtra("COLOR", primary) ?: primary)
		find<Toolbar>(R.id.toolbar).title = "Select ${if (mode == Mode.CLASS) "Class" else "Recess"} apps"
		setSupportActionBar(find(R.id.toolbar))
		val actionBar = supportActionBar!!
		actionBar.setDisplayHomeAsUpEnabled(true)
		actionBar.setDisplayShowHomeEnabled(true)
		actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)

		supportFragmentManager.beginTransaction()
			.replace(R.id.fragmentContainer, when (mode) {
				Mode.CLASS -> SelectClassRecessAppsFragment.newClass(editing = true)
				Mode.RECESS -> SelectClassRecessAppsFragment.newRecess(editing = true)
			})
			.commit()
	}

	override fun onSupportNavigateUp(): Boolean {
		finish()
		return true
	}

	fun proceed() {
		setResult(Activity.RESULT_OK)
		finish()
	}

	enum class Mode { CLASS, RECESS }

	companion object {
		private const val ARG_MODE = "ARG_MODE"
	}
}
