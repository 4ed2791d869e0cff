/*
 * Dagger Factory for EnterPinPresenter. get delegates to createPresenter, which constructs a new
 * presenter each time, while create returns one shared factory instance.
 */
package org.minovik.hyti.core.pin;

import dagger.internal.Factory;

public final class EnterPinPresenterFactory implements Factory<EnterPinPresenter> {
  private static final EnterPinPresenterFactory instance = new EnterPinPresenterFactory();

  @Override
  public EnterPinPresenter get() {  
    return createPresenter();
  }

  public EnterPinPresenter createPresenter() {
    return new EnterPinPresenter();
  }

  public static Factory<EnterPinPresenter> create() {
    return instance;
  }
}
