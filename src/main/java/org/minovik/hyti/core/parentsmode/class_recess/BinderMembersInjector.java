/*
 * Writes an AppInfoRepository into the appMetaService field of a ClassRecessHelper that already
 * exists, asking the stored provider once per injectMembers call.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;

public final class BinderMembersInjector implements MembersInjector<ClassRecessHelper> {
  private final Provider<AppInfoRepository> appMetaServiceProvider;

  public BinderMembersInjector(Provider<AppInfoRepository> appMetaServiceProvider) {
    assert appMetaServiceProvider != null;
    this.appMetaServiceProvider = appMetaServiceProvider;
  }

  @Override
  public void injectMembers(ClassRecessHelper instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is overwritten on every call, so injecting the same helper twice replaces the
    // earlier repository with whatever the provider returns now.
    instance.appMetaService = appMetaServiceProvider.get();
  }

  public static MembersInjector<ClassRecessHelper> create(
      Provider<AppInfoRepository> appMetaServiceProvider) {
    return new BinderMembersInjector(appMetaServiceProvider);
  }
}
