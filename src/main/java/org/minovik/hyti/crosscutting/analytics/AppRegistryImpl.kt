/*
 * Resolves which analytics screen event an activity or fragment stands for, using one fixed table
 * keyed by the component's runtime class. The table lives in the companion object, so it is built
 * once and shared by every instance. Both lookup methods read the same table the same way. A class
 * that is absent from the table yields null rather than a default event.
 */
package org.minovik.hyti.crosscutting.analytics

import android.app.Activity
import android.support.v4.app.Fragment
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivity
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.ParentsOnlyConfirmActivity
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivity
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceQRActivity
import org.minovik.hyti.core.onboarding.a_intro.IntroStepThreeFragment
import org.minovik.hyti.core.onboarding.a_intro.IntroStepTwoFragment
import org.minovik.hyti.core.onboarding.a_intro.SelectRoleActivity
import org.minovik.hyti.core.onboarding.a_intro.SplashFragment
import org.minovik.hyti.core.onboarding.a_intro.StepOneFragment
import org.minovik.hyti.core.onboarding.c_dailytime.SetDailyMaxTimeDuringOnboardingActivity
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectIntroFragment
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsHelper
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.RecommendationsFragment
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.TimeGuaranteeFragment
import org.minovik.hyti.core.onboarding.f_permissions.ModeChoiceFragment
import org.minovik.hyti.core.onboarding.f_permissions.NotReadyFragment
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroFragment
import org.minovik.hyti.core.onboarding.f_permissions.SettingUpFragment
import org.minovik.hyti.core.onboarding.g_pin.SetPinDuringOnboardingActivity
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationDialogActivity
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeDialog
import org.minovik.hyti.core.parentsmode.carrots.EditCarrotBalanceFragment
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessAppsFragment
import org.minovik.hyti.core.parentsmode.injection.ParentsModeFragment
import org.minovik.hyti.core.parentsmode.settings.UserSettingsFragment
import org.minovik.hyti.core.parentsmode.time.CarrotRatioFragment
import org.minovik.hyti.core.parentsmode.time.SetCarrotRatioActivity
import org.minovik.hyti.core.parentsmode.time.SetDailyMaxTimeActivity
import org.minovik.hyti.core.parentsmode.time.SetDailyTimeFramesActivity

/**
 * Holds no instance state, so any two instances give the same answers and the lookups need no call
 * order.
 */
class AppRegistryImpl : AppRegistry {

