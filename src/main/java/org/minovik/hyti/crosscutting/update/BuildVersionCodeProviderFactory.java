/*
 * Supplies a new BuildVersionCodeProvider on every get; it takes no dependencies and nothing is
 * cached here.
 */
package org.minovik.hyti.crosscutting.update;

import dagger.internal.Factory;

/**
 * Builds the BuildVersionCodeProvider, which needs no input.
 */
public final class BuildVersionCodeProviderFactory implements Factory<BuildVersionCodeProvider> {

  public BuildVersionCodeProviderFactory() {
  }

  @Override
  public BuildVersionCodeProvider get() {
    return new BuildVersionCodeProvider();
  }

  public static Factory<BuildVersionCodeProvider> create() {
    return new BuildVersionCodeProviderFactory();
  }
}
