/*
 * Runs a screen that manages apps for the class and recess modes. It hosts a child apps list and a
 * recommended-apps dialog, and a main FAB that expands into a two-option menu. onCreate injects
 * both children. onActivityCreated either reuses the restored children or adds the injected ones,
 * then registers itself as their listener and wires the FAB, overlay and menu buttons. Every
 * add-app action logs an AddAppEvent whose type comes from the shared view model's mode. The
 * fields isFabExpanded, fabBackgroundColor and fabColor carry the menu state between the click
 * handlers, expandFabMenu, collapseFabMenu and onTabColorChanged.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_parentsmode_classrecess.*
import org.jetbrains.anko.intentFor
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.class_recess.library.LibraryActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.analytics.events.AddAppEvent
import org.minovik.hyti.crosscutting.analytics.events.AddAppEvent.AppSource.GOOGLE_PLAY
import org.minovik.hyti.crosscutting.analytics.events.AddAppEvent.AppSource.LIBRARY
import org.minovik.hyti.crosscutting.analytics.events.AddAppEvent.AppSource.ON_DEVICE
import org.minovik.hyti.crosscutting.analytics.events.AddAppEvent.AppType.CLASS
import org.minovik.hyti.crosscutting.analytics.events.AddAppEvent.AppType.RECESS
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

class ClassRecessFragment : BaseFragment(),
  ClassRecessAppsFragment.AppsListener, ClassRecessAppsFragment.AppsSelectionListener,
  ClassRecessDialog.RecommendedAppsListener {

  private lateinit var viewModel: ClassRecessViewModel
  /**
   * Read from arguments; when true, tracking is disabled and the intro prompt is never shown.
   */
  private var tourMode: Boolean = false
  @Inject lateinit var classRecessAppsFragment: ClassRecessAppsFragment
  @Inject lateinit var installRecommendedAppsFragment: ClassRecessDialog
  /**
   * True between expandFabMenu and collapseFabMenu; decides whether a main FAB tap opens the
   * library or expands the menu.
   */
  private var isFabExpanded = false
  /**
   * Color saved before the FAB is recolored blue on expand, so collapse can restore it.
   */
  private var fabBackgroundColor: ColorStateList? = null
  /**
   * Last tab color resource, used as the intro prompt background; starts as green.
   */
  private var fabColor: Int = R.color.green

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The `!!` throws if the fragment was created without an arguments bundle.
    tourMode = arguments!!.getBoolean("ARG_TOUR_MODE", false)

    if (tourMode) setTrackingEnabled(false)

    // Fills the two @Inject fields; this must happen before onActivityCreated, which uses them.
    App.COMPONENT.injectInstallRecommendedAppsFragment(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.fragment_parentsmode_classrecess, container, false)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Scoped to the activity, so the mode and intro flag are shared with other fragments of that
    // activity and survive recreation.
    viewModel = ViewModelProviders.of(activity!!).get(ClassRecessViewModel::class.java)

    // After recreation, the fragment manager has already restored the child fragments, so the
    // listeners and later calls must target those restored instances, not fresh injected ones.
    if (savedInstanceState != null) {
      (childFragmentManager.findFragmentById(R.id.classRecessAppsFragmentContainer) as? ClassRecessAppsFragment)
        ?.let { classRecessAppsFragment = it }
      (childFragmentManager.findFragmentById(R.id.installRecommendedAppsFragment) as? ClassRecessDialog)
        ?.let { installRecommendedAppsFragment = it }
    }

    classRecessAppsFragment.setColorListener(this)
    classRecessAppsFragment.setModeListener(this)

    classRecessFAB.run {
      // The selection icon toggles on every tap. The first tap expands the menu; a tap while
      // expanded logs a LIBRARY event and opens LibraryActivity, and the menu stays expanded.
      setOnClickListener {
        toggleFabSelection()
        if (isFabExpanded) {
          analyticsService.logEvent(
            AddAppEvent(
              appType = when (viewModel.mode) {
                ClassRecessViewModel.Mode.CLASS -> CLASS
                ClassRecessViewModel.Mode.RECESS -> RECESS
              },
              appSource = LIBRARY
            )
          )
          startActivity(
            activity!!.intentFor<LibraryActivity>()
              .putExtra("ARG_APP_TYPE", (when (viewModel.mode) {
                ClassRecessViewModel.Mode.CLASS -> ActivityKind.CLASS
                ClassRecessViewModel.Mode.RECESS -> ActivityKind.RECESS
              }).name)
          )
        } else expandFabMenu()
        // The overlay is shown only while expanded, so a tap outside the menu reaches its collapse
        // handler.
        hiddenOverlay.visibility =
          if (isFabExpanded) View.VISIBLE else View.GONE
      }
    }

    // Adding the children only on first creation avoids stacking duplicates over the restored
    // ones.
    if (savedInstanceState == null) childFragmentManager.beginTransaction()
      .replace(R.id.classRecessAppsFragmentContainer, classRecessAppsFragment)
      .replace(R.id.installRecommendedAppsFragment, installRecommendedAppsFragment)
      .commit()

    // Initial value, taken once the FAB is laid out in the view.
    fabBackgroundColor = classRecessFAB.getBackgroundColor()

    // Reverses an expand in full: it collapses the menu, flips the icon back and hides the
    // overlay.
    hiddenOverlay.setOnClickListener {
      collapseFabMenu()
      toggleFabSelection()
      hiddenOverlay.visibility = View.GONE
    }

    googlePlayFab.setOnClickListener {
      analyticsService.logEvent(
        AddAppEvent(
          appType = when (viewModel.mode) {
            ClassRecessViewModel.Mode.CLASS -> CLASS
            ClassRecessViewModel.Mode.RECESS -> RECESS
          },
          appSource = GOOGLE_PLAY
        )
      )
      // The market scheme opens the Play Store app; if no activity handles it, the Play web page
      // is opened instead.
      try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://")))
      } catch (anfe: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/")))
      }
    }

    appsOnDeviceFab.setOnClickListener {
      analyticsService.logEvent(
        AddAppEvent(
          appType = when (viewModel.mode) {
            ClassRecessViewModel.Mode.CLASS -> CLASS
            ClassRecessViewModel.Mode.RECESS -> RECESS
          },
          appSource = ON_DEVICE
        )
      )
      // The target intent depends on the current mode, CLASS or otherwise RECESS.
      startActivity(if (viewModel.mode == ClassRecessViewModel.Mode.CLASS)
        AppsOnDeviceActivity.newIntentForClass(context!!)
      else
        AppsOnDeviceActivity.newIntentForRecess(context!!)
      )
    }

    // The view model flag is set right after showing, so the intro appears only once.
    if (viewModel.shouldShowIntro() && !tourMode) {
      showIntro()
      viewModel.setIntroShown(true)
    }
  }

  override fun onInstallCompleted() {
    classRecessAppsFragment.loadTab()
  }

  /**
   * Called by the apps fragment on tab change and by expandFabMenu with blue; either way it also
   * overwrites fabColor.
   */
  override fun onTabColorChanged(colorRes: Int) {
    fabColor = colorRes
    classRecessFAB.run {
      setBackgroundColor(ColorStateList.valueOf(
        ContextCompat.getColor(this@ClassRecessFragment.context!!, colorRes)
      ))
    }
  }

  /**
   * Keeps the recommended-apps dialog's app type in step with the apps fragment's mode.
   */
  override fun onModeChanged(mode: ActivityKind) =
    installRecommendedAppsFragment.updateAppType(mode)

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun showIntro() {
    // Fonts are loaded from assets each time the intro is shown.
    val secondaryTypeface = Typeface.createFromAsset(context!!.assets, "fonts/BrandonText-Regular.ttf")
    val primaryTypeface = Typeface.createFromAsset(context!!.assets, "fonts/BrandonText-Medium.ttf")
    // Points at the inner FAB of the custom view. Auto-dismiss is off, so the prompt stays until
    // it is tapped.
    MaterialTapTargetPrompt.Builder(activity!!)
      .setTarget(classRecessFAB.getFab())
      .setPrimaryText(R.string.library_intro_class)
      .setSecondaryText(R.string.library_intro_description)
      .setAutoDismiss(false)
      .setBackgroundColour(ContextCompat.getColor(context!!, fabColor))
      .setTextGravity(Gravity.END)
      .setMaxTextWidth(R.dimen.library_intro_text_width)
      .setPrimaryTextColour(ContextCompat.getColor(context!!, R.color.white))
      .setSecondaryTextColour(ContextCompat.getColor(context!!, R.color.white))
      .setPrimaryTextTypeface(primaryTypeface)
      .setSecondaryTextTypeface(secondaryTypeface)
      .setPrimaryTextSize(R.dimen.font_size_xxlarge)
      .setSecondaryTextSize(R.dimen.font_size_xlarge)
      .show()
  }

  /**
   * The new selection state picks the transition drawable: plus_to_book when selected,
   * book_to_plus when not. It is started only if it is Animatable.
   */
  private fun toggleFabSelection() {
    classRecessFAB.isSelected =
        !classRecessFAB.isSelected
    classRecessFAB.setImageResource(
      if (classRecessFAB.isSelected)
        R.drawable.plus_to_book
      else
        R.drawable.book_to_plus
    )
    val drawable = classRecessFAB.getDrawable()
    if (drawable is Animatable) drawable.start()
  }

  private fun expandFabMenu() {
    isFabExpanded = true
    // Must be saved before onTabColorChanged(blue) below, or collapse would restore blue.
    fabBackgroundColor = classRecessFAB.getBackgroundColor()
    onTabColorChanged(R.color.blue)
    classRecessFAB.animateLabel(true)
    with(googlePlayFab) {
      visibility = View.VISIBLE
    }
    with(appsOnDeviceFab) {
      visibility = View.VISIBLE
    }
    // One 100 ms fade-in instance is shared by both buttons so they appear together.
    val animation = AlphaAnimation(0f, 1f)
    animation.interpolator = DecelerateInterpolator()
    animation.duration = 100
    googlePlayFab.startAnimation(animation)
    appsOnDeviceFab.startAnimation(animation)
    // Negative translations move the buttons up, with Google Play stacked above the apps-on-device
    // button.
    googlePlayFab.animate()
      .translationY(-resources.getDimension(R.dimen.fab_position_100))
    appsOnDeviceFab.animate()
      .translationY(-resources.getDimension(R.dimen.fab_position_55))
  }

  private fun collapseFabMenu() {
    isFabExpanded = false
    // Restores the color saved at expand; fabColor keeps the blue value.
    classRecessFAB.setBackgroundColor(fabBackgroundColor)
    classRecessFAB.animateLabel(false)
    with(googlePlayFab) {
      visibility = View.GONE
    }
    with(appsOnDeviceFab) {
      visibility = View.GONE
    }
    // Fade-out lasts 200 ms. The translations return both buttons to their resting position under
    // the main FAB.
    val animation = AlphaAnimation(1f, 0f)
    animation.interpolator = AccelerateInterpolator()
    animation.duration = 200
    googlePlayFab.startAnimation(animation)
    appsOnDeviceFab.startAnimation(animation)
    googlePlayFab.animate().translationY(0f)
    appsOnDeviceFab.animate().translationY(0f)
  }
}
