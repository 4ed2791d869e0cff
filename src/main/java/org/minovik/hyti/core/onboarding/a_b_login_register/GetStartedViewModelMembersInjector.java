/*
 * Sets the context and mainRealm fields of a GetStartedViewModel from two providers held since
 * construction, obtained via create or the constructor and applied to each instance through
 * injectMembers.
 */
package org.minovik.hyti.core.onboarding.a_b_login_register;

import android.content.Context;

import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class GetStartedViewModelMembersInjector implements dagger.MembersInjector<GetStartedViewModel> {
  private final javax.inject.Provider<Context> appContext;

  private final javax.inject.Provider<RealmRepository> localStore;

  public GetStartedViewModelMembersInjector(
      javax.inject.Provider<Context> appContext, javax.inject.Provider<RealmRepository> localStore) {
    // Checked only with assertions enabled; a null provider otherwise fails at the first
    // injection.
    assert appContext != null;
    this.appContext = appContext;
    assert localStore != null;
    this.localStore = localStore;
  }

  public static dagger.MembersInjector<GetStartedViewModel> create(
      javax.inject.Provider<Context> appContext, javax.inject.Provider<RealmRepository> localStore) {
    return new GetStartedViewModelMembersInjector(appContext, localStore);
  }

  @Override
  public void injectMembers(GetStartedViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The context field is written before mainRealm, so an exception from the first get leaves
    // both fields unset.
    instance.context = appContext.get();
    instance.mainRealm = localStore.get();
  }
}
