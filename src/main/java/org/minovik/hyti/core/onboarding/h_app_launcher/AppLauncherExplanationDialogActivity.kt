/*
 * Shows a static explanation page inside the generic layout, under a toolbar titled with the
 * learn-more string and fitted with a close icon that ends the activity.
 */
package org.minovik.hyti.core.onboarding.h_app_launcher

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import kotlinx.android.synthetic.main.activity_generic.*
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseActivity

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class AppLauncherExplanationDialogActivity : BaseActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic)
        toolbar.title = getString(R.string.grantpermissions_learn_more)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.almost_white))
        toolbar.setTitleTextAppearance(this, R.style.BariolBold)
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar having just installed the toolbar. The up indicator
        // becomes a close icon, and onSupportNavigateUp finishes instead of navigating to a
        // parent.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        }
        // Inflates against the content root's first child so layout params resolve, but
        // attachToRoot is false, so the view is added to fragmentContainer instead.
        fragmentContainer.addView(layoutInflater.inflate(R.layout.layout_app_launcher_explanation_dialog, findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup, false))
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

}
