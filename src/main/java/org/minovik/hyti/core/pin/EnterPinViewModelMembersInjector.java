/*
 * Sets the navigationService field of an EnterPinViewModel from a NavigationService provider
 * supplied at construction. create is a static shortcut for the constructor.
 */
package org.minovik.hyti.core.pin;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;

public final class EnterPinViewModelMembersInjector implements MembersInjector<EnterPinViewModel> {
  private final Provider<NavigationService> viewModelProvider;

  public EnterPinViewModelMembersInjector(Provider<NavigationService> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EnterPinViewModel> create(Provider<NavigationService> viewModelProvider) {
    return new EnterPinViewModelMembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EnterPinViewModel instance) {
    // A null view model fails with a NullPointerException before the provider's get is called, so
    // nothing is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navigationService = viewModelProvider.get();
  }
}
