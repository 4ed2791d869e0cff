/*
 * Fills the context and mainRealm fields of a WhoUsesDeviceViewModel from two providers, in the
 * same shape as the get-started view model injector: the providers are stored once, then each
 * instance is injected on demand.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device;

import android.content.Context;

import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class WhoUsesDeviceViewModelMembersInjector implements dagger.MembersInjector<WhoUsesDeviceViewModel> {
  private final javax.inject.Provider<Context> appContext;

  private final javax.inject.Provider<RealmRepository> localStore;

  public WhoUsesDeviceViewModelMembersInjector(
      javax.inject.Provider<Context> appContext, javax.inject.Provider<RealmRepository> localStore) {
    // Checked only under enabled assertions; a null provider otherwise breaks at the first
    // injectMembers call.
    assert appContext != null;
    this.appContext = appContext;
    assert localStore != null;
    this.localStore = localStore;
  }

  public static dagger.MembersInjector<WhoUsesDeviceViewModel> create(
      javax.inject.Provider<Context> appContext, javax.inject.Provider<RealmRepository> localStore) {
    return new WhoUsesDeviceViewModelMembersInjector(appContext, localStore);
  }

  @Override
  public void injectMembers(WhoUsesDeviceViewModel instance) {
    // A null view model is refused before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The context is fetched first; if its provider throws, mainRealm is never assigned.
    instance.context = appContext.get();
    instance.mainRealm = localStore.get();
  }
}
