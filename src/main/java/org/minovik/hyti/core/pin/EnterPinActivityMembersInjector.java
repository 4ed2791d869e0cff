/*
 * Injects an EnterPinActivity with four dependencies taken from providers fixed at construction.
 * After the analytics tracker provider is passed to ComponentMembersInjector.injectComponentWith,
 * it sets appBlockingService, dialogue and mainRealm, in that order. Their values come from the
 * AppBlocker, EnterPinPresenter and RealmRepository providers. EnterPinPresenterFactory fits the
 * presenter slot and yields a new presenter each time.
 */
package org.minovik.hyti.core.pin;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.appblocker.AppBlocker;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class EnterPinActivityMembersInjector implements MembersInjector<EnterPinActivity> {
  private final Provider<AnalyticsTracker> activityHelperProvider;
  private final Provider<AppBlocker> appBlockerProvider;
  private final Provider<EnterPinPresenter> presenterProvider;
  private final Provider<RealmRepository> persistenceProvider;

  /**
   * The constructor and create take the providers in the same order: tracker, blocker, presenter,
   * repository.
   */
  public EnterPinActivityMembersInjector(
                  Provider<AnalyticsTracker> activityHelperProvider,
                  Provider<AppBlocker> appBlockerProvider,
                  Provider<EnterPinPresenter> presenterProvider,
                  Provider<RealmRepository> persistenceProvider) {
    assert activityHelperProvider != null;
    this.activityHelperProvider = activityHelperProvider;
    assert appBlockerProvider != null;
    this.appBlockerProvider = appBlockerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  public static MembersInjector<EnterPinActivity> create(
                            Provider<AnalyticsTracker> activityHelperProvider,
                            Provider<AppBlocker> appBlockerProvider,
                            Provider<EnterPinPresenter> presenterProvider,
                            Provider<RealmRepository> persistenceProvider) {
    return new EnterPinActivityMembersInjector(activityHelperProvider, appBlockerProvider, presenterProvider, persistenceProvider);
  }

  @Override
  public void injectMembers(EnterPinActivity instance) {
    // A null activity fails with a NullPointerException before any provider or helper is invoked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ComponentMembersInjector.injectComponentWith(instance, activityHelperProvider);
    // Each get runs per injection, so the activity's AppBlocker, presenter and repository are
    // whatever the providers return at that moment.
    instance.appBlockingService = appBlockerProvider.get();
    instance.dialogue = presenterProvider.get();
    instance.mainRealm = persistenceProvider.get();
  }
}
