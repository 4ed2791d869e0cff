/*
 * Fills a ClassRecessFragment with its analytics tracker, through the shared
 * ManagerMembersInjector helper, and with two child objects: a ClassRecessAppsFragment and a
 * ClassRecessDialog. Both children come from providers, so a Factory such as ControllerProvider or
 * RecommendedAppsProvider can supply instances that have already been injected.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;

public final class DialogMembersInjector implements MembersInjector<ClassRecessFragment> {
  private final Provider<AnalyticsTracker> startupManagerProvider;
  private final Provider<ClassRecessAppsFragment> controllerProvider;
  /**
   * Its value is stored in the fragment's installRecommendedAppsFragment field.
   */
  private final Provider<ClassRecessDialog> appsProvider;

  public DialogMembersInjector(
      Provider<AnalyticsTracker> startupManagerProvider,
      Provider<ClassRecessAppsFragment> controllerProvider,
      Provider<ClassRecessDialog> appsProvider) {
    assert startupManagerProvider != null;
    this.startupManagerProvider = startupManagerProvider;
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
    assert appsProvider != null;
    this.appsProvider = appsProvider;
  }

  @Override
  public void injectMembers(ClassRecessFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector.injectManagerWith(
        instance, startupManagerProvider);
    // Each injectMembers call asks both providers again, so with a new-instance factory behind
    // them the parent gets fresh children every time.
    instance.classRecessAppsFragment = controllerProvider.get();
    instance.installRecommendedAppsFragment = appsProvider.get();
  }

  public static MembersInjector<ClassRecessFragment> create(
      Provider<AnalyticsTracker> startupManagerProvider,
      Provider<ClassRecessAppsFragment> controllerProvider,
      Provider<ClassRecessDialog> appsProvider) {
    return new DialogMembersInjector(startupManagerProvider, controllerProvider, appsProvider);
  }
}
