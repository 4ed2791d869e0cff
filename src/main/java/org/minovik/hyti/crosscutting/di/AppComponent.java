/*
 * Declares the application-wide Dagger component built from AppModule. Each method takes an object
 * that already exists, such as an activity, fragment, view model, adapter, receiver or service,
 * and fills its @Inject members from the bindings that AppModule and injectable constructors
 * supply. Dagger matches these methods by parameter type, so the method names mean nothing to it,
 * and several here name a different type than the one they take. Bindings marked @Singleton live
 * once per component instance, so every object injected through the same component shares them.
 */
package org.minovik.hyti.crosscutting.di;

import dagger.Component;
import javax.inject.Singleton;

import org.minovik.hyti.core.account.ChooseAccountActivity;
import org.minovik.hyti.core.kidsmode.KidsModeActivity;
import org.minovik.hyti.core.kidsmode.KidsModeAppsFragment;
import org.minovik.hyti.core.kidsmode.KidsModeViewModel;
import org.minovik.hyti.core.kidsmode.SelectAccountDialogFragment;
import org.minovik.hyti.core.kidsmode.SelectAccountViewModel;
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivity;
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedViewModel;
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivity;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.ParentsOnlyConfirmActivity;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivity;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceViewModel;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceActivity;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceFragment;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceQRActivity;
import org.minovik.hyti.core.onboarding.a_intro.IntroActivity;
import org.minovik.hyti.core.onboarding.a_intro.IntroViewModel;
import org.minovik.hyti.core.onboarding.a_intro.SelectRoleActivity;
import org.minovik.hyti.core.onboarding.b_addkid.AddKidDuringOnboardingActivity;
import org.minovik.hyti.core.onboarding.c_dailytime.SetDailyMaxTimeDuringOnboardingActivity;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionFragment;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsActivity;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsAdapter;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsHelper;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsViewModel;
import org.minovik.hyti.core.onboarding.e_tour.CarrotsTourFragment;
import org.minovik.hyti.core.onboarding.e_tour.ClassTourFragment;
import org.minovik.hyti.core.onboarding.e_tour.ExplanationTourFragment;
import org.minovik.hyti.core.onboarding.e_tour.RecessTourFragment;
import org.minovik.hyti.core.onboarding.e_tour.TourActivity;
import org.minovik.hyti.core.onboarding.e_tour.TourIntroActivity;
import org.minovik.hyti.core.onboarding.f_permissions.GrantPermissionsActivity;
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity;
import org.minovik.hyti.core.onboarding.g_pin.SetPinDuringOnboardingActivity;
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity;
import org.minovik.hyti.core.parentsmode.ParentsModeActivity;
import org.minovik.hyti.core.parentsmode.ParentsModeViewModel;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeDialog;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeDialogFragment;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeMenu;
import org.minovik.hyti.core.parentsmode.injection.ParentsModeFragment;
import org.minovik.hyti.core.parentsmode.carrots.EditCarrotBalanceFragment;
import org.minovik.hyti.core.parentsmode.carrots.EditCarrotBalanceViewModel;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessAppsFragment;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessDialog;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessFragment;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessHelper;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessViewModel;
import org.minovik.hyti.core.parentsmode.class_recess.InstallRecommendedAppsViewModel;
import org.minovik.hyti.core.parentsmode.class_recess.SelectClassRecessAppsFragment;
import org.minovik.hyti.core.parentsmode.class_recess.library.LibraryAdapter;
import org.minovik.hyti.core.parentsmode.class_recess.library.LibraryViewModel;
import org.minovik.hyti.core.parentsmode.editkid.EditKidActivity;
import org.minovik.hyti.core.parentsmode.editkid.EditKidDetailsFragment;
import org.minovik.hyti.core.parentsmode.feedback.AppRatingDialog;
import org.minovik.hyti.core.parentsmode.feedback.AppRatingDialogViewModel;
import org.minovik.hyti.core.parentsmode.settings.UserSettingsViewModel;
import org.minovik.hyti.core.parentsmode.subscription.SubscriptionActivity;
import org.minovik.hyti.core.parentsmode.time.CarrotRatioFragment;
import org.minovik.hyti.core.parentsmode.time.CarrotRatioViewModel;
import org.minovik.hyti.core.parentsmode.time.SetCarrotRatioActivity;
import org.minovik.hyti.core.parentsmode.time.SetDailyMaxTimeActivity;
import org.minovik.hyti.core.parentsmode.time.SetDailyTimeFramesActivity;
import org.minovik.hyti.core.pin.EnterPinActivity;
import org.minovik.hyti.core.pin.EnterPinViewModel;
import org.minovik.hyti.crosscutting.App;
import org.minovik.hyti.crosscutting.HytiAndroidService;
import org.minovik.hyti.crosscutting.analytics.BaseActivity;
import org.minovik.hyti.crosscutting.analytics.BaseFragment;
import org.minovik.hyti.crosscutting.appblocker.BlockedActivity;
import org.minovik.hyti.crosscutting.appblocker.CountdownOverlayService;
import org.minovik.hyti.crosscutting.notification.NotificationAlarmReceiver;
import org.minovik.hyti.crosscutting.notification.NotificationBuilder;
import org.minovik.hyti.crosscutting.receiver.AppInstalledReceiver;
import org.minovik.hyti.crosscutting.receiver.LeaveAppService;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

    // Android creates the App object, not Dagger, so this call only sets its @Inject fields and
    // methods, which stay empty until it runs.
    void injectApp(App app);

        // Activities are also instantiated by Android, which is why they receive dependencies
        // through methods like this instead of through constructor injection.
        void injectSubscriptionActivity(SubscriptionActivity subscriptionActivity);

        void injectKidsModeActivity(KidsModeActivity kidsModeActivity);

        // View models are filled the same way: whoever creates the view model must pass it here
        // before its injected members are read.
        void injectSelectAccountViewModel(SelectAccountViewModel viewModel);

    void injectGetStartedViewModel(GetStartedViewModel viewModel);

    void injectGetStartedActivity(GetStartedActivity activity);

    void injectHytiLoginOrRegisterActivity(HytiLoginOrRegisterActivity activity);

    void injectWhoUsesDeviceViewModel(WhoUsesDeviceViewModel viewModel);

    void injectParentsOnlyConfirmActivity(ParentsOnlyConfirmActivity activity);

    void injectAddKidDuringOnboardingActivity(AddKidDuringOnboardingActivity activity);

    void injectConnectDeviceFragment(ConnectDeviceFragment fragment);

    void injectConnectDeviceActivity(ConnectDeviceActivity activity);

    void injectConnectDeviceQRActivity(ConnectDeviceQRActivity activity);


    void injectIntroViewModel(IntroViewModel viewModel);

    void injectIntroActivity(IntroActivity activity);

    void injectAutoSelectAppsActivity(AutoSelectAppsActivity activity);

    // Adapters and helpers follow the same pattern: the object is built elsewhere and only its
    // @Inject members come from this component.
    void injectAutoSelectAppsAdapter(AutoSelectAppsAdapter adapter);

    void injectAutoSelectAppsViewModel(AutoSelectAppsViewModel viewModel);

    void injectAutoSelectAppsHelper(AutoSelectAppsHelper helper);

    // Despite the name, this injects an AllAppsSelectionFragment; Dagger looks only at the
    // parameter type.
    void injectAutoSelectAppsFragment(AllAppsSelectionFragment fragment);

    void injectAllAppsSelectionViewModel(AllAppsSelectionViewModel viewModel);

    void injectAppLauncherExplanationActivity(AppLauncherExplanationActivity activity);

    void injectWhoUsesDeviceActivity(WhoUsesDeviceActivity activity);

    void injectSelectRoleActivity(SelectRoleActivity activity);

    void injectSetDailyMaxTimeDuringOnboardingActivity(SetDailyMaxTimeDuringOnboardingActivity activity);

    void injectSetDailyMaxTimeActivity(SetDailyMaxTimeActivity activity);

    void injectSetDailyTimeFramesActivity(SetDailyTimeFramesActivity activity);

    void injectCarrotRatioViewModel(CarrotRatioViewModel viewModel);

    void injectSetCarrotRatioActivity(SetCarrotRatioActivity activity);

    void injectCarrotRatioFragment(CarrotRatioFragment fragment);

    void injectUserSettingsViewModel(UserSettingsViewModel viewModel);

    void injectTourIntroActivity(TourIntroActivity activity);

    void injectClassTourFragment(ClassTourFragment fragment);

    void injectRecessTourFragment(RecessTourFragment fragment);

    void injectExplanationTourFragment(ExplanationTourFragment fragment);

    // Takes a CarrotsTourFragment, whatever the method name says.
    void injectTourNavigator(CarrotsTourFragment fragment);

    void injectPermissionsIntroActivity(PermissionsIntroActivity activity);

    void injectGrantPermissionsActivity(GrantPermissionsActivity activity);

    void injectSetPinDuringOnboardingActivity(SetPinDuringOnboardingActivity activity);

    void injectParentsModeViewModel(ParentsModeViewModel viewModel);

    void injectParentsModeActivity(ParentsModeActivity activity);
    // Injects a ParentsModeFragment; the parameter name does not match its type.
    void injectParentsModeFragment(ParentsModeFragment activity);

    void injectKidsModeFragment(KidsModeAppsFragment fragment);
    // The parameter named fragment is a KidsModeViewModel, and only that type's members are
    // filled.
    void injectKidsModeViewModel(KidsModeViewModel fragment);
    // Injects a SelectAccountDialogFragment; the method name says helper, but the type decides
    // what Dagger fills.
    void injectKidsModeHelper(SelectAccountDialogFragment helper);

    void injectParentsModeMenu(ParentsModeMenu menu);

    void injectEditCarrotBalanceViewModel(EditCarrotBalanceViewModel viewModel);

    void injectEditCarrotBalanceFragment(EditCarrotBalanceFragment fragment);

    void injectClassRecessViewModel(ClassRecessViewModel viewModel);

    // Takes ClassRecessAppsFragment, while ClassRecessFragment is handled by
    // injectInstallRecommendedAppsFragment below, so check the parameter type when adding a call.
    void injectClassRecessFragment(ClassRecessAppsFragment fragment);

    void injectClassRecessHelper(ClassRecessHelper helper);

    void injectClassRecessDialog(ClassRecessDialog fragment);

    // The method name and the type differ: this fills a SelectClassRecessAppsFragment.
    void injectClassRecessHost(SelectClassRecessAppsFragment fragment);

    void injectInstallRecommendedAppsViewModel(InstallRecommendedAppsViewModel viewModel);

    // Fills a ClassRecessFragment despite the name.
    void injectInstallRecommendedAppsFragment(ClassRecessFragment fragment);

    void injectParentsModeDialogFragment(ParentsModeDialogFragment fragment);

    void injectParentsModeDialog(ParentsModeDialog dialog);

    void injectLibraryViewModel(LibraryViewModel viewModel);

    // Takes a LibraryAdapter, not a fragment, so an adapter can receive bindings as long as the
    // code that creates it calls this.
    void injectLibraryFragment(LibraryAdapter fragment);

    void injectEditKidActivity(EditKidActivity activity);

    void injectEditKidFragment(EditKidDetailsFragment fragment);

    // Fills a NotificationBuilder; the method name mentions a scheduler, but Dagger only looks at
    // the type.
    void injectNotificationScheduler(NotificationBuilder notificationBuilder);

    // Every new receiver object needs its own call, because members injection fills only the
    // instance passed in.
    void injectNotificationAlarmReceiver(NotificationAlarmReceiver notificationAlarmReceiver);

    // The parameter is named helper but is an AppRatingDialogViewModel, whose own @Inject members
    // are the ones filled.
    void injectAppRatingDialogViewModel(AppRatingDialogViewModel helper);

    void injectAppRatingDialog(AppRatingDialog helper);

    void injectEnterPinViewModel(EnterPinViewModel viewModel);

    void injectEnterPinActivity(EnterPinActivity activity);

    void injectTourActivity(TourActivity activity);

    // Members injection uses the declared parameter type. Passing any BaseActivity subclass here
    // fills only the @Inject members declared in BaseActivity and its superclasses. Members that a
    // subclass adds stay empty unless a method takes that subclass.
    void injectAppEventListener(BaseActivity activity);
    // The same rule holds for BaseFragment: @Inject members that exist only in a subclass stay
    // empty when a fragment is injected through this method.
    void injectAppTaskHandler(BaseFragment activity);

    // Android instantiates services, so they get their dependencies through a call like this after
    // the system creates them.
    void injectHytiAndroidService(HytiAndroidService service);
    void injectAppInstalledReceiver(AppInstalledReceiver receiver);

    void injectLeaveAppService(LeaveAppService appService);

    void injectCountdownOverlayService(CountdownOverlayService service);

    void injectBlockedActivity(BlockedActivity activity);
    void injectChooseAccountActivity(ChooseAccountActivity activity);
}
