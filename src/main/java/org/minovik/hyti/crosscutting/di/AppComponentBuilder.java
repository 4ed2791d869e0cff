/*
 * Builds the app's object graph once and then fills existing objects with their dependencies. The
 * constructor runs initializeProviders and then initializeInjectors. Providers are assigned in
 * dependency order, and injectors are built from those providers. Each inject method passes one
 * already-created object to its matching MembersInjector. Providers wrapped in DoubleCheck give
 * one shared instance for the life of this component; the others go back to their factory on each
 * get. Obtain an instance through builder().setModule(module).build(); the module supplies the
 * Context, AppRegistry, App, debug service, NavigationService, VersionCodeProvider and
 * Application.
 */
package org.minovik.hyti.crosscutting.di;

import android.app.Application;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.minovik.hyti.connector.cottontail.CottontailConnector;
import org.minovik.hyti.connector.cottontail.ApiClientFactory2;
import org.minovik.hyti.connector.cottontail.sync.RemoteSyncer;
import org.minovik.hyti.connector.cottontail.sync.CottontailStoreFactory;
import org.minovik.hyti.connector.cottontail.sync.SyncCoordinator;
import org.minovik.hyti.connector.cottontail.sync.SessionServiceFactory;
import org.minovik.hyti.connector.cottontail.sync.SyncService;
import org.minovik.hyti.connector.cottontail.sync.UserStoreFactory;
import org.minovik.hyti.core.account.ChooseAccountActivity;
import org.minovik.hyti.core.account.ChooseAccountActivityMembersInjector;
import org.minovik.hyti.core.kidsmode.KidsModeActivity;
import org.minovik.hyti.core.kidsmode.KidsModeActivityMembersInjector;
import org.minovik.hyti.core.kidsmode.KidsModeAppsFragment;
import org.minovik.hyti.core.kidsmode.KidsModeEntryMembersInjector;
import org.minovik.hyti.core.kidsmode.KidsModeViewModel;
import org.minovik.hyti.core.kidsmode.KidsModeViewModelMembersInjector;
import org.minovik.hyti.core.kidsmode.SelectAccountDialogFragment;
import org.minovik.hyti.core.kidsmode.KidsModeSettingsMembersInjector;
import org.minovik.hyti.core.kidsmode.SelectAccountViewModel;
import org.minovik.hyti.core.kidsmode.SelectAccountViewModelMembersInjector;
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivity;
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivityMembersInjector;
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedViewModel;
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedViewModelMembersInjector;
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivity;
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivityMembersInjector;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.ParentsOnlyConfirmActivity;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.ParentsOnlyConfirmActivityMembersInjector;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivity;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivityMembersInjector;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceViewModel;
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceViewModelMembersInjector;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceActivity;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceActivityMembersInjector;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceFragment;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceNotifyActivityMembersInjector;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceQRActivity;
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceQRActivityMembersInjector;
import org.minovik.hyti.core.onboarding.a_intro.IntroActivity;
import org.minovik.hyti.core.onboarding.a_intro.IntroActivityMembersInjector;
import org.minovik.hyti.core.onboarding.a_intro.IntroViewModel;
import org.minovik.hyti.core.onboarding.a_intro.IntroViewModelMembersInjector;
import org.minovik.hyti.core.onboarding.a_intro.SelectRoleActivity;
import org.minovik.hyti.core.onboarding.a_intro.SelectRoleActivityMembersInjector;
import org.minovik.hyti.core.onboarding.b_addkid.AddKidDuringOnboardingActivity;
import org.minovik.hyti.core.onboarding.b_addkid.AddKidDuringOnboardingActivityMembersInjector;
import org.minovik.hyti.core.onboarding.c_dailytime.SetDailyMaxTimeDuringOnboardingActivity;
import org.minovik.hyti.core.onboarding.c_dailytime.SetDailyMaxTimeDuringOnboardingActivityMembersInjector;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionFragment;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.BaseSelectionMembersInjector;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModelMembersInjector;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsActivity;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsActivityMembersInjector;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsAdapter;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.SelectionModeMembersInjector;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsHelper;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectQueueMembersInjector;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsViewModel;
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsViewModelMembersInjector;
import org.minovik.hyti.core.onboarding.e_tour.CarrotsTourFragment;
import org.minovik.hyti.core.onboarding.e_tour.TourPageMembersInjector;
import org.minovik.hyti.core.onboarding.e_tour.ClassTourFragment;
import org.minovik.hyti.core.onboarding.e_tour.TourFragmentMembersInjector;
import org.minovik.hyti.core.onboarding.e_tour.ExplanationTourFragment;
import org.minovik.hyti.core.onboarding.e_tour.TourViewMembersInjector;
import org.minovik.hyti.core.onboarding.e_tour.RecessTourFragment;
import org.minovik.hyti.core.onboarding.e_tour.TourDialogMembersInjector;
import org.minovik.hyti.core.onboarding.e_tour.TourActivity;
import org.minovik.hyti.core.onboarding.e_tour.TourActivityMembersInjector;
import org.minovik.hyti.core.onboarding.e_tour.TourIntroActivity;
import org.minovik.hyti.core.onboarding.e_tour.TourIntroActivityMembersInjector;
import org.minovik.hyti.core.onboarding.f_permissions.DrawOverOtherAppsPermission;
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsPresenterFactory;
import org.minovik.hyti.core.onboarding.f_permissions.GrantPermissionsActivity;
import org.minovik.hyti.core.onboarding.f_permissions.GrantPermissionsActivityMembersInjector;
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity;
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivityMembersInjector;
import org.minovik.hyti.core.onboarding.f_permissions.UsagePermission;
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsControllerFactory;
import org.minovik.hyti.core.onboarding.g_pin.SetPinDuringOnboardingActivity;
import org.minovik.hyti.core.onboarding.g_pin.SetPinActivityMembersInjector;
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity;
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivityMembersInjector;
import org.minovik.hyti.core.parentsmode.ParentsModeActivity;
import org.minovik.hyti.core.parentsmode.ParentsModeActivityMembersInjector;
import org.minovik.hyti.core.parentsmode.ParentsModeViewModel;
import org.minovik.hyti.core.parentsmode.ParentsModeViewModelMembersInjector;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeDialog;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeDialogFragment;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeFactory;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeFragmentMembersInjector;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeSubfragmentMembersInjector;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeMenu;
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeScreenMembersInjector;
import org.minovik.hyti.core.parentsmode.carrots.EditCarrotBalanceFragment;
import org.minovik.hyti.core.parentsmode.carrots.CarrotsMembersInjector;
import org.minovik.hyti.core.parentsmode.carrots.EditCarrotBalanceViewModel;
import org.minovik.hyti.core.parentsmode.carrots.EditCarrotBalanceMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessAppsFragment;
import org.minovik.hyti.core.parentsmode.class_recess.ControllerProvider;
import org.minovik.hyti.core.parentsmode.class_recess.ControllerMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessDialog;
import org.minovik.hyti.core.parentsmode.class_recess.RecommendedAppsProvider;
import org.minovik.hyti.core.parentsmode.class_recess.RecommendedAppsMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessFragment;
import org.minovik.hyti.core.parentsmode.class_recess.DialogMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessHelper;
import org.minovik.hyti.core.parentsmode.class_recess.BinderMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessViewModel;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessViewModelMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.InstallRecommendedAppsViewModel;
import org.minovik.hyti.core.parentsmode.class_recess.InstallRecommendedAppsMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.SelectClassRecessAppsFragment;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.library.LibraryAdapter;
import org.minovik.hyti.core.parentsmode.class_recess.library.LibraryItemMembersInjector;
import org.minovik.hyti.core.parentsmode.class_recess.library.LibraryViewModel;
import org.minovik.hyti.core.parentsmode.class_recess.library.LibraryViewModelMembersInjector;
import org.minovik.hyti.core.parentsmode.editkid.EditKidActivity;
import org.minovik.hyti.core.parentsmode.editkid.EditKidActivityMembersInjector;
import org.minovik.hyti.core.parentsmode.editkid.EditKidDetailsFragment;
import org.minovik.hyti.core.parentsmode.editkid.EditKidFragmentMembersInjector;
import org.minovik.hyti.core.parentsmode.feedback.AppRatingDialog;
import org.minovik.hyti.core.parentsmode.feedback.FeedbackActivityMembersInjector;
import org.minovik.hyti.core.parentsmode.feedback.AppRatingDialogViewModel;
import org.minovik.hyti.core.parentsmode.feedback.AppRatingDialogViewModelMembersInjector;
import org.minovik.hyti.core.parentsmode.injection.ParentsModeFragment;
import org.minovik.hyti.core.parentsmode.injection.ParentsModeMembersInjector;
import org.minovik.hyti.core.parentsmode.settings.UserSettingsViewModel;
import org.minovik.hyti.core.parentsmode.settings.UserSettingsViewModelMembersInjector;
import org.minovik.hyti.core.parentsmode.subscription.SubscriptionActivity;
import org.minovik.hyti.core.parentsmode.subscription.SubscriptionActivityMembersInjector;
import org.minovik.hyti.core.parentsmode.time.CarrotRatioFragment;
import org.minovik.hyti.core.parentsmode.time.DailyTimeMembersInjector;
import org.minovik.hyti.core.parentsmode.time.CarrotRatioViewModel;
import org.minovik.hyti.core.parentsmode.time.CarrotRatioViewModelMembersInjector;
import org.minovik.hyti.core.parentsmode.time.DailyMaxTimeFactory;
import org.minovik.hyti.core.parentsmode.time.SetCarrotRatioActivity;
import org.minovik.hyti.core.parentsmode.time.SetCarrotRatioActivityMembersInjector;
import org.minovik.hyti.core.parentsmode.time.SetDailyMaxTimeActivity;
import org.minovik.hyti.core.parentsmode.time.SetDailyMaxTimeActivityMembersInjector;
import org.minovik.hyti.core.parentsmode.time.SetDailyTimeFramesActivity;
import org.minovik.hyti.core.parentsmode.time.SetDailyTimeFramesActivityMembersInjector;
import org.minovik.hyti.core.pin.EnterPinActivity;
import org.minovik.hyti.core.pin.EnterPinActivityMembersInjector;
import org.minovik.hyti.core.pin.EnterPinPresenterFactory;
import org.minovik.hyti.core.pin.EnterPinViewModel;
import org.minovik.hyti.core.pin.EnterPinViewModelMembersInjector;
import org.minovik.hyti.crosscutting.App;
import org.minovik.hyti.crosscutting.AppMembersInjector;
import org.minovik.hyti.crosscutting.DeviceControlService;
import org.minovik.hyti.crosscutting.BlockerFactory;
import org.minovik.hyti.crosscutting.HytiAndroidService;
import org.minovik.hyti.crosscutting.HytiAndroidServiceMembersInjector;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ContextBoundFactory;
import org.minovik.hyti.crosscutting.analytics.AppRegistry;
import org.minovik.hyti.crosscutting.analytics.BaseActivity;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.analytics.BaseFragment;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appblocker.AppBlocker;
import org.minovik.hyti.crosscutting.appblocker.AppBlockerFactory;
import org.minovik.hyti.crosscutting.appblocker.BlockedActivity;
import org.minovik.hyti.crosscutting.appblocker.BlockedActivityInjector;
import org.minovik.hyti.crosscutting.appblocker.CountdownOverlayService;
import org.minovik.hyti.crosscutting.appblocker.CountdownOverlayServiceInjector;
import org.minovik.hyti.crosscutting.appblocker.StatusBarLockdownService;
import org.minovik.hyti.crosscutting.appblocker.BlockerStoreFactory;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.appmeta.RepositoryFactory;
import org.minovik.hyti.crosscutting.appmeta.AppLoader;
import org.minovik.hyti.crosscutting.appmeta.ManagerFactory;
import org.minovik.hyti.crosscutting.appmeta.PlayStoreMetaService;
import org.minovik.hyti.crosscutting.appmeta.StoreFactory;
import org.minovik.hyti.crosscutting.debugmode.DebugConfigurator;
import org.minovik.hyti.crosscutting.debugmode.StorageFactory;
import org.minovik.hyti.crosscutting.debugmode.DebugModeService;
import org.minovik.hyti.crosscutting.launcher.LauncherControlService;
import org.minovik.hyti.crosscutting.launcher.LauncherFactory;
import org.minovik.hyti.crosscutting.notification.NotificationAlarmReceiver;
import org.minovik.hyti.crosscutting.notification.NotificationAlarmReceiverMembersInjector;
import org.minovik.hyti.crosscutting.notification.NotificationBuilder;
import org.minovik.hyti.crosscutting.notification.NotificationBuilderMembersInjector;
import org.minovik.hyti.crosscutting.notification.NotificationService;
import org.minovik.hyti.crosscutting.notification.NotificationServiceFactory;
import org.minovik.hyti.crosscutting.onboarding.RemoteConfigSource;
import org.minovik.hyti.crosscutting.onboarding.RouterFactory;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.onboarding.FlowFactory;
import org.minovik.hyti.crosscutting.onboarding.StartupRouter;
import org.minovik.hyti.crosscutting.onboarding.NavigationFactory;
import org.minovik.hyti.crosscutting.permissions.PermissionService;
import org.minovik.hyti.crosscutting.permissions.PreferencesFactory;
import org.minovik.hyti.crosscutting.persistence.ChangeObserver;
import org.minovik.hyti.crosscutting.persistence.ChangeObserverFactory;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepositoryFactory;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;
import org.minovik.hyti.crosscutting.playinstall.SessionFactory;
import org.minovik.hyti.crosscutting.receiver.AppInstalledReceiver;
import org.minovik.hyti.crosscutting.receiver.AppInstalledReceiverMembersInjector;
import org.minovik.hyti.crosscutting.receiver.LeaveAppService;
import org.minovik.hyti.crosscutting.receiver.LeaveAppServiceMembersInjector;
import org.minovik.hyti.crosscutting.reminders.ReminderScheduler;
import org.minovik.hyti.crosscutting.reminders.NetworkFactory;
import org.minovik.hyti.crosscutting.update.AppUpdateChecker;
import org.minovik.hyti.crosscutting.update.AppUpdateCheckerFactory;
import org.minovik.hyti.crosscutting.update.BuildVersionCodeProvider;
import org.minovik.hyti.crosscutting.update.BuildVersionCodeProviderFactory;
import org.minovik.hyti.crosscutting.update.VersionCodeProvider;
import org.minovik.hyti.crosscutting.usage.AppForegroundBroadcaster;
import org.minovik.hyti.crosscutting.usage.OverlayFactory;
import org.minovik.hyti.crosscutting.usage.AppUsageAggregator;
import org.minovik.hyti.crosscutting.usage.CountdownFactory;
import org.minovik.hyti.crosscutting.usage.AppUsagePersistor;
import org.minovik.hyti.crosscutting.usage.PolicyFactory;
import org.minovik.hyti.crosscutting.usage.CarrotCalculator;
import org.minovik.hyti.crosscutting.usage.AppUsageQuerier;
import org.minovik.hyti.crosscutting.usage.LocaleResolver;
import org.minovik.hyti.crosscutting.usage.UsageRepository;
import org.minovik.hyti.crosscutting.usage.BlockerSessionFactory;

