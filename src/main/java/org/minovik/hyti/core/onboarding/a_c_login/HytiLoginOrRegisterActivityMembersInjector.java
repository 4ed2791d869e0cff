/*
 * Wires a HytiLoginOrRegisterActivity from five providers kept in final fields. After create or
 * the constructor stores them, each injectMembers call passes the activity with the analytics
 * provider to ComponentMembersInjector. It then takes one value from each remaining provider for
 * the connector, mainRealm, navigation and sync fields, in that order. Compared with the
 * get-started activity injector, it also fills mainRealm.
 */
package org.minovik.hyti.core.onboarding.a_c_login;

import org.minovik.hyti.connector.cottontail.CottontailConnector;
import org.minovik.hyti.connector.cottontail.sync.SyncCoordinator;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class HytiLoginOrRegisterActivityMembersInjector
    implements dagger.MembersInjector<HytiLoginOrRegisterActivity> {
  /**
   * Named androidInjector but holds the AnalyticsTracker provider; it is only passed along and
   * never called here.
   */
  private final javax.inject.Provider<AnalyticsTracker> androidInjector;

  private final javax.inject.Provider<CottontailConnector> sessionStore;

  private final javax.inject.Provider<RealmRepository> localStore;

  private final javax.inject.Provider<OnboardingRouter> viewModelFactory;

  private final javax.inject.Provider<SyncCoordinator> apiService;

  public HytiLoginOrRegisterActivityMembersInjector(
      javax.inject.Provider<AnalyticsTracker> androidInjector,
      javax.inject.Provider<CottontailConnector> sessionStore,
      javax.inject.Provider<RealmRepository> localStore,
      javax.inject.Provider<OnboardingRouter> viewModelFactory,
      javax.inject.Provider<SyncCoordinator> apiService) {
    // Enforced only when the JVM runs with assertions enabled; otherwise a null provider gets
    // through and fails at injection time.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert sessionStore != null;
    this.sessionStore = sessionStore;
    assert localStore != null;
    this.localStore = localStore;
    assert viewModelFactory != null;
    this.viewModelFactory = viewModelFactory;
    assert apiService != null;
    this.apiService = apiService;
  }

  /**
   * Argument order must match the constructor: analytics, connector, realm, router, sync; every
   * provider type differs, so a swapped pair does not compile.
   */
  public static dagger.MembersInjector<HytiLoginOrRegisterActivity> create(
      javax.inject.Provider<AnalyticsTracker> androidInjector,
      javax.inject.Provider<CottontailConnector> sessionStore,
      javax.inject.Provider<RealmRepository> localStore,
      javax.inject.Provider<OnboardingRouter> viewModelFactory,
      javax.inject.Provider<SyncCoordinator> apiService) {
    return new HytiLoginOrRegisterActivityMembersInjector(
        androidInjector, sessionStore, localStore, viewModelFactory, apiService);
  }

  @Override
  public void injectMembers(HytiLoginOrRegisterActivity instance) {
    // A null target fails fast, before the helper or any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs ahead of the field writes; an exception here leaves all four fields unassigned.
    ComponentMembersInjector.injectComponentWith(instance, androidInjector);
    instance.connectorService = sessionStore.get();
    instance.mainRealm = localStore.get();
    instance.onboardingNavigationService = viewModelFactory.get();
    // Every provider's get is called again each time this method runs, so injecting the same
    // activity twice replaces all four references.
    instance.syncService = apiService.get();
  }
}
