/*
 * Builds ClassRecessAppsFragment instances on demand for anything that asks a Factory for one,
 * pairing construction with the injector passed in.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ControllerProvider implements Factory<ClassRecessAppsFragment> {
  private final MembersInjector<ClassRecessAppsFragment> membersInjector;

  public ControllerProvider(MembersInjector<ClassRecessAppsFragment> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ClassRecessAppsFragment get() {
    // Each get creates a new fragment with its no-argument constructor, runs the injector on it
    // and returns that same instance, now filled.
    return MembersInjectors.injectMembers(membersInjector, new ClassRecessAppsFragment());
  }

  public static Factory<ClassRecessAppsFragment> create(
      MembersInjector<ClassRecessAppsFragment> membersInjector) {
    return new ControllerProvider(membersInjector);
  }
}
