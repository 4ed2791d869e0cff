/*
 * Completes a ClassRecessViewModel by filling three fields in turn: mainRealm from a
 * RealmRepository provider, appMetaService from an AppInfoRepository provider and
 * appInstallerService from an AppInstaller provider. The three providers are fixed at construction
 * and reused for every view model passed to injectMembers.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;

public final class ClassRecessViewModelMembersInjector
    implements MembersInjector<ClassRecessViewModel> {
  private final Provider<RealmRepository> mainRealmProvider;
  /**
   * Supplies the AppInfoRepository written to the view model's appMetaService field.
   */
  private final Provider<AppInfoRepository> resourcesProvider;
  private final Provider<AppInstaller> appInstallerServiceProvider;

  public ClassRecessViewModelMembersInjector(
      Provider<RealmRepository> mainRealmProvider,
      Provider<AppInfoRepository> resourcesProvider,
      Provider<AppInstaller> appInstallerServiceProvider) {
    assert mainRealmProvider != null;
    this.mainRealmProvider = mainRealmProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert appInstallerServiceProvider != null;
    this.appInstallerServiceProvider = appInstallerServiceProvider;
  }

  @Override
  public void injectMembers(ClassRecessViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one after another; if one provider's get throws, the fields after it keep
    // whatever they held before.
    instance.mainRealm = mainRealmProvider.get();
    instance.appMetaService = resourcesProvider.get();
    instance.appInstallerService = appInstallerServiceProvider.get();
  }

  public static MembersInjector<ClassRecessViewModel> create(
      Provider<RealmRepository> mainRealmProvider,
      Provider<AppInfoRepository> resourcesProvider,
      Provider<AppInstaller> appInstallerServiceProvider) {
    return new ClassRecessViewModelMembersInjector(
        mainRealmProvider, resourcesProvider, appInstallerServiceProvider);
  }
}
