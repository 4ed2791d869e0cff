package org.minovik.hyti.core.onboarding.f_permissions

import android.content.res.ColorStateList
import android.os.Bundle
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
import uk.co.a.a.e
import uk.co.a.a.f

class LearnMoreFragment : BaseFragment() {
    private lateinit var showcase: f

    companion object LearnMoreFactory {
        val TITLE = "title"
        val explanationKey = "explanation"
        val mainColorKey = "main color"
        val switchTrackKey = "switch track"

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

        val mainColor = android.support.v4.a.a_2.d(activity!!, bundle.getInt(mainColorKey))
        val switchTrackColor = android.support.v4.a.a_2.d(activity!!, bundle.getInt(switchTrackKey))

        val toolbar = view.findViewById<Toolbar>(R.id.learnMoreToolbar)
        toolbar.backgroundColor = mainColor
        activity!!.setActionBar(toolbar)
        activity!!.actionBar!!.setDisplayHomeAsUpEnabled(true)
        activity!!.actionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        activity!!.actionBar!!.title = getString(R.string.grantpermissions_learn_more)
        view.findViewById<TextView>(R.id.learnMoreTitle).setTextColor(mainColor)
        view.findViewById<TextView>(R.id.learnMoreExplanation).setTextColor(mainColor)

        val switchView = view.findViewById<Switch>(R.id.learnMoreSwitch)
        applyTint(mainColor, switchTrackColor, switchView)

        showcase = f.a_2(activity)
                .cC(switchView)
                .ov(mainColor.withAlpha(51))
                .ot(bundle.getInt(explanationKey))
                .ou(bundle.getInt(TITLE))
                .ox(mainColor)
                .ow(mainColor)
                .dK(true)
                .b(object : e {
                    override fun a(materialView: f) {
                    }

                    override fun b(s: f) {
                        activity!!.supportFragmentManager.popBackStack()
                    }
                })
                .aHa()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        showcase.aGW()
    }

    private fun applyTint(mainColor: Int, switchTrackColor: Int, switchView: Switch) {
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked), // unchecked
                intArrayOf(android.R.attr.state_checked)  // checked
        )

        val thumbColors = intArrayOf(
                mainColor,
                mainColor
        )
        val trackColors = intArrayOf(
                switchTrackColor,
                switchTrackColor
        )

        android.support.v4.b.a.a_2.a(android.support.v4.b.a.a_2.h(switchView.trackDrawable), ColorStateList(states, trackColors))
        android.support.v4.b.a.a_2.a(android.support.v4.b.a.a_2.h(switchView.thumbDrawable), ColorStateList(states, thumbColors))
    }
}
