/*
 * Acts as a Factory for ClassRecessDialog objects; each one is created and then passed through the
 * stored MembersInjector before it is handed back.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RecommendedAppsProvider implements Factory<ClassRecessDialog> {
  private final MembersInjector<ClassRecessDialog> membersInjector;

  public RecommendedAppsProvider(MembersInjector<ClassRecessDialog> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ClassRecessDialog get() {
    // A new dialog is built on each get call, and the caller only receives it after the injector
    // has run on it.
    return MembersInjectors.injectMembers(membersInjector, new ClassRecessDialog());
  }

  public static Factory<ClassRecessDialog> create(
      MembersInjector<ClassRecessDialog> membersInjector) {
    return new RecommendedAppsProvider(membersInjector);
  }
}
