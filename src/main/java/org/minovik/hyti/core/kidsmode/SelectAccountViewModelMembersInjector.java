/*
 * Gives a SelectAccountViewModel its realm and its usage repository, drawing both from providers
 * on each injectMembers call after a null check.
 */
package org.minovik.hyti.core.kidsmode;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.usage.UsageRepository;

public final class SelectAccountViewModelMembersInjector implements MembersInjector<SelectAccountViewModel> {
  private final Provider<RealmRepository> realmRepository;
  private final Provider<UsageRepository> usageRepository;
  
  /**
   * Takes the realm provider first and then the usage provider, matching create; the asserts only
   * fire with assertions enabled.
   */
  public SelectAccountViewModelMembersInjector(Provider<RealmRepository> realmRepository, Provider<UsageRepository> usageRepository)
  {
    assert (realmRepository != null);
    this.realmRepository = realmRepository;
    assert (usageRepository != null);
    this.usageRepository = usageRepository;
  }
  
  public static MembersInjector<SelectAccountViewModel> create(Provider<RealmRepository> realmRepository, Provider<UsageRepository> usageRepository)
  {
    return new SelectAccountViewModelMembersInjector(realmRepository, usageRepository);
  }
  
  @Override
  public void injectMembers(SelectAccountViewModel instance)
  {
    // Failing here leaves no field half-written, since both assignments come after this check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainRealm = realmRepository.get();
    // The UsageRepository value is written to appUsageAccessService.
    instance.appUsageAccessService = usageRepository.get();
  }
}
