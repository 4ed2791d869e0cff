/*
 * Populates an AppRatingDialogViewModel with three collaborators, each read from its own provider.
 * cottontailService comes from the CottontailConnector provider, mainRealm from the
 * RealmRepository provider and appInstallerService from the AppInstaller provider. injectMembers
 * delegates to injectModel, which does the null check and the assignments.
 */
package org.minovik.hyti.core.parentsmode.feedback;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.connector.cottontail.CottontailConnector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;

public final class AppRatingDialogViewModelMembersInjector implements MembersInjector<AppRatingDialogViewModel> {
  private final Provider<CottontailConnector> cottontailApi;
  private final Provider<RealmRepository> dataStore;
  /**
   * Holds the AppInstaller provider; its value goes to appInstallerService.
   */
  private final Provider<AppInstaller> analyticsTracker;

  public AppRatingDialogViewModelMembersInjector(Provider<CottontailConnector> cottontailApi, Provider<RealmRepository> dataStore, Provider<AppInstaller> analyticsTracker) {
    assert cottontailApi != null;
    this.cottontailApi = cottontailApi;
    assert dataStore != null;
    this.dataStore = dataStore;
    assert analyticsTracker != null;
    this.analyticsTracker = analyticsTracker;
  }

  public static MembersInjector<AppRatingDialogViewModel> create(Provider<CottontailConnector> cottontailApi, Provider<RealmRepository> dataStore, Provider<AppInstaller> analyticsTracker) {
    return new AppRatingDialogViewModelMembersInjector(cottontailApi, dataStore, analyticsTracker);
  }

  @Override
  public void injectMembers(AppRatingDialogViewModel instance) {
    injectModel(instance);
  }

  public void injectModel(AppRatingDialogViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in this order. If one provider's get() throws, the fields set before it keep
    // their new values and the later ones stay unchanged.
    instance.cottontailService = cottontailApi.get();
    instance.mainRealm = dataStore.get();
    instance.appInstallerService = analyticsTracker.get();
  }
}