/**
 * Implements AppComponent by holding one field per dependency source or injector. The fields are
 * assigned only during construction and are only read after that, so the graph is fixed for the
 * life of the instance.
 */
public final class AppComponentBuilder implements AppComponent {
  /**
   * Not wrapped in DoubleCheck, so this component keeps no single AppLoader. Five injectors (App,
   * SelectClassRecessAppsFragment, AutoSelectAppsViewModel, AutoSelectAppsHelper,
   * AllAppsSelectionViewModel) receive this provider itself rather than an instance.
   */
  private Provider<AppLoader> appLoaderProvider;

  /**
   * Memoized, so the AppInfoRepository factory and the AutoSelectApps, InstallRecommendedApps and
   * Library view-model injectors all reach the same PlayStoreMetaService.
   */
  private Provider<PlayStoreMetaService> playStoreMetaServiceProvider;

  /**
   * Serves two callers: injectClassRecessDialog uses it directly, and classRecessDialogProvider is
   * built on top of it.
   */
  private MembersInjector<ClassRecessDialog> classRecessDialogMembersInjector;

  /**
   * Used by injectClassRecessFragment and also wrapped by ControllerProvider into
   * classRecessAppsFragmentProvider, so it must be assigned before that provider.
   */
  private MembersInjector<ClassRecessAppsFragment> classRecessAppsFragmentMembersInjector;

  /**
   * Built from classRecessAppsFragmentMembersInjector and read only by the injector for
   * ClassRecessFragment.
   */
  private Provider<ClassRecessAppsFragment> classRecessAppsFragmentProvider;

  /**
   * Built from classRecessDialogMembersInjector and handed to the ParentsModeDialog and
   * ClassRecessFragment injectors.
   */
  private Provider<ClassRecessDialog> classRecessDialogProvider;

  /**
   * Used by injectParentsModeDialogFragment and also the base of
   * parentsModeDialogFragmentProvider, so it is assigned well before that provider.
   */
  private MembersInjector<ParentsModeDialogFragment> parentsModeDialogFragmentMembersInjector;

  /**
   * Built by ParentsModeFactory from the injector above and read only by the ParentsModeDialog
   * injector.
   */
  private Provider<ParentsModeDialogFragment> parentsModeDialogFragmentProvider;

  /**
   * Memoized. The same AppBlocker goes to DeviceControlService and to the EnterPin, KidsMode,
   * Blocked and CountdownOverlay injectors.
   */
  private Provider<AppBlocker> appBlockerProvider;

  /**
   * Memoized StartupRouter, read only by the App injector.
   */
  private Provider<StartupRouter> startupRouterProvider;

  /**
   * Memoized. Shared by the App, GetStarted and HytiLoginOrRegister injectors, so all three work
   * against one SyncCoordinator.
   */
  private Provider<SyncCoordinator> syncCoordinatorProvider;

  /**
   * Shares the memoized AppUsageAggregator with AppUsagePersistor and is read only by the
   * HytiAndroidService injector.
   */
  private Provider<AppForegroundBroadcaster> appForegroundBroadcasterProvider;

  private Provider<AppUpdateChecker> appUpdateCheckerProvider;

  /**
   * Has no inputs. It exists only to be passed, with the module, into versionCodeProviderProvider.
   */
  private Provider<BuildVersionCodeProvider> buildVersionCodeProviderProvider;

  /**
   * Holds the RemoteConfigSource from RouterFactory. Its only reader is
   * ProvideRemoteConfigFactory, which builds navigationServiceProvider from it.
   */
  private Provider<RemoteConfigSource> defaultNavigationServiceProvider;

  /**
   * Root of the graph. Most factories take it, so it has to be the first field assigned in
   * initializeProviders.
   */
  private Provider<Context> contextProvider;

  /**
   * One RealmRepository per component. Nearly every provider and injector receives this field, so
   * they all share that instance.
   */
  private Provider<RealmRepository> persistenceProvider;

