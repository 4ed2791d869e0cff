/*
 * Explains a permission on a screen tinted with caller-supplied colors, under a showcase overlay
 * that spotlights a sample switch. newInstance stores two color resource ids and two string
 * resource ids as arguments. onCreateView resolves the colors, makes the toolbar the activity's
 * action bar, tints the switch and shows the overlay. Tapping the overlay pops the back stack to
 * close the screen, and onDestroy hides the overlay.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.withAlpha
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import uk.co.deanwild.materialshowcaseview.IShowcaseListener
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

class LearnMoreFragment : BaseFragment() {
    /**
     * Assigned in every onCreateView; onDestroy hides it, so the view must have been created by
     * then.
     */
    private lateinit var showcase: MaterialShowcaseView

    /**
     * Argument keys; every value stored under them is a resource id, not a resolved color or text.
     */
    companion object LearnMoreFactory {
        val TITLE = "title"
        val explanationKey = "explanation"
        val mainColorKey = "main color"
        val switchTrackKey = "switch track"

        /**
         * Build through this factory: onCreateView force-unwraps arguments, so a fragment made
         * with the bare constructor throws.
         */
        fun newInstance(mainColor: Int, switchTrackColor: Int, explanationRes: Int, titleRes: Int) = Bundle().also {
            it.putInt(mainColorKey, mainColor)
            it.putInt(switchTrackKey, switchTrackColor)
            it.putInt(explanationKey, explanationRes)
            it.putInt(TITLE, titleRes)
        }.let {
            LearnMoreFragment().also { consumer -> consumer.arguments = it }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = arguments!!
        val view = inflater.inflate(R.layout.fragment_learn_more, container, false)

        // The stored ids become ARGB ints only here; a missing key reads as 0, which is not a
        // valid resource id.
        val mainColor = ContextCompat.getColor(activity!!, bundle.getInt(mainColorKey))
        val switchTrackColor = ContextCompat.getColor(activity!!, bundle.getInt(switchTrackKey))

        val toolbar = view.findViewById<Toolbar>(R.id.learnMoreToolbar)!!
        toolbar.backgroundColor = mainColor
        activity!!.setActionBar(toolbar)
        // The actionBar calls rely on the toolbar having just been installed as the action bar.
        activity!!.actionBar!!.setDisplayHomeAsUpEnabled(true)
        activity!!.actionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        activity!!.actionBar!!.title = getString(R.string.grantpermissions_learn_more)
        view.findViewById<TextView>(R.id.learnMoreTitle)!!.setTextColor(mainColor)
        view.findViewById<TextView>(R.id.learnMoreExplanation)!!.setTextColor(mainColor)

        val switchView = view.findViewById<Switch>(R.id.learnMoreSwitch)!!
        applyTint(mainColor, switchTrackColor, switchView)

        // Mask alpha 51 of 255 makes the overlay about 20% opaque in the main color.
        showcase = MaterialShowcaseView.Builder(activity!!)
                .setTarget(switchView)
                .setMaskColour(mainColor.withAlpha(51))
                .setContentText(bundle.getInt(explanationKey))
                .setTitleText(bundle.getInt(TITLE))
                .setTitleTextColor(mainColor)
                .setContentTextColor(mainColor)
                .setDismissOnTouch(true)
                .setListener(object : IShowcaseListener {
                    override fun onShowcaseDisplayed(materialView: MaterialShowcaseView) {
                    }

                    // Any touch dismisses the overlay, and dismissal pops the top back stack
                    // entry, closing this screen.
                    override fun onShowcaseDismissed(s: MaterialShowcaseView) {
                        activity!!.supportFragmentManager.popBackStack()
                    }
                })
                .show()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The overlay was built on the activity rather than on this fragment's view, so it is
        // hidden here explicitly.
        showcase.hide()
    }

    private fun applyTint(mainColor: Int, switchTrackColor: Int, switchView: Switch) {
        // A leading minus means the state is absent; rows pair by index with the color arrays, so
        // row 0 is unchecked and row 1 is checked.
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked), // unchecked
                intArrayOf(android.R.attr.state_checked)  // checked
        )

        // Both entries are equal, so thumb and track keep one tint whether the switch is on or
        // off.
        val thumbColors = intArrayOf(
                mainColor,
                mainColor
        )
        val trackColors = intArrayOf(
                switchTrackColor,
                switchTrackColor
        )

        DrawableCompat.setTintList(DrawableCompat.wrap(switchView.trackDrawable), ColorStateList(states, trackColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(switchView.thumbDrawable), ColorStateList(states, thumbColors))
    }
}
