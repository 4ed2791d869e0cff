/*
 * Gives a ClassRecessDialog its AppInstaller, taken from the single provider the injector holds
 * and written to the appInstallerService field.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;

public final class RecommendedAppsMembersInjector
    implements MembersInjector<ClassRecessDialog> {
  private final Provider<AppInstaller> modelRegistryProvider;

  public RecommendedAppsMembersInjector(Provider<AppInstaller> modelRegistryProvider) {
    assert modelRegistryProvider != null;
    this.modelRegistryProvider = modelRegistryProvider;
  }

  @Override
  public void injectMembers(ClassRecessDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on each injection, so every dialog passed in receives whatever the provider
    // returns at that moment.
    instance.appInstallerService = modelRegistryProvider.get();
  }

  public static MembersInjector<ClassRecessDialog> create(
      Provider<AppInstaller> modelRegistryProvider) {
    return new RecommendedAppsMembersInjector(modelRegistryProvider);
  }
}