  companion object {
    /**
     * Matching is by exact class: a subclass of a listed activity or fragment is not found unless
     * it has its own entry. Keys are unique but events can repeat. CarrotRatioFragment and
     * SetCarrotRatioActivity both map to PARENTS_MODE_EDIT_TIME_SETTINGS, so those two screens
     * report the same event. The numbers inside the onboarding event names do not follow the entry
     * order here; SelectRoleActivity (150), for example, sits between the 050 and 070 entries.
     * Entry order has no effect on lookup.
     */
    private val screenByClass: Map<Class<*>, AnalyticsEvent> = mapOf(
      SplashFragment::class.java to AnalyticsEvent.ONBOARDING_010_INTRO_SPLASH,
      StepOneFragment::class.java to AnalyticsEvent.ONBOARDING_020_INTRO,
      IntroStepTwoFragment::class.java to AnalyticsEvent.ONBOARDING_030_INTRO,
      IntroStepThreeFragment::class.java to AnalyticsEvent.ONBOARDING_040_INTRO,
      GetStartedActivity::class.java to AnalyticsEvent.ONBOARDING_050_WELCOME_SCREEN,
      SelectRoleActivity::class.java to AnalyticsEvent.ONBOARDING_150_SET_ROLE,

      ConnectDeviceQRActivity::class.java to AnalyticsEvent.ONBOARDING_070_SCAN_QR_CODE,

      WhoUsesDeviceActivity::class.java to AnalyticsEvent.ONBOARDING_180_WHO_USES_DEVICE,
      ParentsOnlyConfirmActivity::class.java to AnalyticsEvent.ONBOARDING_185_WILL_CHILD_USE_DEVICE,
      SetDailyMaxTimeDuringOnboardingActivity::class.java to AnalyticsEvent.ONBOARDING_380_PARENTS_MODE_TOUR_SET_DAILY_MAX_TIME,
      SetDailyMaxTimeActivity::class.java to AnalyticsEvent.SET_DAILY_MAX_TIME,
      SetDailyTimeFramesActivity::class.java to AnalyticsEvent.SET_DAILY_TIME_FRAMES,
      TimeGuaranteeFragment::class.java to AnalyticsEvent.ONBOARDING_240_AUTO_SELECT_APPS_I_CAN_GUARANTEE,
      AutoSelectIntroFragment::class.java to AnalyticsEvent.ONBOARDING_250_AUTO_SELECT_APPS_INTRO,
      RecommendationsFragment::class.java to AnalyticsEvent.ONBOARDING_280_AUTO_SELECT_APPS_RECOMMENDATIONS_INTRO,
      AutoSelectAppsHelper::class.java to AnalyticsEvent.ONBOARDING_350_INACCESSIBLE_APPS,
      ModeChoiceFragment::class.java to AnalyticsEvent.ONBOARDING_450_TOURS_COMPLETE,

      SettingUpFragment::class.java to AnalyticsEvent.ONBOARDING_460_PERMISSIONS_LOADING,
      NotReadyFragment::class.java to AnalyticsEvent.ONBOARDING_470_PERMISSIONS_SET_UP_DEVICE,
      PermissionsIntroFragment::class.java to AnalyticsEvent.ONBOARDING_480_GRANT_PERMISSIONS_INTRO,

      SetPinDuringOnboardingActivity::class.java to AnalyticsEvent.ONBOARDING_190_SET_PIN,

      AppLauncherExplanationActivity::class.java to AnalyticsEvent.SET_APP_LAUNCHER_EXPLANATION,
      AppLauncherExplanationDialogActivity::class.java to AnalyticsEvent.SET_APP_LAUNCHER_EXPLANATION_DETAILS,

      KidsModeActivity::class.java to AnalyticsEvent.KIDS_MODE,

      ParentsModeActivity::class.java to AnalyticsEvent.PARENTS_MODE,
      ParentsModeDialog::class.java to AnalyticsEvent.PARENTS_MODE_DASHBOARD,

      EditCarrotBalanceFragment::class.java to AnalyticsEvent.PARENTS_MODE_EDIT_CARROTS,
      ClassRecessAppsFragment::class.java to AnalyticsEvent.PARENTS_MODE_EDIT_CLASSRECESS_APPS,

      CarrotRatioFragment::class.java to AnalyticsEvent.PARENTS_MODE_EDIT_TIME_SETTINGS,
      SetCarrotRatioActivity::class.java to AnalyticsEvent.PARENTS_MODE_EDIT_TIME_SETTINGS,

      ParentsModeFragment::class.java to AnalyticsEvent.PARENTS_MODE_MANAGE_ACCOUNTS,
      UserSettingsFragment::class.java to AnalyticsEvent.PARENTS_MODE_USER_SETTINGS
    )
  }

  override fun getScreenForActivity(activity: Activity): AnalyticsEvent? {
    // Uses the activity's runtime class, so a SetDailyMaxTimeActivity returns SET_DAILY_MAX_TIME,
    // and any activity not in the table returns null.
    return screenByClass[activity.javaClass]
  }

  override fun getScreenForFragment(fragment: Fragment): AnalyticsEvent? {
    // Reads the same table as the activity lookup. A StepOneFragment returns ONBOARDING_020_INTRO,
    // and an unlisted fragment returns null.
    return screenByClass[fragment.javaClass]
  }
}