  /**
   * Holds an AppUsageQuerier from the usage package's StoreFactory. Its only reader is the
   * CountdownFactory call that builds appUsageAggregatorProvider.
   */
  private Provider<AppUsageQuerier> blockerSettingsRepositoryProvider;

  /**
   * Memoized AppUsageAggregator, shared by AppUsagePersistor and AppForegroundBroadcaster.
   */
  private Provider<AppUsageAggregator> appUsageAggregatorProvider;

  /**
   * A CarrotCalculator provider with no DoubleCheck, read only by PolicyFactory when it builds
   * appUsagePersistorProvider.
   */
  private Provider<CarrotCalculator> blockerDaoProvider;

  /**
   * Comes from the module and is memoized. Its only reader is ContextBoundFactory, which builds
   * analyticsTrackerProvider.
   */
  private Provider<AppRegistry> appRegistryProvider;

  /**
   * Memoized AppUsagePersistor, read only by the DeviceControlService factory.
   */
  private Provider<AppUsagePersistor> appUsagePersistorProvider;

  /**
   * Memoized StatusBarLockdownService, read only by the DeviceControlService factory.
   */
  private Provider<StatusBarLockdownService> statusBarLockdownServiceProvider;

  /**
   * The NavigationService the rest of the graph uses. It is produced by the module from
   * defaultNavigationServiceProvider and memoized.
   */
  private Provider<NavigationService> navigationServiceProvider;

  /**
   * The App as supplied by the module. It feeds StartupRouter and applicationProvider.
   */
  private Provider<App> appProvider;

  /**
   * Comes from the module and is read by DebugConfigurator and CottontailConnector, so it must be
   * set before either of them.
   */
  private Provider<DebugModeService> debugModeServiceProvider;

  /**
   * Has no DoubleCheck and is read only by the AppLoader factory.
   */
  private Provider<DebugConfigurator> debugConfiguratorProvider;

  /**
   * Memoized ChangeObserver over the shared repository, used by the App injector and by
   * SyncCoordinator.
   */
  private Provider<ChangeObserver> changeObserverProvider;

  /**
   * Memoized CottontailConnector. The same connector backs RemoteSyncer, SyncService,
   * AppUpdateChecker and several onboarding and rating injectors.
   */
  private Provider<CottontailConnector> cottontailConnectorProvider;

  private Provider<RemoteSyncer> remoteSyncerProvider;

  private Provider<SyncService> syncServiceProvider;

  /**
   * Fills the App with eleven providers. This is the widest injector in the component.
   */
  private MembersInjector<App> appMembersInjector;

  private MembersInjector<EditKidActivity> editKidActivityMembersInjector;

  private MembersInjector<AddKidDuringOnboardingActivity> addKidDuringOnboardingActivityMembersInjector;

  /**
   * Has no DoubleCheck. It depends only on PermissionService and is read by the GrantPermissions
   * injector.
   */
  private Provider<DrawOverOtherAppsPermission> drawOverOtherAppsPermissionProvider;

  private MembersInjector<TourActivity> tourActivityMembersInjector;

  private MembersInjector<ClassTourFragment> classTourFragmentMembersInjector;

  private MembersInjector<RecessTourFragment> recessTourFragmentMembersInjector;

  private MembersInjector<ExplanationTourFragment> explanationTourFragmentMembersInjector;

  private MembersInjector<CarrotsTourFragment> carrotsTourFragmentMembersInjector;

  private MembersInjector<KidsModeViewModel> kidsModeViewModelMembersInjector;

  private MembersInjector<IntroViewModel> introViewModelMembersInjector;

  private MembersInjector<AutoSelectAppsViewModel> autoSelectAppsViewModelMembersInjector;

  private MembersInjector<ParentsModeDialog> parentsModeDialogMembersInjector;

  private MembersInjector<ClassRecessFragment> classRecessFragmentMembersInjector;

  private MembersInjector<InstallRecommendedAppsViewModel> installRecommendedAppsViewModelMembersInjector;

  private MembersInjector<ClassRecessViewModel> classRecessViewModelMembersInjector;

  private MembersInjector<EditCarrotBalanceViewModel> editCarrotBalanceViewModelMembersInjector;

  private MembersInjector<ParentsModeViewModel> parentsModeViewModelMembersInjector;

  private MembersInjector<SelectAccountDialogFragment> selectAccountDialogFragmentMembersInjector;

  private MembersInjector<SelectAccountViewModel> selectAccountViewModelMembersInjector;

  private MembersInjector<EnterPinViewModel> enterPinViewModelMembersInjector;

  private MembersInjector<CarrotRatioViewModel> carrotRatioViewModelMembersInjector;

  private MembersInjector<SelectRoleActivity> selectRoleActivityMembersInjector;

  private MembersInjector<AppLauncherExplanationActivity> appLauncherExplanationActivityMembersInjector;

  private MembersInjector<ParentsModeMenu> parentsModeMenuMembersInjector;

  private MembersInjector<SetCarrotRatioActivity> setCarrotRatioActivityMembersInjector;

  private MembersInjector<CountdownOverlayService> countdownOverlayServiceMembersInjector;

  private MembersInjector<AutoSelectAppsHelper> autoSelectAppsHelperMembersInjector;

  private MembersInjector<WhoUsesDeviceActivity> whoUsesDeviceActivityMembersInjector;

  private MembersInjector<GetStartedActivity> getStartedActivityMembersInjector;

  /**
   * Has no DoubleCheck. It depends only on PermissionService and is read by the GrantPermissions
   * injector.
   */
  private Provider<UsagePermission> usagePermissionProvider;

  private MembersInjector<GrantPermissionsActivity> grantPermissionsActivityMembersInjector;

  private MembersInjector<IntroActivity> introActivityMembersInjector;

  private MembersInjector<ParentsModeActivity> parentsModeActivityMembersInjector;

  private MembersInjector<SetDailyMaxTimeActivity> setDailyMaxTimeActivityMembersInjector;

  private MembersInjector<SetDailyMaxTimeDuringOnboardingActivity> setDailyMaxTimeDuringOnboardingActivityMembersInjector;

  private MembersInjector<SetPinDuringOnboardingActivity> setPinDuringOnboardingActivityMembersInjector;

  private MembersInjector<EnterPinActivity> enterPinActivityMembersInjector;

  private MembersInjector<AutoSelectAppsActivity> autoSelectAppsActivityMembersInjector;

  private MembersInjector<AutoSelectAppsAdapter> autoSelectAppsAdapterMembersInjector;

  private MembersInjector<KidsModeActivity> kidsModeActivityMembersInjector;

  private MembersInjector<KidsModeAppsFragment> kidsModeFragmentMembersInjector;

  /**
   * A LocaleResolver from the usage package's PreferencesFactory, read only when
   * usageRepositoryProvider is built.
   */
  private Provider<LocaleResolver> localeProviderProvider;

  private MembersInjector<EditCarrotBalanceFragment> editCarrotBalanceFragmentMembersInjector;

  /**
   * The module picks this VersionCodeProvider with buildVersionCodeProviderProvider as input. It
   * is read only by AppUpdateChecker.
   */
  private Provider<VersionCodeProvider> versionCodeProviderProvider;

  /**
   * The module derives the Application using appProvider. It is read only by AppUpdateChecker.
   */
  private Provider<Application> applicationProvider;

  private MembersInjector<HytiAndroidService> hytiAndroidServiceMembersInjector;

  private MembersInjector<SelectClassRecessAppsFragment> selectClassRecessAppsFragmentMembersInjector;

  private MembersInjector<CarrotRatioFragment> carrotRatioFragmentMembersInjector;

  private MembersInjector<SetDailyTimeFramesActivity> setDailyTimeFramesActivityMembersInjector;

  private MembersInjector<ParentsModeFragment> parentsModeFragmentMembersInjector;

  private MembersInjector<EditKidDetailsFragment> editKidDetailsFragmentMembersInjector;

  private MembersInjector<BlockedActivity> blockedActivityMembersInjector;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private MembersInjector<TourIntroActivity> tourIntroActivityMembersInjector;

  private MembersInjector<GetStartedViewModel> getStartedViewModelMembersInjector;

  private MembersInjector<HytiLoginOrRegisterActivity> hytiLoginOrRegisterActivityMembersInjector;

  private MembersInjector<WhoUsesDeviceViewModel> whoUsesDeviceViewModelMembersInjector;

  private MembersInjector<ConnectDeviceActivity> connectDeviceActivityMembersInjector;

  private MembersInjector<ParentsOnlyConfirmActivity> parentsOnlyConfirmActivityMembersInjector;

  private MembersInjector<PermissionsIntroActivity> permissionsIntroActivityMembersInjector;

  private MembersInjector<ConnectDeviceQRActivity> connectDeviceQRActivityMembersInjector;

  private MembersInjector<ChooseAccountActivity> chooseAccountActivityMembersInjector;

  private MembersInjector<AllAppsSelectionViewModel> allAppsSelectionViewModelMembersInjector;

  private MembersInjector<ConnectDeviceFragment> connectDeviceFragmentMembersInjector;

  private MembersInjector<AllAppsSelectionFragment> allAppsSelectionFragmentMembersInjector;

  private MembersInjector<LeaveAppService> leaveAppServiceMembersInjector;

  private MembersInjector<LibraryViewModel> libraryViewModelMembersInjector;

  private MembersInjector<AppInstalledReceiver> appInstalledReceiverMembersInjector;

  private MembersInjector<ClassRecessHelper> classRecessHelperMembersInjector;

  private MembersInjector<LibraryAdapter> libraryAdapterMembersInjector;

  private MembersInjector<UserSettingsViewModel> userSettingsViewModelMembersInjector;

