/*
 * Supplies AppUpdateChecker instances from four providers. Each get call builds a new checker and
 * asks all four providers again, so one checker is shared only if something that uses this factory
 * caches it. Arguments reach the constructor in the order repository, version code provider,
 * connector, Application.
 */
package org.minovik.hyti.crosscutting.update;

import android.app.Application;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.connector.cottontail.CottontailConnector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Builds the AppUpdateChecker from the repository, the version code, the backend connector and the App.
 */
public final class AppUpdateCheckerFactory implements Factory<AppUpdateChecker> {
  private final Provider<RealmRepository> persistenceProvider;
  private final Provider<VersionCodeProvider> versionCodeProvider;
  private final Provider<CottontailConnector> connectorProvider;
  private final Provider<Application> applicationProvider;

  public AppUpdateCheckerFactory(
      Provider<RealmRepository> persistenceProvider,
      Provider<VersionCodeProvider> versionCodeProvider,
      Provider<CottontailConnector> connectorProvider,
      Provider<Application> applicationProvider) {
    // The assert statements only check with assertions enabled; otherwise a null provider is kept
    // and fails with a NullPointerException on the first get.
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert versionCodeProvider != null;
    this.versionCodeProvider = versionCodeProvider;
    assert connectorProvider != null;
    this.connectorProvider = connectorProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppUpdateChecker get() {
    // All four parameter types differ, so swapping arguments here would not compile; a change to
    // the constructor's parameters must be mirrored here.
    return new AppUpdateChecker(persistenceProvider.get(), versionCodeProvider.get(), connectorProvider.get(), applicationProvider.get());
  }

  /**
   * Static entry point with the same effect as the constructor.
   */
  public static Factory<AppUpdateChecker> create(
      Provider<RealmRepository> persistenceProvider,
      Provider<VersionCodeProvider> versionCodeProvider,
      Provider<CottontailConnector> connectorProvider,
      Provider<Application> applicationProvider) {
    return new AppUpdateCheckerFactory(persistenceProvider, versionCodeProvider, connectorProvider, applicationProvider);
  }
}
