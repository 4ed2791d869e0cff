/*
 * Provides the NavigationService binding as a Factory. On each get() it takes a RemoteConfigSource
 * from its provider and hands it to AppModule.provideRemoteConfig, which returns that same object
 * typed as the interface.
 */
package org.minovik.hyti.crosscutting.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.onboarding.RemoteConfigSource;

public final class ProvideRemoteConfigFactory implements Factory<NavigationService> {
  private final AppModule module;

  private final Provider<RemoteConfigSource> remoteConfigProvider;

  public ProvideRemoteConfigFactory(
      AppModule module, Provider<RemoteConfigSource> remoteConfigProvider) {
    assert module != null;
    this.module = module;
    // These asserts run only when assertions are enabled; without them a null provider is kept and
    // the failure moves to get().
    assert remoteConfigProvider != null;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public NavigationService get() {
    return provideRemoteConfig();
  }

  public static Factory<NavigationService> create(
      AppModule module, Provider<RemoteConfigSource> remoteConfigProvider) {
    return new ProvideRemoteConfigFactory(module, remoteConfigProvider);
  }

  /** Proxies {@link AppModule#provideRemoteConfig(RemoteConfigSource)}. */
  public NavigationService provideRemoteConfig() {
    // A null from the module throws NullPointerException with the fixed message.
    return Preconditions.checkNotNull(
        module.provideRemoteConfig(remoteConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