  private MembersInjector<NotificationAlarmReceiver> notificationAlarmReceiverMembersInjector;

  private MembersInjector<NotificationBuilder> notificationBuilderMembersInjector;

  private MembersInjector<AppRatingDialog> appRatingDialogMembersInjector;

  private MembersInjector<AppRatingDialogViewModel> appRatingDialogViewModelMembersInjector;

  private MembersInjector<SubscriptionActivity> subscriptionActivityMembersInjector;

  /**
   * Memoized. It depends only on Context but feeds the router, OnboardingRouter and several
   * activity injectors.
   */
  private Provider<LauncherControlService> launcherControlServiceProvider;

  /**
   * Memoized PermissionService. It feeds StatusBarLockdownService, both permission presenters and
   * several screen injectors.
   */
  private Provider<PermissionService> permissionServiceProvider;

  /**
   * Has no DoubleCheck, so this component stores no tracker. Whether each get returns a new object
   * is decided by ContextBoundFactory.
   */
  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<DeviceControlService> deviceControlServiceProvider;

  /**
   * Has no DoubleCheck. It combines Context, the repository and PlayStoreMetaService, and is one
   * of the most widely injected providers.
   */
  private Provider<AppInfoRepository> appInfoRepositoryProvider;

  private Provider<AppInstaller> appInstallerProvider;

  /**
   * Has no DoubleCheck. It is read by the ParentsModeDialogFragment, ClassRecessAppsFragment and
   * SelectAccountViewModel injectors.
   */
  private Provider<UsageRepository> usageRepositoryProvider;

  /**
   * Memoized OnboardingRouter. Every onboarding screen injector shares this one instance.
   */
  private Provider<OnboardingRouter> onboardingRouterProvider;

  /**
   * Has no DoubleCheck, and only the IntroActivity injector reads it.
   */
  private Provider<ReminderScheduler> reminderSchedulerProvider;

  /**
   * Memoized. The App, HytiAndroidService, CountdownOverlay, ConnectDeviceFragment,
   * NotificationAlarmReceiver and NotificationBuilder injectors share one NotificationService.
   */
  private Provider<NotificationService> notificationServiceProvider;

  /**
   * Private; the only caller is Builder.build. Providers are set up before injectors because
   * initializeInjectors reads provider fields. Swapping the two calls would give those injectors
   * null providers.
   */
  private AppComponentBuilder(Builder builder) {
    // The assert only fires when assertions are enabled. The only caller passes its own non-null
    // Builder.
    assert builder != null;
    initializeProviders(builder);
    initializeInjectors(builder);
  }

  /**
   * The single way to get a Builder, since the Builder constructor is private. A new Builder is
   * returned on each call.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns fields from top to bottom. Each factory call receives the value a field holds at that
   * moment, and a later assignment does not reach a factory already created. A provider must
   * therefore be assigned above every line that passes it on.
   */
  private void initializeProviders(Builder builder) {

    // The module supplies the Context. DoubleCheck keeps the first result, so every consumer in
    // this component sees the same Context.
    this.contextProvider = DoubleCheck.provider(ProvideContextFactory.create(builder.module));

    // Depends only on Context, so it can sit second. Almost every line below takes it.
    this.persistenceProvider =
        DoubleCheck.provider(RealmRepositoryFactory.create(contextProvider));

    // AppBlocker needs Context and the repository, both already set. DeviceControlService further
    // down depends on it.
    this.appBlockerProvider =
        DoubleCheck.provider(AppBlockerFactory.create(contextProvider, persistenceProvider));

    // Names the usage package's StoreFactory in full because the simple name StoreFactory is
    // imported from the appmeta package. The short name here would pick the wrong class.
    this.blockerSettingsRepositoryProvider =
        DoubleCheck.provider(
            org.minovik.hyti.crosscutting.usage.StoreFactory.create(contextProvider, persistenceProvider));

    // The aggregator takes the querier, the repository and Context. All three are providers of
    // distinct types, so swapping two arguments fails to compile rather than misbehaving.
    this.appUsageAggregatorProvider =
        DoubleCheck.provider(
            CountdownFactory.create(
                blockerSettingsRepositoryProvider, persistenceProvider, contextProvider));

    // Named in full to avoid the clash with the imported appmeta RepositoryFactory. With no
    // DoubleCheck, any reuse of a CarrotCalculator is left to that factory.
    this.blockerDaoProvider = org.minovik.hyti.crosscutting.usage.RepositoryFactory.create(persistenceProvider);

    // AppRegistry comes from the module and is memoized. It has to exist before analytics is
    // assembled.
    this.appRegistryProvider =
        DoubleCheck.provider(ProvideAppRegistryFactory.create(builder.module));

    // Analytics is placed here, before AppUsagePersistor, because PolicyFactory needs it. It has
    // no DoubleCheck wrapper.
    this.analyticsTrackerProvider =
        ContextBoundFactory.create(contextProvider, appRegistryProvider, persistenceProvider);

    // Sits on the aggregator, the CarrotCalculator provider and analytics, so those three must be
    // set first. DeviceControlService below needs this provider in turn.
    this.appUsagePersistorProvider =
        DoubleCheck.provider(
            PolicyFactory.create(
                appUsageAggregatorProvider,
                blockerDaoProvider,
                analyticsTrackerProvider,
                persistenceProvider,
                contextProvider));

    // The permissions package's PreferencesFactory is named in full so it stays distinct from the
    // usage package's class of the same name, used later for the locale resolver.
    this.permissionServiceProvider =
        DoubleCheck.provider(org.minovik.hyti.crosscutting.permissions.PreferencesFactory.of(contextProvider));

    // StatusBarLockdownService needs PermissionService, so the permission provider is assigned
    // immediately above it.
    this.statusBarLockdownServiceProvider =
        DoubleCheck.provider(
            BlockerStoreFactory.create(
                contextProvider,
                permissionServiceProvider));

    // Gathers the repository, AppBlocker, AppUsagePersistor and StatusBarLockdownService. It must
    // follow all four, and it feeds the router, the App, HytiAndroidService and the mode
    // activities.
    this.deviceControlServiceProvider =
        DoubleCheck.provider(
            BlockerFactory.create(
                persistenceProvider,
                appBlockerProvider,
                appUsagePersistorProvider,
                statusBarLockdownServiceProvider));

    // Depends only on Context. It is placed just before the router because RouterFactory takes it.
    this.launcherControlServiceProvider =
        DoubleCheck.provider(LauncherFactory.of(contextProvider));

    // Builds the RemoteConfigSource from Context, the repository, device control and launcher
    // control. Only the module step below consumes it.
    this.defaultNavigationServiceProvider =
        DoubleCheck.provider(
            RouterFactory.of(
                contextProvider,
                persistenceProvider,
                deviceControlServiceProvider,
                launcherControlServiceProvider));

    // The module turns the RemoteConfigSource into the NavigationService. Because this is
    // memoized, every consumer shares one navigation object.
    this.navigationServiceProvider =
        DoubleCheck.provider(
            ProvideRemoteConfigFactory.create(builder.module, defaultNavigationServiceProvider));

    // The App comes from the module. StartupRouter and applicationProvider below need it.
    this.appProvider = DoubleCheck.provider(ProvideAppFactory.create(builder.module));

    // StartupRouter needs the App, NavigationService, repository and analytics, which are all set
    // above.
    this.startupRouterProvider =
        DoubleCheck.provider(
            NavigationFactory.of(
                this.appProvider,
                this.navigationServiceProvider,
                this.persistenceProvider,
                this.analyticsTrackerProvider));

    // The debug service comes from the module. It must precede both DebugConfigurator and the
    // CottontailConnector.
    this.debugModeServiceProvider =
        DoubleCheck.provider(ProvideStorageBackendFactory.create(builder.module));

    // Has no DoubleCheck. It combines the debug service, repository and Context for the AppLoader
    // factory.
    this.debugConfiguratorProvider =
        StorageFactory.create(
            this.debugModeServiceProvider, this.persistenceProvider, this.contextProvider);

    // Uses the imported appmeta ManagerFactory. AppLoader needs DebugConfigurator, which is why it
    // comes after the debug providers.
    this.appLoaderProvider =
        ManagerFactory.of(contextProvider, persistenceProvider, debugConfiguratorProvider);

    // Uses the imported appmeta StoreFactory, unlike the usage StoreFactory above. It is memoized
    // and depends only on Context.
    this.playStoreMetaServiceProvider =
        DoubleCheck.provider(StoreFactory.of(contextProvider));

    // Uses the imported appmeta RepositoryFactory. It must follow PlayStoreMetaService, which it
    // takes as a dependency.
    this.appInfoRepositoryProvider =
        RepositoryFactory.of(
            contextProvider, persistenceProvider, playStoreMetaServiceProvider);

    // AppInstaller needs AppInfoRepository and NavigationService, so it cannot move above either.
    // Being memoized, it is one instance shared by many screens.
    this.appInstallerProvider =
        DoubleCheck.provider(
            SessionFactory.of(
                contextProvider,
                appInfoRepositoryProvider,
                navigationServiceProvider,
                persistenceProvider,
                analyticsTrackerProvider));

    // Wraps the shared repository. Both the App injector and SyncCoordinator receive this same
    // ChangeObserver.
    this.changeObserverProvider =
        DoubleCheck.provider(ChangeObserverFactory.create(persistenceProvider));

    // The connector needs the debug service, which was assigned earlier for this reason.
    this.cottontailConnectorProvider =
        DoubleCheck.provider(
            ApiClientFactory2.create(persistenceProvider, debugModeServiceProvider));

    // RemoteSyncer and SyncService are built on the same memoized connector, so both talk through
    // one client.
    this.remoteSyncerProvider =
        DoubleCheck.provider(
            CottontailStoreFactory.of(persistenceProvider, cottontailConnectorProvider, contextProvider));

    this.syncServiceProvider =
        DoubleCheck.provider(
            UserStoreFactory.of(persistenceProvider, cottontailConnectorProvider, contextProvider));

    // SyncCoordinator needs the ChangeObserver, RemoteSyncer and SyncService, so it comes after
    // all three.
    this.syncCoordinatorProvider =
        DoubleCheck.provider(
            SessionServiceFactory.of(
                persistenceProvider, changeObserverProvider, remoteSyncerProvider, syncServiceProvider));

    // NotificationService must exist before the App injector, its first consumer.
    this.notificationServiceProvider =
        DoubleCheck.provider(
            NotificationServiceFactory.create(persistenceProvider, contextProvider, analyticsTrackerProvider));

    // The App injector takes eleven providers, most of them memoized above. Moving this assignment
    // above any of them would hand the injector a null provider.
    this.appMembersInjector =
        AppMembersInjector.create(
            persistenceProvider,
            navigationServiceProvider,
            startupRouterProvider,
            appLoaderProvider,
            deviceControlServiceProvider,
            launcherControlServiceProvider,
            appInstallerProvider,
            changeObserverProvider,
            syncCoordinatorProvider,
            analyticsTrackerProvider,
            notificationServiceProvider);

    // EditKidActivity needs only analytics and the repository.
    this.editKidActivityMembersInjector =
        EditKidActivityMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    // OnboardingRouter combines navigation, the repository and launcher control. It must come
    // before every onboarding injector that follows.
    this.onboardingRouterProvider =
        DoubleCheck.provider(
            FlowFactory.of(
                navigationServiceProvider, persistenceProvider, launcherControlServiceProvider));

    // The first of many onboarding injectors. Each receives the same memoized OnboardingRouter.
    this.addKidDuringOnboardingActivityMembersInjector =
        AddKidDuringOnboardingActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    // Both permission presenters wrap only PermissionService and have no DoubleCheck.
    this.drawOverOtherAppsPermissionProvider =
        PermissionsPresenterFactory.create(permissionServiceProvider);

    this.usagePermissionProvider = PermissionsControllerFactory.create(permissionServiceProvider);

    // The GrantPermissions screen receives PermissionService plus the two presenters built from
    // it.
    this.grantPermissionsActivityMembersInjector =
        GrantPermissionsActivityMembersInjector
            .create(
                analyticsTrackerProvider,
            permissionServiceProvider,
            persistenceProvider,
            drawOverOtherAppsPermissionProvider,
                usagePermissionProvider,
                onboardingRouterProvider);

    // The ReminderScheduler provider depends only on Context and is read only by the IntroActivity
    // injector.
    this.reminderSchedulerProvider = NetworkFactory.of(contextProvider);

    this.introActivityMembersInjector =
        IntroActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, reminderSchedulerProvider, onboardingRouterProvider);

