/*
 * Dagger Factory that builds a new TimeLimitDialogue on every get call, while create always
 * returns the one shared, stateless factory instance.
 */
package org.minovik.hyti.core.parentsmode.time;

import dagger.internal.Factory;

public final class DailyMaxTimeFactory implements Factory<TimeLimitDialogue> {
  private static final DailyMaxTimeFactory instance = new DailyMaxTimeFactory();

  @Override
  public TimeLimitDialogue get() {  
    return createMaxTime();
  }

  public TimeLimitDialogue createMaxTime() {
    return new TimeLimitDialogue();
  }

  public static Factory<TimeLimitDialogue> create() {
    return instance;
  }

}
