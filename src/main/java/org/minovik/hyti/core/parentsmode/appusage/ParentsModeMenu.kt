/*
 * Hides its own view in onResume once both usage-stats access and overlay drawing are granted, so
 * the card updates each time the user comes back from settings. Its button opens
 * PermissionsIntroActivity.
 */
package org.minovik.hyti.core.parentsmode.appusage

import org.jetbrains.anko.find

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.permissions.PermissionService
import javax.inject.Inject

/**
 * Dashboard card that shows only while a permission kid's mode needs is missing, and leads to the
 * permissions screens.
 */
class ParentsModeMenu : Fragment() {

    @Inject lateinit var permissionService: PermissionService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectParentsModeMenu(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_parentsmode_menu, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.find<View>(R.id.buttonGrantPermissions).setOnClickListener {
            // No extras are set, so the intro shows the mode choice first and records the
            // tours-complete screen, as its defaults dictate.
            startActivity(Intent(requireContext(), PermissionsIntroActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Both must hold; usage access alone, for example, still leaves the card visible.
        val granted = permissionService.hasUsageStatsAccess && permissionService.canDrawOverlays
        view!!.visibility = if (granted) View.GONE else View.VISIBLE
    }
}