    // ParentsModeActivity receives six providers, including NavigationService and
    // DeviceControlService.
    this.parentsModeActivityMembersInjector =
        ParentsModeActivityMembersInjector.create(
            analyticsTrackerProvider,
            persistenceProvider,
            navigationServiceProvider,
            launcherControlServiceProvider,
            permissionServiceProvider,
            deviceControlServiceProvider);

    // DailyMaxTimeFactory.create() is called inline. The injector therefore gets a factory object
    // made here instead of one held in a field.
    this.setDailyMaxTimeActivityMembersInjector =
        SetDailyMaxTimeActivityMembersInjector.create(
            analyticsTrackerProvider, DailyMaxTimeFactory.create(), persistenceProvider);

    this.setDailyMaxTimeDuringOnboardingActivityMembersInjector =
        SetDailyMaxTimeDuringOnboardingActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    this.setPinDuringOnboardingActivityMembersInjector =
        SetPinActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    // EnterPinPresenterFactory.create() is likewise made inline. The activity also receives the
    // memoized AppBlocker.
    this.enterPinActivityMembersInjector =
        EnterPinActivityMembersInjector.create(
            analyticsTrackerProvider, appBlockerProvider, EnterPinPresenterFactory.create(), persistenceProvider);

    this.autoSelectAppsActivityMembersInjector =
        AutoSelectAppsActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    // The injector for AutoSelectAppsAdapter comes from SelectionModeMembersInjector. It receives
    // analytics, AppInfoRepository and AppInstaller.
    this.autoSelectAppsAdapterMembersInjector =
        SelectionModeMembersInjector.create(
            analyticsTrackerProvider, appInfoRepositoryProvider, appInstallerProvider);

    // KidsModeActivity receives eight providers: analytics, the repository, navigation,
    // AppBlocker, device control, app info, installer and launcher control.
    this.kidsModeActivityMembersInjector =
        KidsModeActivityMembersInjector
            .create(
                analyticsTrackerProvider,
            persistenceProvider,
            navigationServiceProvider,
            appBlockerProvider,
            deviceControlServiceProvider,
            appInfoRepositoryProvider,
            appInstallerProvider,
                launcherControlServiceProvider);

