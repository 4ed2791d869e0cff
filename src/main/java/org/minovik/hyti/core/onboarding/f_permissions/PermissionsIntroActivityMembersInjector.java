/*
 * Injects a PermissionsIntroActivity with two values and makes no analytics helper call.
 * injectMembers fetches an OnboardingRouter into onboardingRouter and then a RealmRepository into
 * mainRealm. The constructor and create only store the providers.
 */
package org.minovik.hyti.core.onboarding.f_permissions;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class PermissionsIntroActivityMembersInjector implements MembersInjector<PermissionsIntroActivity> {
  /**
   * Provider of OnboardingRouter, feeding the onboardingRouter field.
   */
  private final Provider<OnboardingRouter> analytics;
  private final Provider<RealmRepository> repository;

  public PermissionsIntroActivityMembersInjector(
      Provider<OnboardingRouter> analytics,
      Provider<RealmRepository> repository) {
    // Effective only with assertions enabled; otherwise a null provider is stored and fails inside
    // injectMembers.
    assert analytics != null;
    this.analytics = analytics;
    assert repository != null;
    this.repository = repository;
  }

  public static MembersInjector<PermissionsIntroActivity> create(
      Provider<OnboardingRouter> analytics,
      Provider<RealmRepository> repository) {
    return new PermissionsIntroActivityMembersInjector(analytics, repository);
  }

  @Override
  public void injectMembers(PermissionsIntroActivity instance) {
    // Null target is refused before either provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned before mainRealm, so if this fetch throws, mainRealm is left as it was.
    instance.onboardingRouter = analytics.get();
    instance.mainRealm = repository.get();
  }
}
