/*
 * Fills the dependency fields of a GetStartedActivity from four providers supplied at
 * construction. A caller builds the injector through create or the constructor, then calls
 * injectMembers once per activity instance; the providers are the only state and are never
 * replaced. Injection first hands the activity and the analytics provider to
 * ComponentMembersInjector, then pulls one value from each of the other three providers into the
 * activity's navigation, connector and sync fields.
 */
package org.minovik.hyti.core.onboarding.a_b_login_register;

import org.minovik.hyti.connector.cottontail.CottontailConnector;
import org.minovik.hyti.connector.cottontail.sync.SyncCoordinator;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;

public final class GetStartedActivityMembersInjector
    implements dagger.MembersInjector<GetStartedActivity> {
  private final javax.inject.Provider<AnalyticsTracker> androidInjector;

  private final javax.inject.Provider<OnboardingRouter> viewModelFactory;

  private final javax.inject.Provider<CottontailConnector> sessionStore;

  private final javax.inject.Provider<SyncCoordinator> apiService;

  public GetStartedActivityMembersInjector(
      javax.inject.Provider<AnalyticsTracker> androidInjector,
      javax.inject.Provider<OnboardingRouter> viewModelFactory,
      javax.inject.Provider<CottontailConnector> sessionStore,
      javax.inject.Provider<SyncCoordinator> apiService) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // shows up later as a NullPointerException when injectMembers calls get on it.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert viewModelFactory != null;
    this.viewModelFactory = viewModelFactory;
    assert sessionStore != null;
    this.sessionStore = sessionStore;
    assert apiService != null;
    this.apiService = apiService;
  }

  public static dagger.MembersInjector<GetStartedActivity> create(
      javax.inject.Provider<AnalyticsTracker> androidInjector,
      javax.inject.Provider<OnboardingRouter> viewModelFactory,
      javax.inject.Provider<CottontailConnector> sessionStore,
      javax.inject.Provider<SyncCoordinator> apiService) {
    return new GetStartedActivityMembersInjector(androidInjector, viewModelFactory, sessionStore, apiService);
  }

  @Override
  public void injectMembers(GetStartedActivity instance) {
    // A null activity is rejected before the helper or any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helper call comes before the field writes, so if it throws, the three fields stay
    // unassigned.
    ComponentMembersInjector.injectComponentWith(instance, androidInjector);
    // Each get runs on every injection; whether two activities receive the same object depends on
    // the provider.
    instance.onboardingNavigationService = viewModelFactory.get();
    instance.connectorService = sessionStore.get();
    instance.syncService = apiService.get();
  }
}