    // The KidsModeAppsFragment injector, served by injectKidsModeFragment.
    this.kidsModeFragmentMembersInjector =
        KidsModeEntryMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, appInfoRepositoryProvider);

    // Named in full so that the usage PreferencesFactory is used, not the permissions one. It
    // yields the LocaleResolver.
    this.localeProviderProvider = org.minovik.hyti.crosscutting.usage.PreferencesFactory.create(contextProvider);

    // UsageRepository needs AppInfoRepository and the LocaleResolver, so it follows both. It has
    // no DoubleCheck wrapper.
    this.usageRepositoryProvider =
        BlockerSessionFactory.create(persistenceProvider, appInfoRepositoryProvider, localeProviderProvider);

    // This injector is later the base of parentsModeDialogFragmentProvider. It must be assigned
    // before that provider is built.
    this.parentsModeDialogFragmentMembersInjector =
        ParentsModeFragmentMembersInjector.create(
            usageRepositoryProvider, persistenceProvider, appInfoRepositoryProvider, analyticsTrackerProvider);

    this.editCarrotBalanceFragmentMembersInjector =
        CarrotsMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    // This injector is later wrapped by ControllerProvider into classRecessAppsFragmentProvider.
    // It must be assigned before that provider is built.
    this.classRecessAppsFragmentMembersInjector =
        ControllerMembersInjector.create(
            analyticsTrackerProvider, usageRepositoryProvider, persistenceProvider, appInfoRepositoryProvider);

    // AppForegroundBroadcaster shares the memoized aggregator with AppUsagePersistor.
    this.appForegroundBroadcasterProvider =
        DoubleCheck.provider(
            OverlayFactory.create(appUsageAggregatorProvider, contextProvider));

    // Has no inputs. It is memoized before being offered to the module.
    this.buildVersionCodeProviderProvider =
        DoubleCheck.provider(BuildVersionCodeProviderFactory.create());

    // The module picks the VersionCodeProvider with the build-based provider as input.
    this.versionCodeProviderProvider =
        DoubleCheck.provider(
            ProvideUpdateCheckerFactory.create(builder.module, buildVersionCodeProviderProvider));

    // The module derives the Application using appProvider, which is set earlier.
    this.applicationProvider =
        DoubleCheck.provider(ProvideApplicationFactory.create(builder.module, appProvider));

    // AppUpdateChecker needs the repository, the version code, the connector and the Application.
    // All four are in place by now.
    this.appUpdateCheckerProvider =
        DoubleCheck.provider(
            AppUpdateCheckerFactory.create(
                persistenceProvider, versionCodeProviderProvider, cottontailConnectorProvider, applicationProvider));

    // HytiAndroidService receives device control, the foreground broadcaster, the update checker,
    // the repository and notifications.
    this.hytiAndroidServiceMembersInjector =
        HytiAndroidServiceMembersInjector.create(
            deviceControlServiceProvider,
            appForegroundBroadcasterProvider,
            appUpdateCheckerProvider,
            persistenceProvider,
            notificationServiceProvider);

    // SelectClassRecessAppsFragment receives AppLoader, together with the app info and installer
    // providers.
    this.selectClassRecessAppsFragmentMembersInjector =
        ClassRecessMembersInjector.create(
            analyticsTrackerProvider,
            persistenceProvider,
            appInfoRepositoryProvider,
            appInstallerProvider,
            appLoaderProvider);

    this.carrotRatioFragmentMembersInjector =
        DailyTimeMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    this.setDailyTimeFramesActivityMembersInjector =
        SetDailyTimeFramesActivityMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    this.parentsModeFragmentMembersInjector =
        ParentsModeMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, navigationServiceProvider);

    this.editKidDetailsFragmentMembersInjector =
        EditKidFragmentMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    this.blockedActivityMembersInjector =
        BlockedActivityInjector.create(
            analyticsTrackerProvider, appBlockerProvider, navigationServiceProvider);

    this.baseActivityMembersInjector =
        ComponentMembersInjector.create(analyticsTrackerProvider);

    this.baseFragmentMembersInjector =
        ManagerMembersInjector.create(analyticsTrackerProvider);

    // The tour injectors share analytics and the repository. The Tour and TourIntro activities
    // also take OnboardingRouter.
    this.tourIntroActivityMembersInjector =
        TourIntroActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    this.tourActivityMembersInjector =
        TourActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    // The Class and Recess tour fragments also receive AppInfoRepository; the Explanation and
    // Carrots ones do not.
    this.classTourFragmentMembersInjector =
        TourFragmentMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, appInfoRepositoryProvider);

    this.recessTourFragmentMembersInjector =
        TourDialogMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, appInfoRepositoryProvider);

    this.explanationTourFragmentMembersInjector =
        TourViewMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    this.carrotsTourFragmentMembersInjector =
        TourPageMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    // KidsModeViewModel receives the repository, PermissionService and AppInfoRepository.
    this.kidsModeViewModelMembersInjector =
        KidsModeViewModelMembersInjector.create(
            persistenceProvider, permissionServiceProvider, appInfoRepositoryProvider);

    this.introViewModelMembersInjector =
        IntroViewModelMembersInjector.create(contextProvider, persistenceProvider);

    // AutoSelectAppsViewModel receives seven providers, the most of any view model here.
    this.autoSelectAppsViewModelMembersInjector =
        AutoSelectAppsViewModelMembersInjector.create(
            appInfoRepositoryProvider,
            contextProvider,
            appLoaderProvider,
            analyticsTrackerProvider,
            persistenceProvider,
            appInstallerProvider,
            playStoreMetaServiceProvider);

    // Builds a ParentsModeDialogFragment provider from the injector assigned earlier. Objects from
    // this provider go through the same injector as injectParentsModeDialogFragment.
    this.parentsModeDialogFragmentProvider =
        ParentsModeFactory.create(parentsModeDialogFragmentMembersInjector);

    // The ClassRecessDialog injector needs only AppInstaller. It must come before the provider
    // built on it.
    this.classRecessDialogMembersInjector =
        RecommendedAppsMembersInjector.create(appInstallerProvider);

    // Builds a ClassRecessDialog provider from the injector just above.
    this.classRecessDialogProvider =
        RecommendedAppsProvider.create(classRecessDialogMembersInjector);

    // ParentsModeDialog receives analytics and the two providers built just above, so it cannot
    // move above them.
    this.parentsModeDialogMembersInjector =
        ParentsModeSubfragmentMembersInjector.create(
            analyticsTrackerProvider, parentsModeDialogFragmentProvider, classRecessDialogProvider);

    // Wraps the ClassRecessAppsFragment injector from earlier into a provider.
    this.classRecessAppsFragmentProvider =
        ControllerProvider.create(classRecessAppsFragmentMembersInjector);

    // The ClassRecessFragment injector receives both the fragment provider and the dialog
    // provider.
    this.classRecessFragmentMembersInjector =
        DialogMembersInjector.create(
            analyticsTrackerProvider, classRecessAppsFragmentProvider, classRecessDialogProvider);

    // InstallRecommendedAppsViewModel receives PlayStoreMetaService and analytics together with
    // the repository and Context.
    this.installRecommendedAppsViewModelMembersInjector =
        InstallRecommendedAppsMembersInjector.create(
            persistenceProvider, contextProvider, analyticsTrackerProvider, playStoreMetaServiceProvider);

    this.classRecessViewModelMembersInjector =
        ClassRecessViewModelMembersInjector.create(
            persistenceProvider, appInfoRepositoryProvider, appInstallerProvider);

    this.editCarrotBalanceViewModelMembersInjector =
        EditCarrotBalanceMembersInjector.create(persistenceProvider);

    this.parentsModeViewModelMembersInjector =
        ParentsModeViewModelMembersInjector.create(persistenceProvider);

    // The SelectAccountDialogFragment injector comes from KidsModeSettingsMembersInjector. It is
    // served by injectKidsModeHelper.
    this.selectAccountDialogFragmentMembersInjector =
        KidsModeSettingsMembersInjector.create(
            persistenceProvider, navigationServiceProvider, analyticsTrackerProvider);

    // SelectAccountViewModel is one of the three readers of usageRepositoryProvider.
    this.selectAccountViewModelMembersInjector =
        SelectAccountViewModelMembersInjector.create(persistenceProvider, usageRepositoryProvider);

    this.enterPinViewModelMembersInjector =
        EnterPinViewModelMembersInjector.create(navigationServiceProvider);

    this.carrotRatioViewModelMembersInjector =
        CarrotRatioViewModelMembersInjector.create(persistenceProvider);

    this.selectRoleActivityMembersInjector =
        SelectRoleActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    this.appLauncherExplanationActivityMembersInjector =
        AppLauncherExplanationActivityMembersInjector.create(
            analyticsTrackerProvider,
            persistenceProvider,
            onboardingRouterProvider,
            launcherControlServiceProvider,
            navigationServiceProvider);

    // The ParentsModeMenu injector needs only PermissionService.
    this.parentsModeMenuMembersInjector =
        ParentsModeScreenMembersInjector.create(permissionServiceProvider);

    this.setCarrotRatioActivityMembersInjector =
        SetCarrotRatioActivityMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    // CountdownOverlayService receives AppBlocker, the repository and NotificationService.
    this.countdownOverlayServiceMembersInjector =
        CountdownOverlayServiceInjector.create(
            appBlockerProvider, persistenceProvider, notificationServiceProvider);

    // The AutoSelectAppsHelper injector from AutoSelectQueueMembersInjector receives AppLoader and
    // app info.
    this.autoSelectAppsHelperMembersInjector =
        AutoSelectQueueMembersInjector.create(
            analyticsTrackerProvider, appLoaderProvider, appInfoRepositoryProvider, persistenceProvider);

    this.whoUsesDeviceActivityMembersInjector =
        WhoUsesDeviceActivityMembersInjector.create(
            analyticsTrackerProvider, onboardingRouterProvider, persistenceProvider);

    // GetStartedActivity receives the connector and SyncCoordinator in addition to onboarding
    // routing.
    this.getStartedActivityMembersInjector =
        GetStartedActivityMembersInjector.create(
            analyticsTrackerProvider, onboardingRouterProvider, cottontailConnectorProvider, syncCoordinatorProvider);

    this.getStartedViewModelMembersInjector =
        GetStartedViewModelMembersInjector.create(contextProvider, persistenceProvider);

    // HytiLoginOrRegisterActivity shares the connector and SyncCoordinator with
    // GetStartedActivity.
    this.hytiLoginOrRegisterActivityMembersInjector =
        HytiLoginOrRegisterActivityMembersInjector.create(
            analyticsTrackerProvider,
            cottontailConnectorProvider,
            persistenceProvider,
            onboardingRouterProvider,
            syncCoordinatorProvider);

    this.whoUsesDeviceViewModelMembersInjector =
        WhoUsesDeviceViewModelMembersInjector.create(contextProvider, persistenceProvider);
  }

  /**
   * Assigns only MembersInjector fields and reads provider fields set by initializeProviders. It
   * must therefore run after that method, as the constructor does.
   */
  private void initializeInjectors(Builder builder) {

    // ConnectDevice and ParentsOnlyConfirm both take analytics, the repository and
    // OnboardingRouter.
    this.connectDeviceActivityMembersInjector =
        ConnectDeviceActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    this.parentsOnlyConfirmActivityMembersInjector =
        ParentsOnlyConfirmActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);

    // PermissionsIntroActivity is the one onboarding injector here that takes no analytics
    // provider.
    this.permissionsIntroActivityMembersInjector =
        PermissionsIntroActivityMembersInjector.create(onboardingRouterProvider, persistenceProvider);

    this.connectDeviceQRActivityMembersInjector =
        ConnectDeviceQRActivityMembersInjector.create(analyticsTrackerProvider, persistenceProvider);

    // ChooseAccountActivity receives navigation, launcher control and PermissionService together
    // with analytics and the repository.
    this.chooseAccountActivityMembersInjector =
        ChooseAccountActivityMembersInjector.create(
            analyticsTrackerProvider,
            navigationServiceProvider,
            persistenceProvider,
            launcherControlServiceProvider,
            permissionServiceProvider);

    // AllAppsSelectionViewModel receives AppLoader, the repository and app info.
    this.allAppsSelectionViewModelMembersInjector =
        AllAppsSelectionViewModelMembersInjector.create(
            appLoaderProvider, persistenceProvider, appInfoRepositoryProvider);

    // The ConnectDeviceFragment injector from ConnectDeviceNotifyActivityMembersInjector also
    // receives NotificationService.
    this.connectDeviceFragmentMembersInjector =
        ConnectDeviceNotifyActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, notificationServiceProvider);

    // The AllAppsSelectionFragment injector from BaseSelectionMembersInjector. It is served by
    // injectAutoSelectAppsFragment.
    this.allAppsSelectionFragmentMembersInjector =
        BaseSelectionMembersInjector.create(analyticsTrackerProvider, appInfoRepositoryProvider);

    this.leaveAppServiceMembersInjector =
        LeaveAppServiceMembersInjector.create(analyticsTrackerProvider);

    // LibraryViewModel receives PlayStoreMetaService alongside the repository and app info.
    this.libraryViewModelMembersInjector =
        LibraryViewModelMembersInjector.create(
            persistenceProvider, appInfoRepositoryProvider, playStoreMetaServiceProvider);

    this.appInstalledReceiverMembersInjector =
        AppInstalledReceiverMembersInjector.create(
            persistenceProvider, appInfoRepositoryProvider, analyticsTrackerProvider);

    // The ClassRecessHelper and LibraryAdapter injectors each need only AppInfoRepository.
    this.classRecessHelperMembersInjector =
        BinderMembersInjector.create(appInfoRepositoryProvider);

    this.libraryAdapterMembersInjector =
        LibraryItemMembersInjector.create(appInfoRepositoryProvider);

    this.userSettingsViewModelMembersInjector =
        UserSettingsViewModelMembersInjector.create(persistenceProvider);

    // The two notification injectors share the memoized NotificationService.
    this.notificationAlarmReceiverMembersInjector =
        NotificationAlarmReceiverMembersInjector.create(persistenceProvider, notificationServiceProvider);

    this.notificationBuilderMembersInjector =
        NotificationBuilderMembersInjector.create(notificationServiceProvider);

    // The AppRatingDialog injector from FeedbackActivityMembersInjector needs only the repository.
    this.appRatingDialogMembersInjector =
        FeedbackActivityMembersInjector.create(persistenceProvider);

    // AppRatingDialogViewModel receives the connector, the repository and AppInstaller.
    this.appRatingDialogViewModelMembersInjector =
        AppRatingDialogViewModelMembersInjector.create(
            cottontailConnectorProvider, persistenceProvider, appInstallerProvider);

    // SubscriptionActivity takes OnboardingRouter like the onboarding screens.
    this.subscriptionActivityMembersInjector =
        SubscriptionActivityMembersInjector.create(
            analyticsTrackerProvider, persistenceProvider, onboardingRouterProvider);
  }

  /**
   * Fills an App that already exists. Nothing is returned or kept, and repeating the call runs the
   * injector again on the same object.
   */
  @Override
  public void injectApp(App app) {
    appMembersInjector.injectMembers(app);
  }

  @Override
  public void injectEditKidActivity(EditKidActivity editKidActivity) {
    editKidActivityMembersInjector.injectMembers(editKidActivity);
  }

  /**
   * Fills the onboarding add-kid screen with analytics, the repository and OnboardingRouter.
   */
  @Override
  public void injectAddKidDuringOnboardingActivity(
      AddKidDuringOnboardingActivity addKidDuringOnboardingActivity) {
    addKidDuringOnboardingActivityMembersInjector.injectMembers(addKidDuringOnboardingActivity);
  }

  /**
   * Fills the permissions screen, including the two presenters built from PermissionService.
   */
  @Override
  public void injectGrantPermissionsActivity(GrantPermissionsActivity grantPermissionsActivity) {
    grantPermissionsActivityMembersInjector.injectMembers(grantPermissionsActivity);
  }

  @Override
  public void injectIntroActivity(IntroActivity introActivity) {
    introActivityMembersInjector.injectMembers(introActivity);
  }

  @Override
  public void injectParentsModeActivity(ParentsModeActivity parentsModeActivity) {
    parentsModeActivityMembersInjector.injectMembers(parentsModeActivity);
  }

  /**
   * The injector behind this call holds the DailyMaxTimeFactory object made during construction.
   */
  @Override
  public void injectSetDailyMaxTimeActivity(
      SetDailyMaxTimeActivity setDailyMaxTimeActivity) {
    setDailyMaxTimeActivityMembersInjector.injectMembers(setDailyMaxTimeActivity);
  }

  @Override
  public void injectSetDailyMaxTimeDuringOnboardingActivity(
      SetDailyMaxTimeDuringOnboardingActivity setDailyMaxTimeOnboardingActivity) {
    setDailyMaxTimeDuringOnboardingActivityMembersInjector.injectMembers(setDailyMaxTimeOnboardingActivity);
  }

  @Override
  public void injectSetPinDuringOnboardingActivity(
      SetPinDuringOnboardingActivity setPinOnboardingActivity) {
    setPinDuringOnboardingActivityMembersInjector.injectMembers(setPinOnboardingActivity);
  }

  /**
   * The injector behind this call holds the EnterPinPresenterFactory object made during
   * construction.
   */
  @Override
  public void injectEnterPinActivity(EnterPinActivity enterPinActivity) {
    enterPinActivityMembersInjector.injectMembers(enterPinActivity);
  }

  @Override
  public void injectAutoSelectAppsActivity(AutoSelectAppsActivity autoSelectAppsActivity) {
    autoSelectAppsActivityMembersInjector.injectMembers(autoSelectAppsActivity);
  }

  /**
   * Delegates to the injector built by SelectionModeMembersInjector.
   */
  @Override
  public void injectAutoSelectAppsAdapter(AutoSelectAppsAdapter autoSelectAppsAdapter) {
    autoSelectAppsAdapterMembersInjector.injectMembers(autoSelectAppsAdapter);
  }

  @Override
  public void injectKidsModeActivity(KidsModeActivity kidsModeActivity) {
    kidsModeActivityMembersInjector.injectMembers(kidsModeActivity);
  }

  /**
   * Takes a KidsModeAppsFragment and delegates to kidsModeFragmentMembersInjector.
   */
  @Override
  public void injectKidsModeFragment(KidsModeAppsFragment kidsModeFragment) {
    kidsModeFragmentMembersInjector.injectMembers(kidsModeFragment);
  }

  /**
   * Uses the same injector that backs parentsModeDialogFragmentProvider.
   */
  @Override
  public void injectParentsModeDialogFragment(
      ParentsModeDialogFragment parentsModeDialogFragment) {
    parentsModeDialogFragmentMembersInjector.injectMembers(parentsModeDialogFragment);
  }

  @Override
  public void injectEditCarrotBalanceFragment(
      EditCarrotBalanceFragment editCarrotBalanceFragment) {
    editCarrotBalanceFragmentMembersInjector.injectMembers(editCarrotBalanceFragment);
  }

  /**
   * Takes a ClassRecessAppsFragment and uses the same injector that backs
   * classRecessAppsFragmentProvider.
   */
  @Override
  public void injectClassRecessFragment(ClassRecessAppsFragment classRecessAppsFragment) {
    classRecessAppsFragmentMembersInjector.injectMembers(classRecessAppsFragment);
  }

  /**
   * Gives the service its device control, foreground broadcaster, update checker, repository and
   * notifications.
   */
  @Override
  public void injectHytiAndroidService(HytiAndroidService hytiAndroidService) {
    hytiAndroidServiceMembersInjector.injectMembers(hytiAndroidService);
  }

  /**
   * Takes a SelectClassRecessAppsFragment despite the method name.
   */
  @Override
  public void injectClassRecessHost(
      SelectClassRecessAppsFragment selectClassRecessAppsFragment) {
    selectClassRecessAppsFragmentMembersInjector.injectMembers(selectClassRecessAppsFragment);
  }

  @Override
  public void injectCarrotRatioFragment(CarrotRatioFragment carrotRatioFragment) {
    carrotRatioFragmentMembersInjector.injectMembers(carrotRatioFragment);
  }

  @Override
  public void injectSetDailyTimeFramesActivity(
      SetDailyTimeFramesActivity setDailyTimeFramesActivity) {
    setDailyTimeFramesActivityMembersInjector.injectMembers(setDailyTimeFramesActivity);
  }

  @Override
  public void injectParentsModeFragment(ParentsModeFragment parentsModeFragment) {
    parentsModeFragmentMembersInjector.injectMembers(parentsModeFragment);
  }

  @Override
  public void injectEditKidFragment(EditKidDetailsFragment editKidDetailsFragment) {
    editKidDetailsFragmentMembersInjector.injectMembers(editKidDetailsFragment);
  }

  @Override
  public void injectBlockedActivity(BlockedActivity blockedActivity) {
    blockedActivityMembersInjector.injectMembers(blockedActivity);
  }

  /**
   * Takes a BaseActivity and gives it analytics only.
   */
  @Override
  public void injectAppEventListener(BaseActivity baseActivity) {
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  /**
   * Takes a BaseFragment and gives it analytics only.
   */
  @Override
  public void injectAppTaskHandler(BaseFragment baseFragment) {
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public void injectTourIntroActivity(TourIntroActivity tourIntroActivity) {
    tourIntroActivityMembersInjector.injectMembers(tourIntroActivity);
  }

  @Override
  public void injectTourActivity(TourActivity tourActivity) {
    tourActivityMembersInjector.injectMembers(tourActivity);
  }

  @Override
  public void injectClassTourFragment(ClassTourFragment classTourFragment) {
    classTourFragmentMembersInjector.injectMembers(classTourFragment);
  }

  @Override
  public void injectRecessTourFragment(RecessTourFragment recessTourFragment) {
    recessTourFragmentMembersInjector.injectMembers(recessTourFragment);
  }

  @Override
  public void injectExplanationTourFragment(
      ExplanationTourFragment explanationTourFragment) {
    explanationTourFragmentMembersInjector.injectMembers(explanationTourFragment);
  }

  /**
   * Takes a CarrotsTourFragment, which receives analytics and the repository.
   */
  @Override
  public void injectTourNavigator(CarrotsTourFragment carrotsTourFragment) {
    carrotsTourFragmentMembersInjector.injectMembers(carrotsTourFragment);
  }

  @Override
  public void injectKidsModeViewModel(KidsModeViewModel kidsModeViewModel) {
    kidsModeViewModelMembersInjector.injectMembers(kidsModeViewModel);
  }

  @Override
  public void injectIntroViewModel(IntroViewModel introViewModel) {
    introViewModelMembersInjector.injectMembers(introViewModel);
  }

  @Override
  public void injectAutoSelectAppsViewModel(AutoSelectAppsViewModel autoSelectAppsViewModel) {
    autoSelectAppsViewModelMembersInjector.injectMembers(autoSelectAppsViewModel);
  }

  /**
   * The ParentsModeDialog receives providers rather than finished sub-fragments, so it can obtain
   * injected fragments on demand.
   */
  @Override
  public void injectParentsModeDialog(ParentsModeDialog parentsModeDialog) {
    parentsModeDialogMembersInjector.injectMembers(parentsModeDialog);
  }

  /**
   * Takes a ClassRecessFragment, which receives the ClassRecessAppsFragment and ClassRecessDialog
   * providers.
   */
  @Override
  public void injectInstallRecommendedAppsFragment(
      ClassRecessFragment classRecessFragment) {
    classRecessFragmentMembersInjector.injectMembers(classRecessFragment);
  }

  @Override
  public void injectInstallRecommendedAppsViewModel(
      InstallRecommendedAppsViewModel installRecommendedAppsViewModel) {
    installRecommendedAppsViewModelMembersInjector.injectMembers(installRecommendedAppsViewModel);
  }

  @Override
  public void injectClassRecessViewModel(ClassRecessViewModel classRecessViewModel) {
    classRecessViewModelMembersInjector.injectMembers(classRecessViewModel);
  }

  @Override
  public void injectEditCarrotBalanceViewModel(
      EditCarrotBalanceViewModel editCarrotBalanceViewModel) {
    editCarrotBalanceViewModelMembersInjector.injectMembers(editCarrotBalanceViewModel);
  }

  /**
   * Uses the injector that also backs classRecessDialogProvider.
   */
  @Override
  public void injectClassRecessDialog(ClassRecessDialog classRecessDialog) {
    classRecessDialogMembersInjector.injectMembers(classRecessDialog);
  }

  @Override
  public void injectParentsModeViewModel(ParentsModeViewModel parentsModeViewModel) {
    parentsModeViewModelMembersInjector.injectMembers(parentsModeViewModel);
  }

  /**
   * Takes a SelectAccountDialogFragment and delegates to its injector.
   */
  @Override
  public void injectKidsModeHelper(
      SelectAccountDialogFragment selectAccountDialogFragment) {
    selectAccountDialogFragmentMembersInjector.injectMembers(selectAccountDialogFragment);
  }

  @Override
  public void injectSelectAccountViewModel(SelectAccountViewModel selectAccountViewModel) {
    selectAccountViewModelMembersInjector.injectMembers(selectAccountViewModel);
  }

  @Override
  public void injectEnterPinViewModel(EnterPinViewModel enterPinViewModel) {
    enterPinViewModelMembersInjector.injectMembers(enterPinViewModel);
  }

  @Override
  public void injectCarrotRatioViewModel(CarrotRatioViewModel carrotRatioViewModel) {
    carrotRatioViewModelMembersInjector.injectMembers(carrotRatioViewModel);
  }

  @Override
  public void injectSelectRoleActivity(SelectRoleActivity selectRoleActivity) {
    selectRoleActivityMembersInjector.injectMembers(selectRoleActivity);
  }

  @Override
  public void injectAppLauncherExplanationActivity(
      AppLauncherExplanationActivity appLauncherExplanationActivity) {
    appLauncherExplanationActivityMembersInjector.injectMembers(appLauncherExplanationActivity);
  }

  @Override
  public void injectParentsModeMenu(ParentsModeMenu parentsModeMenu) {
    parentsModeMenuMembersInjector.injectMembers(parentsModeMenu);
  }

  @Override
  public void injectSetCarrotRatioActivity(SetCarrotRatioActivity setCarrotRatioActivity) {
    setCarrotRatioActivityMembersInjector.injectMembers(setCarrotRatioActivity);
  }

  /**
   * Gives the overlay service AppBlocker, the repository and notifications.
   */
  @Override
  public void injectCountdownOverlayService(CountdownOverlayService countdownOverlayService) {
    countdownOverlayServiceMembersInjector.injectMembers(countdownOverlayService);
  }

  @Override
  public void injectAutoSelectAppsHelper(AutoSelectAppsHelper autoSelectAppsHelper) {
    autoSelectAppsHelperMembersInjector.injectMembers(autoSelectAppsHelper);
  }

  @Override
  public void injectWhoUsesDeviceActivity(WhoUsesDeviceActivity whoUsesDeviceActivity) {
    whoUsesDeviceActivityMembersInjector.injectMembers(whoUsesDeviceActivity);
  }

  /**
   * Gives the screen the shared connector and SyncCoordinator.
   */
  @Override
  public void injectGetStartedActivity(GetStartedActivity getStartedActivity) {
    getStartedActivityMembersInjector.injectMembers(getStartedActivity);
  }

  @Override
  public void injectGetStartedViewModel(GetStartedViewModel getStartedViewModel) {
    getStartedViewModelMembersInjector.injectMembers(getStartedViewModel);
  }

  @Override
  public void injectHytiLoginOrRegisterActivity(
      HytiLoginOrRegisterActivity hytiLoginOrRegisterActivity) {
    hytiLoginOrRegisterActivityMembersInjector.injectMembers(hytiLoginOrRegisterActivity);
  }

  @Override
  public void injectWhoUsesDeviceViewModel(WhoUsesDeviceViewModel whoUsesDeviceViewModel) {
    whoUsesDeviceViewModelMembersInjector.injectMembers(whoUsesDeviceViewModel);
  }

  @Override
  public void injectConnectDeviceActivity(ConnectDeviceActivity connectDeviceActivity) {
    connectDeviceActivityMembersInjector.injectMembers(connectDeviceActivity);
  }

  @Override
  public void injectParentsOnlyConfirmActivity(
      ParentsOnlyConfirmActivity parentsOnlyConfirmActivity) {
    parentsOnlyConfirmActivityMembersInjector.injectMembers(parentsOnlyConfirmActivity);
  }

  @Override
  public void injectPermissionsIntroActivity(PermissionsIntroActivity permissionsIntroActivity) {
    permissionsIntroActivityMembersInjector.injectMembers(permissionsIntroActivity);
  }

  @Override
  public void injectConnectDeviceQRActivity(ConnectDeviceQRActivity connectDeviceQRActivity) {
    connectDeviceQRActivityMembersInjector.injectMembers(connectDeviceQRActivity);
  }

  @Override
  public void injectChooseAccountActivity(ChooseAccountActivity chooseAccountActivity) {
    chooseAccountActivityMembersInjector.injectMembers(chooseAccountActivity);
  }

  @Override
  public void injectAllAppsSelectionViewModel(AllAppsSelectionViewModel allAppsSelectionViewModel) {
    allAppsSelectionViewModelMembersInjector.injectMembers(allAppsSelectionViewModel);
  }

  /**
   * Delegates to the injector built by ConnectDeviceNotifyActivityMembersInjector.
   */
  @Override
  public void injectConnectDeviceFragment(ConnectDeviceFragment connectDeviceFragment) {
    connectDeviceFragmentMembersInjector.injectMembers(connectDeviceFragment);
  }

  /**
   * Takes an AllAppsSelectionFragment and delegates to its injector.
   */
  @Override
  public void injectAutoSelectAppsFragment(AllAppsSelectionFragment allAppsSelectionFragment) {
    allAppsSelectionFragmentMembersInjector.injectMembers(allAppsSelectionFragment);
  }

  @Override
  public void injectLeaveAppService(LeaveAppService leaveAppService) {
    leaveAppServiceMembersInjector.injectMembers(leaveAppService);
  }

  @Override
  public void injectLibraryViewModel(LibraryViewModel libraryViewModel) {
    libraryViewModelMembersInjector.injectMembers(libraryViewModel);
  }

  @Override
  public void injectAppInstalledReceiver(AppInstalledReceiver appInstalledReceiver) {
    appInstalledReceiverMembersInjector.injectMembers(appInstalledReceiver);
  }

  @Override
  public void injectClassRecessHelper(ClassRecessHelper classRecessHelper) {
    classRecessHelperMembersInjector.injectMembers(classRecessHelper);
  }

  /**
   * Takes a LibraryAdapter and gives it AppInfoRepository only.
   */
  @Override
  public void injectLibraryFragment(LibraryAdapter libraryAdapter) {
    libraryAdapterMembersInjector.injectMembers(libraryAdapter);
  }

  @Override
  public void injectUserSettingsViewModel(UserSettingsViewModel userSettingsViewModel) {
    userSettingsViewModelMembersInjector.injectMembers(userSettingsViewModel);
  }

  @Override
  public void injectNotificationAlarmReceiver(
      NotificationAlarmReceiver notificationAlarmReceiver) {
    notificationAlarmReceiverMembersInjector.injectMembers(notificationAlarmReceiver);
  }

  /**
   * Takes a NotificationBuilder and gives it NotificationService only.
   */
  @Override
  public void injectNotificationScheduler(NotificationBuilder notificationBuilder) {
    notificationBuilderMembersInjector.injectMembers(notificationBuilder);
  }

  @Override
  public void injectAppRatingDialog(AppRatingDialog appRatingDialog) {
    appRatingDialogMembersInjector.injectMembers(appRatingDialog);
  }

  @Override
  public void injectAppRatingDialogViewModel(AppRatingDialogViewModel appRatingDialogViewModel) {
    appRatingDialogViewModelMembersInjector.injectMembers(appRatingDialogViewModel);
  }

  @Override
  public void injectSubscriptionActivity(SubscriptionActivity subscriptionActivity) {
    subscriptionActivityMembersInjector.injectMembers(subscriptionActivity);
  }

  /**
   * Collects the module before the component is built. Its constructor is private, so it is
   * reached only through AppComponentBuilder.builder().
   */
  public static final class Builder {
    /**
     * Stays null until setModule is called. build() checks it.
     */
    private AppModule module;

    private Builder() {
    }

    /**
     * Each call constructs a new component with new DoubleCheck wrappers. Two builds from one
     * Builder share the module but not any memoized instance.
     */
    public AppComponent build() {
      // Without a module the graph cannot start, because Context, App and others come from it. The
      // check fails with an IllegalStateException that names AppModule.
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // Passes this Builder so the constructor can read the module from it.
      return new AppComponentBuilder(this);
    }

    /**
     * Returns the same Builder so setModule and build can be chained.
     */
    public Builder setModule(AppModule appModule) {
      // A null argument throws NullPointerException here, so a null module fails at set time
      // rather than inside build.
      this.module = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
