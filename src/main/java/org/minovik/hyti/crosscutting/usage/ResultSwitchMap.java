package org.minovik.hyti.crosscutting.usage;

import org.minovik.hyti.crosscutting.persistence.model.SchoolPeriod;

/**
 * Maps SchoolPeriod ordinals to the case numbers 1 to 3 used by switches. Any constant added later
 * reads as 0.
 */
public final class ResultSwitchMap {
  public static final int[] $SwitchMap$org$minovik$hyti$crosscutting$persistence$model$SchoolPeriod =
      new int[SchoolPeriod.values().length];

  static {
    $SwitchMap$org$minovik$hyti$crosscutting$persistence$model$SchoolPeriod[SchoolPeriod.CLASS.ordinal()] = 1;
    $SwitchMap$org$minovik$hyti$crosscutting$persistence$model$SchoolPeriod[SchoolPeriod.RECESS.ordinal()] = 2;
    $SwitchMap$org$minovik$hyti$crosscutting$persistence$model$SchoolPeriod[SchoolPeriod.NEITHER.ordinal()] = 3;
  }
}
