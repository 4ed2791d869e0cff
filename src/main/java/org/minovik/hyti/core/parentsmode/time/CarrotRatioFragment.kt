/*
 * Shows a time-settings screen with the current daily allowance, daily time windows and carrot
 * ratio read from the stored Session, and opens an editing activity for each one. The accent color
 * comes from the fragment arguments, tints the warning switch and is passed to each editor under
 * colorKey. Dependencies are injected in onCreate, before the view exists. refresh runs on every
 * onResume, so values changed in the launched activities show once the user comes back.
 */
package org.minovik.hyti.core.parentsmode.time

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_edit_timesettings.*
import org.threeten.bp.Duration
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.appusage.formatDuration
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session

class CarrotRatioFragment : BaseFragment() {
    private var color = 0

    @Inject
    lateinit var mainRealm: RealmRepository

    companion object {
        val colorKey = "color"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tour mode turns analytics tracking off. The arguments must be set here, or the !!
        // throws.
        if (arguments!!.getBoolean("ARG_TOUR_MODE", false)) {
            setTrackingEnabled(false)
        }
        App.COMPONENT.injectCarrotRatioFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_timesettings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bundle.getInt gives 0 for a missing key, so the blue default is used only when there are
        // no arguments at all.
        color = arguments?.getInt(colorKey) ?: ContextCompat.getColor(context!!, R.color.blue)

        switchTimeWarning.tintSwitch(color)

        settingDailyTimeAllowance
            .setOnClickListener {
                val intent = Intent(activity, SetDailyMaxTimeActivity::class.java)
                intent.putExtra(colorKey, color)
                startActivity(intent)
            }

        settingDailyTimeFrame
            .setOnClickListener {
                val intent = Intent(activity, SetDailyTimeFramesActivity::class.java)
                intent.putExtra(colorKey, color)
                startActivity(intent)
            }

        settingCarrotRatio
            .setOnClickListener {
                val intent = Intent(activity, SetCarrotRatioActivity::class.java)
                intent.putExtra(colorKey, color)
                startActivity(intent)
            }
    }

    override fun onResume() {
        super.onResume()

        refresh()
    }

    @SuppressLint("SetTextI18n")
    private fun refresh() {
        mainRealm.withRealm {
            // findFirst()!! throws if no Session is stored, and only the first Session is read.
            val session = it.where(Session::class.java).findFirst()!!

            // schedule.duration is read as minutes: 90 becomes a Duration of 90 minutes, which
            // formatDuration renders with the given singular and plural unit labels.
            settingDailyTimeAllowanceCurrentValue.text =
                Duration.ofMinutes(
                    session
                        .kid
                        .schedule
                        .duration
                ).formatDuration(
                    "Hour" to "Hours",
                    "Minute" to "Minutes"
                )

            // Each window becomes one line, built from its start and end hour and minute. An empty
            // window list yields an empty string.
            settingDailyTimeFrameCurrentValue.text = session
                .kid
                .schedule
                .windows
                .joinToString("\n") { frame ->
                    getString(
                        R.string.daily_time_frame_format,
                        frame.startHour,
                        frame.startMinute,
                        frame.endHour,
                        frame.endMinute
                    )
                }

            val carrotRatio = session.kid.getRecessRatio()

            // A carrotsPerMs of zero shows the all-off label whatever the ratio is. Otherwise the
            // ratio is bucketed: 0.5 fails the 0.34 check, passes the 0.66 one and shows the
            // medium label.
            settingCarrotRatioCurrentValue.text = getString(
                when {
                    session.kid.carrotsPerMs == .0 -> R.string.all_off
                    carrotRatio <= .34 -> R.string.carrot_ratio_low_label
                    carrotRatio <= .66 -> R.string.carrot_ratio_medium_label
                    else -> R.string.carrot_ratio_high_label
                }
            )
        }
    }

    /**
     * ColorStateList picks the first state set that matches, so disabled is tested before checked,
     * and the empty set is the default. The thumb is half-transparent when disabled, full tint
     * when on and light gray when off. The track is half-transparent both when disabled and when
     * on.
     */
    private fun SwitchCompat.tintSwitch(tintColor: Int) {
        val trackDisabledColor = ContextCompat.getColor(context, R.color.light_gray)
        val startShadow = withAlpha(tintColor, 0.5f)
        val endShadow = withAlpha(tintColor, 0.5f)

        this.thumbTintList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(startShadow, tintColor, trackDisabledColor)
        )
        this.trackTintList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(startShadow, endShadow, trackDisabledColor)
        )
    }

    /**
     * Replaces the alpha byte and keeps the RGB bits. A fraction of 0.5 gives 127.5, which
     * truncates to 127 (0x7F), so 0xFF112233 becomes 0x7F112233.
     */
    private fun withAlpha(color: Int, fraction: Float): Int {
        val alpha = fraction * 255f

        return (alpha.toInt() shl 24) or (color and 0x00FFFFFF)
    }
}
