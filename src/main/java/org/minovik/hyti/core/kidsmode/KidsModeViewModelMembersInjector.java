/*
 * Sets the realm, permission service and preference store of a KidsModeViewModel from three
 * providers. There is no analytics step; injectMembers checks for a null target and then assigns
 * each field once from get(), in constructor order.
 */
package org.minovik.hyti.core.kidsmode;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.permissions.PermissionService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class KidsModeViewModelMembersInjector implements MembersInjector<KidsModeViewModel> {
  private final Provider<RealmRepository> realmRepository;
  private final Provider<PermissionService> permissionService;
  private final Provider<AppInfoRepository> appInfoRepository;
  
  /**
   * Each assert guards one provider only when assertions are on; the stored providers are final
   * and are never replaced afterwards.
   */
  public KidsModeViewModelMembersInjector(Provider<RealmRepository> realmRepository, Provider<PermissionService> permissionService, Provider<AppInfoRepository> appInfoRepository)
  {
    assert (realmRepository != null);
    this.realmRepository = realmRepository;
    assert (permissionService != null);
    this.permissionService = permissionService;
    assert (appInfoRepository != null);
    this.appInfoRepository = appInfoRepository;
  }
  
  public static MembersInjector<KidsModeViewModel> create(Provider<RealmRepository> realmRepository, Provider<PermissionService> permissionService, Provider<AppInfoRepository> appInfoRepository)
  {
    return new KidsModeViewModelMembersInjector(realmRepository, permissionService, appInfoRepository);
  }
  
  @Override
  public void injectMembers(KidsModeViewModel instance)
  {
    // A null view model is rejected before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainRealm = realmRepository.get();
    instance.permissionService = permissionService.get();
    // The AppInfoRepository value is stored in the field named preferenceStore.
    instance.preferenceStore = appInfoRepository.get();
  }
}
