package org.minovik.hyti.crosscutting.usage;

import org.minovik.hyti.crosscutting.persistence.model.ActivityKind;

/**
 * Maps ActivityKind ordinals to the case numbers 1 to 3 used by switches. Any constant added later
 * reads as 0.
 */
public final class ResultSwitchMap {
  public static final int[] $SwitchMap$org$minovik$hyti$crosscutting$persistence$model$ActivityKind =
      new int[ActivityKind.values().length];

  static {
    $SwitchMap$org$minovik$hyti$crosscutting$persistence$model$ActivityKind[ActivityKind.CLASS.ordinal()] = 1;
    $SwitchMap$org$minovik$hyti$crosscutting$persistence$model$ActivityKind[ActivityKind.RECESS.ordinal()] = 2;
    $SwitchMap$org$minovik$hyti$crosscutting$persistence$model$ActivityKind[ActivityKind.NEITHER.ordinal()] = 3;
  }
}
